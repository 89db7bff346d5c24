package com.app.ui.fragment;

import static com.app.NewMember.badge;
import static com.app.NewMember.myId;
import static com.app.NewMember.tab;
import static com.app.NewMember.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.NewMember;
import com.app.R;
import com.app.model.NearbyUser;
import com.app.model.NewReplyMsg;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.NearbyLeaveMsgActivity;
import com.app.ui.activity.NearbyNewReplyActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearbyTabFragmentTest {

    private static List<NearbyUser> rows(ListView list) {
        List<NearbyUser> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add((NearbyUser) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The on-screen row showing this entry. */
    private static View row(ListView list, NearbyUser user) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (item == user) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("not on screen: " + user.getUserBase().getNickName());
    }

    private static boolean greeted(AppDriver app, String uid) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("uid", uid);
        return app.server.call(myId(), "/space/userInfo", q).getAsJsonObject().getAsJsonObject("user")
                .get("isSayHello").getAsBoolean();
    }

    @Test
    public void nearbyMembersPageOnAndAreGreetedOneOrAPageAtATime() throws Exception {
        AppDriver app = AppDriver.launch();
        NewMember.addWomen(app, 12);
        HomeActivity home = NewMember.registerMan(app);
        tab(app, 3);
        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
        JsonObject all = app.server.call(myId(), "/nearby/getNearbyUser", new JsonObject()).getAsJsonObject();
        int women = all.getAsJsonArray("listUser").size();
        List<NearbyUser> rows = rows(list);
        assertEquals("the message wall, then a page of twenty", 21, rows.size());
        assertEquals(2, rows.get(0).getType());
        assertTrue(text(list.getChildAt(list.getHeaderViewsCount()), R.id.tv_nearby_top_message).contains("条留言"));
        for (int i = 1; i <= 20; i++) {
            JsonElement nearest = all.getAsJsonArray("listUser").get(i - 1);
            assertEquals("nearest first", nearest.getAsJsonObject().getAsJsonObject("userBase").get("id").getAsString(),
                    rows.get(i).getUserBase().getId());
        }

        NearbyUser first = rows.get(1);
        app.click(row(list, first).findViewById(R.id.search_list_item_user_hello));
        app.run(1000);
        assertEquals(1, first.getIsSayHello());
        assertTrue(greeted(app, first.getUserBase().getId()));
        assertEquals("a greeted member's button shows it", R.drawable.list_item_user_btn_bg_press, shadowOf(
                row(list, first).findViewById(R.id.search_list_item_user_hello).getBackground()).getCreatedFromResId());

        while (rows.size() < women + 1) {
            Thread.sleep(1100); // the app ignores a second load within a second of real time
            list.setSelection(list.getCount() - 1);
            app.run(200);
            View footer = list.findViewById(R.id.footer_hint_text);
            while (!footer.hasOnClickListeners()) {
                footer = (View) footer.getParent();
            }
            int before = rows.size();
            app.click(footer);
            app.run(2000);
            rows = rows(list);
            assertTrue("the next page", rows.size() > before);
        }
        app.click(R.id.ll_group_greets);
        app.run(1000);
        List<NearbyUser> lastPage = rows.subList(1 + (women - 1) / 20 * 20, rows.size());
        assertEquals("已向" + lastPage.size() + "位会员打招呼", NewMember.toast());
        for (NearbyUser user : lastPage) {
            assertTrue(greeted(app, user.getUserBase().getId()));
        }
        assertFalse("only the last page shown is greeted", greeted(app, rows.get(2).getUserBase().getId()));
        app.click(R.id.ll_group_greets);
        app.run(1000);
        assertEquals("没有可以打招呼的会员", NewMember.toast());
    }

    @Test
    public void theWallRowOpensTheWallAndANewReplyIsCountedUntilRead() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = NewMember.registerMan(app);
        tab(app, 3);
        ListView list = (ListView) home.findViewById(R.id.lv_nearby_person_list);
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

        JsonObject mine = app.server.call(myId(), "/nearby/getNearbyMsgwall", new JsonObject()).getAsJsonObject()
                .getAsJsonObject("nearbyMsgwall").getAsJsonArray("listLeaveMsg").get(0).getAsJsonObject();
        assertEquals("周末一起去看展吗？", mine.get("msg").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("msgId", mine.get("id").getAsString());
        reply.addProperty("content", "好呀，一起去吧");
        reply.addProperty("card", 1);
        app.server.call("10010", "/nearby/replyLeaveMsg", reply);
        Thread.sleep(2100); // the app polls at most every two seconds of real time; a tab change asks for it
        tab(app, 0);
        tab(app, 3);
        app.click(home.findViewById(R.id.neayby_action_bar_fragment).findViewById(R.id.btn_right));
        app.run(2000);
        assertEquals("1", badge(home, 3));

        wall = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        app.click(wall.findViewById(R.id.msg_more_layout));
        NearbyNewReplyActivity replies = app.waitFor(NearbyNewReplyActivity.class);
        ListView replyList = (ListView) replies.findViewById(R.id.nearb_new_msg_list_view);
        app.waitUntil(() -> replyList.getAdapter().getCount() > replyList.getHeaderViewsCount()
                + replyList.getFooterViewsCount());
        NewReplyMsg shown = (NewReplyMsg) replyList.getAdapter().getItem(replyList.getHeaderViewsCount());
        assertEquals("好呀，一起去吧", shown.getCommentMsg());
        app.back();
        assertEquals("read replies are no longer counted", "", badge(home, 3));
    }
}
