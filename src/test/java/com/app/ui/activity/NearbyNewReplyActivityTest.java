package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.db.YouYuanDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyNewReplyActivityTest {

    private static void replies(AppDriver app, String post, int from, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            app.server.call(String.valueOf(10001 + from + i), "/nearby/replyLeaveMsg",
                    q("msgId", post, "card", 1, "content", "回复" + (from + i)));
        }
        // the app polls once for each reply
        for (int i = 0; i < count; i++) {
            Steps.poll(app);
        }
    }

    private static NearbyNewReplyActivity open(AppDriver app, HomeActivity home, String banner) {
        ListView wall = (ListView) NearbyLeaveMsgActivityTest.openWall(app, home).findViewById(R.id.lv_nearby_lmsg_list);
        assertEquals(banner, NearbyLeaveMsgActivityTest.post(wall, 1, R.id.tv_nearby_new_msg_count));
        Steps.tapRow(app, wall, 1);
        NearbyNewReplyActivity replies = app.waitFor(NearbyNewReplyActivity.class);
        app.run(1000);
        return replies;
    }

    /** Each shown reply's text, with "*" before the unread ones. */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
            TextView text = (TextView) Steps.row(list, i).findViewById(R.id.tv_new_reply_item_des);
            out.add((text.getCurrentTextColor() == Color.BLACK ? "*" : "") + text.getText());
        }
        return out;
    }

    private static int unread(AppDriver app) {
        int[][] count = new int[1][];
        YouYuanDb.getInstance().getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
            @Override
            public void callBack(int[] t) {
                count[0] = t;
            }
        });
        app.waitUntil(() -> count[0] != null);
        return count[0][0];
    }

    @Test
    public void newRepliesShowUnreadFirstThenPageOnAndLeavingMarksThemRead() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.register(app, true);
        app.server.call(Steps.myId(), "/nearby/sendLeaveMsg", q("content", "有人一起跑步吗"));
        String post = NearbyTopicDetailsActivityTest.topic(app, Steps.myId(), null).get("id").getAsString();
        replies(app, post, 0, 12);
        assertEquals(12, unread(app));

        NearbyNewReplyActivity screen = open(app, home, "12条新消息");
        assertEquals("12", Steps.badge(home, HomeActivity.HOME_TAB_NEAR_BY));
        ListView list = (ListView) screen.findViewById(R.id.nearb_new_msg_list_view);
        List<String> first = shown(list);
        assertEquals(12, first.size());
        for (String reply : first) {
            assertEquals('*', reply.charAt(0));
        }
        Steps.tapRow(app, list, 3);
        NearbyTopicDetailsActivity topic = app.waitFor(NearbyTopicDetailsActivity.class);
        app.run(1000);
        assertEquals("有人一起跑步吗", Steps.text(topic, R.id.tv_details_top_comment));
        app.back();
        app.back();
        app.run(500);
        assertEquals("", Steps.badge(home, HomeActivity.HOME_TAB_NEAR_BY));
        assertTrue("marked read on a worker thread", app.waitUntil(() -> unread(app) == 0));
        app.back();

        replies(app, post, 12, 3);
        screen = open(app, home, "3条新消息");
        list = (ListView) screen.findViewById(R.id.nearb_new_msg_list_view);
        assertEquals(3, shown(list).size());
        Steps.loadMore(app, list);
        assertEquals("ten read ones a page", 13, shown(list).size());
        Steps.loadMore(app, list);
        List<String> all = shown(list);
        assertEquals(15, all.size());
        for (int i = 0; i < all.size(); i++) {
            assertEquals(i < 3, all.get(i).startsWith("*"));
        }
    }
}
