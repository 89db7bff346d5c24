/*
 * Robolectric tests of the fate tab, a list whose rows each hold up to three member cells. The
 * rows and cells helpers read the members back from the cells' member_obj tags, so the checks see
 * what is actually drawn. The tests page to the end of the list, greet and open a member, and tap
 * an advert, then walk a man without an avatar through the upload prompts. With a simulated GPS
 * fix, and ShadowCityGeocoder naming the province, the last test checks the prompt that offers to
 * move the member's area on a later start, first answered with cancel and then with ok.
 */
package com.app.ui.fragment;

import static com.app.Steps.backKey;
import static com.app.Steps.dialog;
import static com.app.Steps.myId;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.app.model.AdapterModeMember;
import com.app.model.UserBase;
import com.app.model.Yuanfen;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.widget.dialog.ManUploadPortrait;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class YuanFenATabFragmentTest {

    /** The members shown in the grid's rows, row by row. */
    private static List<List<UserBase>> rows(HomeActivity home) {
        // Only attached children are read, so the result covers the rows on screen, not the whole
        // adapter; rows with no tagged cell, such as headers or the footer, are dropped.
        ListView list = (ListView) home.findViewById(R.id.yuanfen_list_view);
        List<List<UserBase>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<UserBase> row = new ArrayList<>();
            for (View cell : cells(list.getChildAt(i))) {
                row.add((UserBase) cell.getTag(R.id.member_obj));
            }
            if (!row.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<View> cells(View row) {
        List<View> cells = new ArrayList<>();
        // A row has at most three cell ids; a missing view, or a cell without a member tag as in a
        // short last row, is skipped.
        for (int id : new int[] {R.id.yf_item_layout, R.id.yf_item_layout2, R.id.yf_item_layout3}) {
            View cell = row.findViewById(id);
            if (cell != null && cell.getTag(R.id.member_obj) != null) {
                cells.add(cell);
            }
        }
        return cells;
    }

    private static String footerText(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.footer_hint_text)).getText().toString();
    }

    @Test
    public void membersShowThreeToARowPageOnAndCanBeGreetedAndOpened() throws Exception {
        AppDriver app = AppDriver.launch();
        for (int i = 0; i < 6; i++) {
            Steps.newMember(app, 1);
        }
        HomeActivity home = Steps.registerToHome(app, true);
        // A pageSize of 500 asks for everything in one page, so totalCount is the number of
        // distinct members the grid must show in the end.
        int women = app.server.call(myId(), "/search/getYuanfen", Steps.q("pageSize", 500)).getAsJsonObject()
                .get("totalCount").getAsInt();
        ListView list = (ListView) home.findViewById(R.id.yuanfen_list_view);
        // The first page holds three rows, and each is checked to be full with three members.
        assertEquals("the first page", 3, Steps.listed(list));
        for (List<UserBase> row : rows(home)) {
            assertEquals(3, row.size());
        }
        int before;
        // Loads until a pass adds no items; waiting for the footer to leave its loading text makes
        // sure each load has ended before the counts are compared.
        do {
            before = list.getAdapter().getCount();
            Thread.sleep(600); // the app ignores a second load within half a second of real time
            list.setSelection(list.getCount() - 1);
            Steps.loadMore(app, list);
            assertTrue("the footer stops loading", app.waitUntil(() -> !"正在加载...".equals(footerText(home))));
        } while (list.getAdapter().getCount() > before);
        Set<String> ids = new HashSet<>();
        // Each adapter item between the headers and footers maps cell keys to members; the set
        // drops duplicates, so equality with totalCount shows that no member is missing.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            for (Yuanfen member : ((AdapterModeMember) list.getAdapter().getItem(i)).getItemMap().values()) {
                ids.add(member.getUserBase().getId());
            }
        }
        assertEquals("every member once", women, ids.size());
        // Once the last page is in, the footer goes back to its resting text.
        assertEquals("查看更多", footerText(home));

        // Scrolling back to the top puts the first item row at child index getHeaderViewsCount().
        list.setSelection(0);
        app.run(300);
        View cell = cells(list.getChildAt(list.getHeaderViewsCount())).get(0);
        UserBase member = (UserBase) cell.getTag(R.id.member_obj);
        app.click(cell.findViewById(R.id.yf_say_hello));
        app.run(1000);
        // The greeting updates both the cell's UserBase and the server's record, which is read
        // back through /space/userInfo.
        assertTrue(member.isSayHello());
        assertTrue(app.server.call(myId(), "/space/userInfo", Steps.q("uid", member.getId())).getAsJsonObject()
                .getAsJsonObject("user").get("isSayHello").getAsBoolean());
        // A second tap on the same cell is answered with a toast instead of another greeting.
        app.click(cell.findViewById(R.id.yf_say_hello));
        assertEquals("a second greeting is not sent", "已打招呼", Steps.toast());

        app.click(cell);
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        assertEquals(member.getId(), ((UserBase) space.getIntent().getSerializableExtra("userBase")).getId());
        app.back();
        // Steps.tapAdvert with 1 opens a web page whose url extra is the advert's address.
        Steps.tapAdvert(app, 1);
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertEquals("http://test.example/page/advert", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aManWithoutAnAvatarIsAskedToUploadOne() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        // Greeting every member first leaves no one for the say-hello popup, so only the avatar
        // prompt can show after the tab is left and opened again.
        Steps.greetEveryone(app);
        Steps.tab(app, HomeActivity.HOME_TAB_NEAR_BY);
        Steps.tab(app, HomeActivity.HOME_TAB_YUANFEN);
        View prompt = home.findViewById(R.id.popup_upload_image_view);
        Steps.later(app, 30);
        assertEquals("no one is left for the say-hello popup", View.GONE,
                home.findViewById(R.id.popup_say_hello_view).getVisibility());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        app.click(R.id.cancel_txt_view);
        assertEquals(View.GONE, prompt.getVisibility());

        // The right action-bar button refreshes the grid; while the man has no avatar, each
        // refresh brings up the ManUploadPortrait dialog.
        View refresh = home.findViewById(R.id.yf_action_bar_fragment).findViewById(R.id.btn_right);
        app.click(refresh);
        app.run(2000);
        assertTrue(dialog(home) instanceof ManUploadPortrait);
        app.click(dialog(home).getView().findViewById(R.id.man_upload_userportrait_cancle));
        app.click(refresh);
        app.run(2000);
        // The second time, ok leads to picking a picture, here a plain color, and to its upload.
        app.click(dialog(home).getView().findViewById(R.id.man_upload_userportrait_ok));
        Steps.pickPicture(app, 0xff2196f3);
        assertEquals("上传头像成功", Steps.toast());
        String avatar = YYApplication.getInstance().getCurrentUser().getImage().getImageUrl();
        // The new avatar URL must match on the device's current user and on the server; after
        // that, a further refresh shows no dialog.
        assertEquals(avatar, app.server.member(myId()).getAsJsonObject("image").get("imageUrl").getAsString());
        app.click(refresh);
        app.run(2000);
        assertNull("no second prompt", dialog(home));
    }

    /** Where a position lies, as a geocoder would say. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Static and set by locate before the app asks, so every lookup in the test sees the
         * latest value.
         */
        static String province;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(province);
            address.setLocality(province);
            return Collections.singletonList(address);
        }
    }

    /**
     * Grants fine location, enables GPS and feeds a fix stamped with the current time, then points
     * the shadow geocoder at the province; a later call replaces both the fix and the province.
     */
    private static void locate(String province, double latitude, double longitude) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        ShadowCityGeocoder.province = province;
    }

    private static AppDriver exitAndRelaunch(AppDriver app) {
        // The back key brings up a confirm dialog whose ok exits the app; the new launch then
        // waits for home and runs three seconds, so start-up prompts have time to show.
        backKey(app);
        app.click(dialog(app.top()).getView().findViewById(R.id.btn_ok));
        AppDriver next = AppDriver.launch();
        next.waitFor(HomeActivity.class);
        next.run(3000);
        return next;
    }

    private static String area(AppDriver app) {
        JsonObject area = app.server.member(myId()).getAsJsonObject("area");
        // Null while the server's member has no area yet, which the waitUntil below treats as not
        // done.
        return area == null ? null : area.get("provinceName").getAsString();
    }

    @Test
    @Config(shadows = ShadowCityGeocoder.class)
    public void theLocationPromptUpdatesTheArea() throws Exception {
        locate("北京市", 39.9, 116.4);
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        final AppDriver first = app;
        // The first fix gives the newly registered member the Beijing province.
        assertTrue("the position gives the new member an area", first.waitUntil(() -> "北京".equals(area(first))));
        // greeting everyone leaves no recommendations to open over the home screen on the next start
        Steps.greetEveryone(app);

        // Moving the fix to Shanghai makes the following starts offer to change the area.
        locate("上海市", 31.2, 121.5);
        String[] answers = {"cancel", "ok"};
        for (String answer : answers) {
            // Restarts up to three times until a CommonDiaLog is on top; each answer needs a fresh
            // prompt, so this runs once for cancel and once for ok.
            for (int session = 0; session < 3 && !(dialog(app.top()) instanceof com.app.widget.dialog.CommonDiaLog); session++) {
                app = exitAndRelaunch(app);
            }
            home = (HomeActivity) app.top();
            View prompt = dialog(home).getView();
            String now = text(prompt.findViewById(R.id.dialog_body_up));
            String next = text(prompt.findViewById(R.id.dialog_body_bottom));
            assertTrue(now, now.contains("北京"));
            assertTrue(next, next.contains("上海"));
            // Cancel keeps the old area on the server, and ok replaces it with the new one, as the
            // assertion after the wait checks.
            app.click(prompt.findViewById("ok".equals(answer) ? R.id.btn_ok : R.id.btn_cancel));
            app.run(2500);
            assertEquals("ok".equals(answer) ? "上海" : "北京", area(app));
        }
        assertEquals("上海", YYApplication.getInstance().getCurrentUser().getArea().getProvinceName());
        // The rows helper reads the attached cells, so the first cell of the first row is the
        // member shown first.
        UserBase firstShown = rows(home).get(0).get(0);
        assertEquals("members of the new area come first", "上海", firstShown.getArea().getProvinceName());
    }
}
