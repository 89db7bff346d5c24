/*
 * Robolectric tests of the search tab: paging through the results, setting the area, age and
 * height conditions in picker dialogs, saving them to the server, and greeting a result. The pick
 * helper drives the range dialogs. The first test compares the list with the server's own
 * searchUser total and its saved matcherInfo, then checks that the fate tab follows the searched
 * area. The second test checks the hint shown when no one matches and that tapping it reopens the
 * conditions.
 */
package com.app.ui.fragment;

import static com.app.Steps.dialog;
import static com.app.Steps.listed;
import static com.app.Steps.myId;
import static com.app.Steps.tab;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.model.AdapterModeMember;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTabFragmentTest {

    /** Taps a range picker's min and max "down" buttons so often, then OK. */
    private static void pick(AppDriver app, HomeActivity home, int condition, int minDowns, int maxDowns) {
        // The minimum is stepped with the num_down_province button and the maximum with
        // num_down_city, the ids the picker layout uses for its two columns; btn_ok applies the
        // range.
        app.click(condition);
        View picker = dialog(home).getView();
        for (int i = 0; i < minDowns; i++) {
            app.click(picker.findViewById(R.id.num_down_province));
        }
        for (int i = 0; i < maxDowns; i++) {
            app.click(picker.findViewById(R.id.num_down_city));
        }
        app.click(picker.findViewById(R.id.btn_ok));
    }

    @Test
    public void conditionsAreSavedAndTheResultsMatchPageOnAndCanBeGreeted() throws Exception {
        AppDriver app = AppDriver.launch();
        // Six more members are created before registering, so the results run past one page of
        // ten.
        for (int i = 0; i < 6; i++) {
            Steps.newMember(app, 1);
        }
        HomeActivity home = Steps.registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_SEARCH);
        ListView list = (ListView) home.findViewById(R.id.search_fragment_layout_result);
        // The server's totalCount for the same query is the number the list must reach by paging.
        int women = app.server.call(myId(), "/search/searchUser", Steps.q()).getAsJsonObject()
                .get("totalCount").getAsInt();
        assertEquals("a page of ten", 10, listed(list));
        // Each pass scrolls to the last row, lets the scroll settle, and asks for more; every pass
        // must add rows, or the loop would never end.
        while (listed(list) < women) {
            int before = listed(list);
            Thread.sleep(1100); // the app ignores a second load within a second of real time
            list.setSelection(list.getCount() - 1);
            app.run(200);
            Steps.loadMore(app, list);
            assertTrue(listed(list) > before);
        }

        app.click(R.id.search_fragment_top_condition);
        app.run(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_fragment_condition).getVisibility());
        app.click(R.id.search_condition_area);
        View areas = dialog(home).getView();
        // One down tap in the area dialog picks the province that is saved below as provinceId 1.
        app.click(areas.findViewById(R.id.num_down_1));
        app.click(areas.findViewById(R.id.btn_ok));
        // Five and ten down taps give an age range of 23 to 33, and eight and ten give a height
        // range of 158 to 168, as the summary texts and saved values below confirm.
        pick(app, home, R.id.search_condition_age, 5, 10);
        pick(app, home, R.id.search_condition_height, 8, 10);
        assertEquals("我想找一个北京的23-33岁的女生", text(home.findViewById(
                R.id.search_fragment_top_selected_condition)));
        assertEquals("158~168厘米", text(home.findViewById(R.id.search_condition_height_select)));
        // Saving writes matcherInfo to the server and reruns the search, so after the wait every
        // listed member must fall inside all three conditions.
        app.click(R.id.search_fragment_condition_save_btn);
        app.run(2000);
        JsonObject saved = app.server.member(myId()).getAsJsonObject("matcherInfo");
        assertEquals(1, saved.getAsJsonObject("area").get("provinceId").getAsInt());
        assertEquals("23 33 158 168", saved.get("minAge") + " " + saved.get("maxAge") + " " + saved.get("minHeight")
                + " " + saved.get("maxHeight"));
        Set<String> names = new HashSet<>();
        // Items start after the header views; the height comes back as a string, hence the parse.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + listed(list); i++) {
            UserBase member = ((Search) list.getAdapter().getItem(i)).getUserBase();
            names.add(member.getNickName());
            assertEquals("北京", member.getArea().getProvinceName());
            assertTrue(member.getAge() >= 23 && member.getAge() <= 33);
            int height = Integer.parseInt(member.getHeight());
            assertTrue(height >= 158 && height <= 168);
        }
        // Exactly two members of the server's data match all three conditions, and they are the
        // only ones listed.
        assertEquals(new HashSet<>(java.util.Arrays.asList("小雨", "北京丫头")), names);

        // Finds the first result row on screen: a position among the headers is raised to the
        // first item, and getChildAt takes an index relative to the first visible position.
        int position = Math.max(list.getFirstVisiblePosition(), list.getHeaderViewsCount());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        Search first = (Search) list.getAdapter().getItem(position);
        app.click(row.findViewById(R.id.search_list_item_user_hello));
        // The greeting sets the item's isSayHello to 1, and the greeted member's box list then
        // holds one from the current user.
        assertTrue(app.waitUntil(() -> first.getIsSayHello() == 1));
        assertTrue(app.server.call(first.getUserBase().getId(), "/msg/getMsgBoxList", Steps.q()).toString()
                .contains("\"uid\":\"" + myId() + "\""));

        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        ListView grid = (ListView) home.findViewById(R.id.yuanfen_list_view);
        // After the save, the fate grid's first member is expected to come from the searched
        // province.
        assertTrue("the fate grid follows the searched area", app.waitUntil(() -> "北京".equals(
                ((AdapterModeMember) grid.getAdapter().getItem(grid.getHeaderViewsCount())).getItemMap()
                        .get("memberMode1").getUserBase().getArea().getProvinceName())));
    }

    @Test
    public void aSearchThatFindsNoOneOffersToChangeTheConditions() {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_SEARCH);
        app.click(R.id.search_fragment_top_condition);
        app.run(1000);
        // Forty-five down taps on the minimum height, with the maximum left as it is, give a
        // height range that no member matches.
        pick(app, home, R.id.search_condition_height, 45, 0);
        app.click(R.id.search_fragment_condition_save_btn);
        View noOne = Steps.tabView(home, HomeActivity.HOME_TAB_SEARCH)
                .findViewById(R.id.search_fragment_net_error_tv);
        assertTrue(app.waitUntil(() -> noOne.getVisibility() == View.VISIBLE));
        app.run(1500); // the saved conditions also refresh the search once more
        assertEquals("没有找到符合要求的人，点击修改搜索条件。", ((TextView) noOne).getText().toString());
        // Tapping the hint opens the condition panel and hides the hint.
        app.click(noOne);
        app.run(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_fragment_condition).getVisibility());
        assertEquals(View.GONE, noOne.getVisibility());
    }
}
