/*
 * Robolectric tests for the nearby tab. Its list starts with a message-wall row, followed by
 * members in the server's order, loaded twenty at a time. The tests greet one member, then
 * group-greet the last page loaded. They also post on the wall and check that another member's
 * reply is counted on the tab badge and the wall row until it is read. greeted asks the server, as
 * the logged-in member, whether a given uid has been greeted.
 */
package com.app.ui.fragment;

import static com.app.Steps.badge;
import static com.app.Steps.myId;
import static com.app.Steps.tab;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.model.NearbyUser;
import com.app.model.NewReplyMsg;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.NearbyLeaveMsgActivity;
import com.app.ui.activity.NearbyNewReplyActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearbyTabFragmentTest {

    /**
     * Reads isSayHello from the server's user info for uid, fetched as the current member.
     */
    private static boolean greeted(AppDriver app, String uid) throws Exception {
        return app.server.call(myId(), "/space/userInfo", Steps.q("uid", uid)).getAsJsonObject()
                .getAsJsonObject("user").get("isSayHello").getAsBoolean();
    }

    @Test
    public void nearbyMembersPageOnAndAreGreetedOneOrAPageAtATime() throws Exception {
        AppDriver app = AppDriver.launch();
        // Twelve extra members are created before registering, so there are more nearby members to
        // page through.
        for (int i = 0; i < 12; i++) {
            Steps.newMember(app, 1);
        }
        HomeActivity home = Steps.registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_NEAR_BY);
        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
        JsonObject all = app.server.call(myId(), "/nearby/getNearbyUser", Steps.q()).getAsJsonObject();
        int women = all.getAsJsonArray("listUser").size();
        List<NearbyUser> rows = Steps.items(list, NearbyUser.class);
        // The first load holds the wall row (type 2) plus the first twenty members.
        assertEquals("the message wall, then a page of twenty", 21, rows.size());
        assertEquals(2, rows.get(0).getType());
        assertTrue(text(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_nearby_top_message))
                .contains("条留言"));
        // Row i shows the server's member i - 1, because row 0 is the wall.
        for (int i = 1; i <= 20; i++) {
            JsonElement nearest = all.getAsJsonArray("listUser").get(i - 1);
            assertEquals("nearest first", nearest.getAsJsonObject().getAsJsonObject("userBase").get("id").getAsString(),
                    rows.get(i).getUserBase().getId());
        }

        NearbyUser first = rows.get(1);
        // Skipping the header views and the wall row gives the first member's row.
        int firstRow = list.getHeaderViewsCount() + 1;
        app.click(Steps.row(list, firstRow).findViewById(R.id.search_list_item_user_hello));
        app.run(1000);
        assertEquals(1, first.getIsSayHello());
        assertTrue(greeted(app, first.getUserBase().getId()));
        // The button's background must come from the pressed drawable once the member is greeted.
        assertEquals("a greeted member's button shows it", R.drawable.list_item_user_btn_bg_press, shadowOf(
                Steps.row(list, firstRow).findViewById(R.id.search_list_item_user_hello).getBackground())
                .getCreatedFromResId());

        // Loads pages until the list holds every member plus the wall row. The real-time sleep is
        // needed because a second load within a second is ignored.
        while (rows.size() < women + 1) {
            Thread.sleep(1100); // the app ignores a second load within a second of real time
            list.setSelection(list.getCount() - 1);
            app.run(200);
            int before = rows.size();
            Steps.loadMore(app, list);
            rows = Steps.items(list, NearbyUser.class);
            assertTrue("the next page", rows.size() > before);
        }
        app.click(R.id.ll_group_greets);
        app.run(1000);
        // The last page starts at row 1 + (women - 1) / 20 * 20. For example, 45 members gives (44
        // / 20) * 20 = 40, so rows 41 to 45, five members.
        List<NearbyUser> lastPage = rows.subList(1 + (women - 1) / 20 * 20, rows.size());
        assertEquals("已向" + lastPage.size() + "位会员打招呼", Steps.toast());
        for (NearbyUser user : lastPage) {
            assertTrue(greeted(app, user.getUserBase().getId()));
        }
        // Row 2, the second member of the first page, was greeted neither singly nor by the group
        // greeting.
        assertFalse("only the last page shown is greeted", greeted(app, rows.get(2).getUserBase().getId()));
        // Everyone on the last page is now greeted, so a second group greeting finds no one.
        app.click(R.id.ll_group_greets);
        app.run(1000);
        assertEquals("没有可以打招呼的会员", Steps.toast());
    }

    @Test
    public void theWallRowOpensTheWallAndANewReplyIsCountedUntilRead() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_NEAR_BY);
        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
        // Subtracting the first visible position turns the wall's adapter position into a child
        // index.
        View wall = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        list.performItemClick(wall, list.getHeaderViewsCount(), 0);
        NearbyLeaveMsgActivity wallScreen = app.waitFor(NearbyLeaveMsgActivity.class);
        app.run(1000);
        app.click(wallScreen.findViewById(R.id.nearby_lmsg_action_bar).findViewById(R.id.btn_right));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_dialog_content)).setText("周末一起去看展吗？");
        app.click(input.findViewById(R.id.btn_input_dialog_sure));
        app.run(1500);
        app.back();

        // The newest wall entry on the server is the one just posted.
        JsonObject mine = app.server.call(myId(), "/nearby/getNearbyMsgwall", Steps.q()).getAsJsonObject()
                .getAsJsonObject("nearbyMsgwall").getAsJsonArray("listLeaveMsg").get(0).getAsJsonObject();
        assertEquals("周末一起去看展吗？", mine.get("msg").getAsString());
        // Member 10010 replies through the server, so the app only learns of it by polling.
        app.server.call("10010", "/nearby/replyLeaveMsg", Steps.q("msgId", mine.get("id").getAsString(), "content",
                "好呀，一起去吧", "card", 1));
        // The tab changes after the wait ask for a poll, and the action bar's right button is
        // pressed before the 2000 ms run, after which the tab badge counts one reply.
        Thread.sleep(2100); // the app polls at most every two seconds of real time; a tab change asks for it
        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        tab(app, HomeActivity.HOME_TAB_NEAR_BY);
        app.click(home.findViewById(R.id.neayby_action_bar_fragment).findViewById(R.id.btn_right));
        app.run(2000);
        assertEquals("1", badge(home, HomeActivity.HOME_TAB_NEAR_BY));

        // The wall row is looked up again, since the list may have rebuilt its child views.
        wall = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("the wall row counts it too", "1条新消息",
                text(wall.findViewById(R.id.tv_nearby_top_new_message_count)));
        app.click(wall.findViewById(R.id.msg_more_layout));
        NearbyNewReplyActivity replies = app.waitFor(NearbyNewReplyActivity.class);
        ListView replyList = (ListView) replies.findViewById(R.id.nearb_new_msg_list_view);
        // Waits until the adapter holds more than its headers and footers, that is, at least one
        // reply.
        app.waitUntil(() -> replyList.getAdapter().getCount() > replyList.getHeaderViewsCount()
                + replyList.getFooterViewsCount());
        NewReplyMsg shown = (NewReplyMsg) replyList.getAdapter().getItem(replyList.getHeaderViewsCount());
        assertEquals("好呀，一起去吧", shown.getCommentMsg());
        app.back();
        // Opening the reply list marks the reply read, so the badge is empty again.
        assertEquals("read replies are no longer counted", "", badge(home, HomeActivity.HOME_TAB_NEAR_BY));
    }
}
