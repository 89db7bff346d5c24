/*
 * Drives the My Space tab card of a newly registered man. It checks the name, age and
 * profile-completion labels against the server's member record, the avatar and album uploads, and
 * the links to visitors, followers and four purchase pages. Uploads go through the picker helpers
 * in Steps, each supplying a solid colour, so the bitmap that shows can be matched by its centre
 * pixel. The second test ends by checking that opening the purchase pages marks nothing as paid
 * and leaves both order labels unchanged.
 */
package com.app.ui.fragment;

import static com.app.Steps.listed;
import static com.app.Steps.myId;
import static com.app.Steps.tab;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.app.ui.activity.AttentionMeActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.VisitorMeActivity;
import com.app.ui.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySpaceTabFragmentTest {

    /** The colour in the middle of the picture an image view shows. */
    private static int shown(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The mask keeps alpha and the top three bits of each colour channel, so colours that
        // differ only in a channel's low five bits compare equal. 0xff00c000 masked stays
        // 0xff00c000 because all its set bits lie inside the mask.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffe0e0e0;
    }

    @Test
    public void myCardShowsAndTakesAnAvatarAndAnAlbumPhoto() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        JsonObject me = app.server.member(myId());
        View card = Steps.tabView(home, HomeActivity.HOME_TAB_MY_SPACE);
        assertEquals("男士", text(card.findViewById(R.id.member_space_user_name)));
        assertEquals(me.get("age").getAsInt() + "岁", text(card.findViewById(R.id.member_space_user_age)));
        assertEquals(me.get("infoLevel").getAsInt() + "%", text(card.findViewById(R.id.user_info_progress)));

        app.click(R.id.member_space_user_image);
        Steps.cancelPicture(app);
        // Cancelling the picker uploads nothing, so the server album stays empty.
        assertEquals("a cancelled pick uploads nothing", 0, app.server.member(myId()).getAsJsonArray("listImage").size());

        app.click(R.id.member_space_user_image);
        Steps.pickPicture(app, 0xff00c000);
        assertEquals("上传头像成功", Steps.toast());
        me = app.server.member(myId());
        assertEquals(1, me.getAsJsonArray("listImage").size());
        ImageView avatar = (ImageView) card.findViewById(R.id.member_space_user_image);
        // Polled until the image view holds a bitmap whose masked centre colour is the picked one.
        assertTrue("the new portrait shows", app.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && shown(avatar) == 0xff00c000));

        RecyclerView album = (RecyclerView) card.findViewById(R.id.recycler);
        // Adapter position 0 is the add tile. A photo picked from it goes into the album, giving
        // two server images with the portrait, and the album then lists three items.
        app.click(album.findViewHolderForAdapterPosition(0).itemView);
        Steps.pickPicture(app, 0xffc00000);
        assertEquals(2, app.server.member(myId()).getAsJsonArray("listImage").size());
        assertEquals("the add tile and both photos", 3, album.getAdapter().getItemCount());
        // me was read after the portrait upload, so its image URL is the avatar. The album photo
        // must not replace it.
        assertEquals("an album photo is no avatar", me.getAsJsonObject("image").get("imageUrl").getAsString(),
                YYApplication.getInstance_2().getCurrentUser().getImage().getImageUrl());

        // Switching to another tab and back makes the card show the completion percentage the
        // server now holds.
        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        assertEquals("a portrait completes more of the profile", app.server.member(myId()).get("infoLevel").getAsInt()
                + "%", text(card.findViewById(R.id.user_info_progress)));
        assertEquals(me.getAsJsonObject("image").get("imageUrl").getAsString(),
                app.server.member(myId()).getAsJsonObject("image").get("imageUrl").getAsString());
    }

    @Test
    public void visitorsFollowersAndPurchaseLinksOpenTheirPagesAndStayUnpaid() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        JsonObject uid = Steps.q("uid", myId());
        // Seven members call userInfo on this user and two of them follow. The strip still shows
        // five faces plus a tile for more, while the full list shows all seven.
        String[] visitors = {"10010", "10011", "10012", "10013", "10014", "10015", "10016"};
        for (String visitor : visitors) {
            app.server.call(visitor, "/space/userInfo", uid);
        }
        app.server.call("10010", "/space/follow", uid);
        app.server.call("10016", "/space/follow", uid);
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        View card = Steps.tabView(home, HomeActivity.HOME_TAB_MY_SPACE);
        ViewGroup strip = (ViewGroup) card.findViewById(R.id.dynamic_view);
        assertEquals("five faces and a tile for more", 6, strip.getChildCount());
        app.click(strip.getChildAt(5).findViewById(R.id.image_view));
        VisitorMeActivity visitorList = app.waitFor(VisitorMeActivity.class);
        ListView list = (ListView) visitorList.findViewById(R.id.list_view);
        assertTrue(app.waitUntil(() -> listed(list) == visitors.length));
        app.back();

        assertEquals("2人", text(card.findViewById(R.id.attent_count)));
        app.click(R.id.attent_count);
        AttentionMeActivity followers = app.waitFor(AttentionMeActivity.class);
        ListView followerList = (ListView) followers.findViewById(R.id.list_view);
        assertTrue(app.waitUntil(() -> listed(followerList) == 2));
        app.back();

        // links and pages pair up by index. Each link opens a web screen whose url extra is the
        // matching page path.
        int[] links = {R.id.user_vip_layout, R.id.user_write_letters_layout, R.id.user_diploma_layout,
                R.id.purchase_services};
        String[] pages = {"vip", "monthly", "bean", "service"};
        for (int i = 0; i < links.length; i++) {
            app.click(card.findViewById(links[i]));
            WebViewActivity page = app.waitFor(WebViewActivity.class);
            assertEquals("http://test.example/page/" + pages[i], page.getIntent().getStringExtra("url"));
            app.back();
        }
        JsonObject me = app.server.member(myId());
        // An absent flag counts as 0, so the member must be unpaid whether the field is missing or
        // zero.
        assertEquals(0, me.has("isVipUser") ? me.get("isVipUser").getAsInt() : 0);
        assertEquals(0, me.has("isMonthly") ? me.get("isMonthly").getAsInt() : 0);
        assertEquals("立即订购", text(card.findViewById(R.id.member_space_user_vip)));
        assertEquals("立即订购", text(card.findViewById(R.id.member_space_user_write_letters)));
    }
}
