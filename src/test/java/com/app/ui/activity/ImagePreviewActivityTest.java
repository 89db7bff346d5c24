package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static com.app.ui.activity.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    private static void tapTile(AppDriver app, int position) {
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler);
        app.run(300);
        photos.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.step();
    }

    private static ImagePreviewActivity swipe(AppDriver app, int page) {
        ImagePreviewActivity preview = (ImagePreviewActivity) app.top();
        ((ViewPager) preview.findViewById(R.id.pager)).setCurrentItem(page);
        app.step();
        return preview;
    }

    private static String avatar(AppDriver app) {
        return app.server.member(Steps.myId()).getAsJsonObject("image").get("id").getAsString();
    }

    @Test
    public void aMembersPhotosSwipeAndTakeAGreeting() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.register(app, true);
        MemberSpaceActivity space = Steps.openFromGrid(app, "10011");
        tapTile(app, 0);
        ImagePreviewActivity preview = app.waitFor(ImagePreviewActivity.class);
        app.run(500);
        assertEquals("the ask tile is no photo", "1/3", text(preview, R.id.title_name));
        assertEquals(View.GONE, preview.findViewById(R.id.my_imge_manage_layout).getVisibility());
        assertEquals("3/3", text(swipe(app, 2), R.id.title_name));

        app.click(R.id.say_hello_anim_view);
        app.run(1000);
        assertFalse(preview.findViewById(R.id.say_hello_anim_view).isEnabled());
        assertTrue(app.server.call("10011", "/msg/getMsgBoxList", q()).toString().contains(Steps.myId()));
        app.back();
        assertEquals("the space shows the greeting too", space.getResources().getColor(R.color.white),
                ((TextView) space.findViewById(R.id.say_hello_layout)).getCurrentTextColor());
    }

    @Test
    public void myOwnPhotosCanBeMadeTheAvatarAndDeleted() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.register(app, false);
        Steps.tab(app, home, HomeActivity.HOME_TAB_MY_SPACE);
        for (int i = 0; i < 3; i++) {
            tapTile(app, 0);
            Steps.pickPicture(app, home);
        }
        // newest first; the first upload became the avatar
        JsonArray photos = app.server.member(Steps.myId()).getAsJsonArray("listImage");
        assertEquals(3, photos.size());
        String first = avatar(app);
        assertEquals(photos.get(2).getAsJsonObject().get("id").getAsString(), first);

        tapTile(app, 1);
        ImagePreviewActivity preview = app.waitFor(ImagePreviewActivity.class);
        app.run(500);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.my_imge_manage_layout).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.say_hello_anim_view).getVisibility());
        assertFalse("the avatar is the avatar already", swipe(app, 2).findViewById(R.id.btn_set_user_image).isEnabled());
        View setAvatar = swipe(app, 1).findViewById(R.id.btn_set_user_image);
        assertTrue(setAvatar.isEnabled());
        app.click(setAvatar);
        app.run(500);
        assertEquals("设置头像成功", ShadowToast.getTextOfLatestToast());
        assertEquals(photos.get(1).getAsJsonObject().get("id").getAsString(), avatar(app));
        assertFalse(setAvatar.isEnabled());
        assertTrue("the old avatar can be set again", swipe(app, 2).findViewById(R.id.btn_set_user_image).isEnabled());
        app.click(R.id.btn_set_user_image);
        app.run(500);
        assertEquals(first, avatar(app));

        swipe(app, 1);
        app.click(R.id.btn_delete_image);
        app.run(500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2", text(preview, R.id.title_name));
        swipe(app, 1);
        app.click(R.id.btn_delete_image);
        app.run(500);
        assertTrue("deleting the last page closes the preview", app.top() instanceof HomeActivity);
        JsonArray left = app.server.member(Steps.myId()).getAsJsonArray("listImage");
        assertEquals(1, left.size());
        assertEquals(photos.get(0).getAsJsonObject().get("id"), left.get(0).getAsJsonObject().get("id"));
    }
}
