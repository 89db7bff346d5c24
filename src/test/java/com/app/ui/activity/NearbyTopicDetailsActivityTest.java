package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.util.cache.YYPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyTopicDetailsActivityTest {

    /** Posts on the wall as the member, with comments by the first seed members; the post's id. */
    static String postWithComments(AppDriver app, String member, String text, int comments) throws Exception {
        app.server.call(member, "/nearby/sendLeaveMsg", q("content", text));
        String id = topic(app, member, null).get("id").getAsString();
        for (int i = 0; i < comments; i++) {
            app.server.call(String.valueOf(10001 + i), "/nearby/replyLeaveMsg", q("msgId", id, "card", 1, "content", "评论" + i));
        }
        return id;
    }

    /** The newest post on the wall (id null), or that post, with its comments. */
    static JsonObject topic(AppDriver app, String viewer, String id) throws Exception {
        if (id == null) {
            return app.server.call(viewer, "/nearby/getNearbyMsgwall", q()).getAsJsonObject().getAsJsonObject("nearbyMsgwall")
                    .getAsJsonArray("listLeaveMsg").get(0).getAsJsonObject();
        }
        return app.server.call(viewer, "/nearby/getLMsgComment", q("msgId", id, "pageSize", 100)).getAsJsonObject();
    }

    private static int comments(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void send(AppDriver app, String text) {
        ((EditText) app.top().findViewById(R.id.ed_details_content)).setText(text);
        app.click(R.id.tv_detalis_send);
        app.run(1000);
    }

    @Test
    public void aTopicPagesItsCommentsTakesOneLikeAndOneFreeReply() throws Exception {
        AppDriver app = AppDriver.launch();
        String id = postWithComments(app, Steps.newMember(app, 1), "有人一起去爬山吗？", 13);
        HomeActivity home = Steps.register(app, true);
        NearbyLeaveMsgActivity wall = NearbyLeaveMsgActivityTest.openWall(app, home);
        ListView posts = (ListView) wall.findViewById(R.id.lv_nearby_lmsg_list);
        Steps.tapRow(app, posts, 1);
        NearbyTopicDetailsActivity details = app.waitFor(NearbyTopicDetailsActivity.class);
        app.run(1000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("你有1张免费留言卡", ((TextView) card.findViewById(R.id.tv_lmsg_dialog_one)).getText().toString());
        assertEquals("有人一起去爬山吗？", Steps.text(details, R.id.tv_details_top_comment));

        ListView list = (ListView) details.findViewById(R.id.lv_details_comment_list);
        assertEquals("10 a page", 10, comments(list));
        Steps.scrollToEnd(list);
        app.run(1500);
        assertEquals(13, comments(list));
        app.click(R.id.btn_right);
        app.run(1000);
        assertEquals("refresh starts again at page 1", 10, comments(list));

        app.click(R.id.topic_details_abar_like);
        app.run(1000);
        assertEquals("喜欢成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Steps.text(details, R.id.tv_details_top_praise_count));
        app.click(R.id.topic_details_abar_like);
        assertEquals("不能重复喜欢", ShadowToast.getTextOfLatestToast());
        assertEquals(1, topic(app, Steps.myId(), id).getAsJsonObject("leaveMsg").get("praiseNum").getAsInt());

        // the free card's button opens the reply box
        card.findViewById(R.id.btn_lmsg_dialog_sure).performClick();
        app.step();
        send(app, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(app, "我也想去！");
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", YYPreferences.getInstance_2().getlMsgCard());
        assertEquals(14, topic(app, Steps.myId(), id).getAsJsonArray("listComment").size());

        app.click(R.id.topic_details_abar_reply);
        send(app, "再说一句");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals("开通会员", ((TextView) pay.findViewById(R.id.btn_lmsg_dialog_sure)).getText().toString());
        pay.findViewById(R.id.btn_lmsg_dialog_sure).performClick();
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/page/vip"));
        assertEquals("unpaid, nothing sent", 14, topic(app, Steps.myId(), id).getAsJsonArray("listComment").size());

        app.back();
        app.back();
        app.back();
        app.run(1000);
        assertEquals("the liked post comes back to a fresh wall", "1",
                NearbyLeaveMsgActivityTest.post(posts, 1, R.id.tv_nearby_msg_item_praise_count));
    }

    @Test
    public void onlyTheOwnerRepliesToAComment() throws Exception {
        AppDriver app = AppDriver.launch();
        String other = postWithComments(app, Steps.newMember(app, 1), "推荐一家好吃的店吧", 1);
        HomeActivity home = Steps.register(app, true);
        String mine = postWithComments(app, Steps.myId(), "有人一起跑步吗", 2);
        ListView posts = (ListView) NearbyLeaveMsgActivityTest.openWall(app, home).findViewById(R.id.lv_nearby_lmsg_list);
        Steps.tapRow(app, posts, 1);
        NearbyTopicDetailsActivity details = app.waitFor(NearbyTopicDetailsActivity.class);
        app.run(1000);
        app.click(R.id.topic_details_abar_reply);
        assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) details.findViewById(R.id.lv_details_comment_list);
        Steps.tapRow(app, list, 1);
        EditText box = (EditText) details.findViewById(R.id.ed_details_content);
        assertEquals("回复阳光大男孩", box.getHint().toString());
        send(app, "谢谢你");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JsonArray comments = topic(app, Steps.myId(), mine).getAsJsonArray("listComment");
        assertEquals("阳光大男孩", comments.get(2).getAsJsonObject().get("replyName").getAsString());
        app.back();
        app.back();

        // on someone else's topic a comment takes no reply
        Steps.tapRow(app, posts, 2);
        details = app.waitFor(NearbyTopicDetailsActivity.class);
        app.run(1000);
        assertEquals("推荐一家好吃的店吧", Steps.text(details, R.id.tv_details_top_comment));
        Steps.tapRow(app, (ListView) details.findViewById(R.id.lv_details_comment_list), 1);
        assertNull(details.findViewById(R.id.ed_details_content));
        assertEquals(1, topic(app, Steps.myId(), other).getAsJsonArray("listComment").size());
    }
}
