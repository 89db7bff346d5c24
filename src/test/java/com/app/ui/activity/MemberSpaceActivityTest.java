/*
 * Robolectric scenarios for MemberSpaceActivity opened from the home grid. They check the profile
 * fields and the greeting, and page through next members five per server page. They also drive the
 * right-hand menu for follow, block and report, a greeting the other member refuses, asking for
 * photos, and the online state shown only to VIP members. Results are read back from the fake
 * server with calls made as either member.
 */
package com.app.ui.activity;

import static com.app.Steps.q;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.widget.dialog.ReportPromptDialog;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberSpaceActivityTest {

    /**
     * Returns the member's whole mailbox as text, so callers test for a sender id with contains.
     */
    private static String mailOf(AppDriver app, String memberId) throws Exception {
        return app.server.call(memberId, "/msg/getMsgBoxList", q()).toString();
    }

    /**
     * Each call clicks the right-hand button again and reads the newest popup, because a menu
     * entry's label changes after use.
     */
    private static TextView menu(AppDriver app, int id) {
        app.click(R.id.btn_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (TextView) popup.getContentView().findViewById(id);
    }

    @Test
    public void aNewMemberSeesASpaceGreetsAndMovesOnToTheNextMembers() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        MemberSpaceActivity space = Steps.openFromGrid(app, "10010");
        assertEquals("小雨", text(space.findViewById(R.id.title_name)));
        assertEquals("23岁", text(space.findViewById(R.id.member_space_user_age)));
        assertEquals("我想找居住地北京,  年龄范围在24~32岁 身高170-185cm 学历不限 收入不限的异性",
                text(space.findViewById(R.id.member_space_user_target)));
        assertTrue(text(space.findViewById(R.id.member_space_user_hobby)).contains("唱歌"));
        // The dynamic area holds one view per character trait and hobby, four for this member.
        assertEquals("two characters and two hobbies", 4, ((ViewGroup) space.findViewById(R.id.dynamic_view)).getChildCount());
        assertEquals("two photos and the ask tile", 3, ((RecyclerView) space.findViewById(R.id.recycler)).getAdapter().getItemCount());

        app.click(R.id.say_hello_layout);
        app.run(1000);
        assertTrue(mailOf(app, "10010").contains(Steps.myId()));
        // A successful greeting turns the greeting text white.
        assertEquals(space.getResources().getColor(R.color.white),
                ((TextView) space.findViewById(R.id.say_hello_layout)).getCurrentTextColor());

        // five a page: the sixth tap fetches the second page and shows its first member
        for (int tap = 0; tap < 6; tap++) {
            // The expected page is tap/5+1 and the index is tap%5. Taps 0 to 4 read page 1,
            // indices 0 to 4, and tap 5 reads page 2, index 0.
            JsonArray page = app.server.call(Steps.myId(), "/space/nextUsers", q("pageNum", tap / 5 + 1, "pageSize", 5))
                    .getAsJsonObject().getAsJsonArray("listUser");
            app.click(R.id.btn_next);
            app.run(1000);
            assertEquals(page.get(tap % 5).getAsJsonObject().get("nickName").getAsString(),
                    text(space.findViewById(R.id.title_name)));
            // The white colour must match the server's isSayHello flag for each member shown.
            assertEquals("greeted as on the server", page.get(tap % 5).getAsJsonObject().get("isSayHello").getAsBoolean(),
                    ((TextView) space.findViewById(R.id.say_hello_layout)).getCurrentTextColor()
                            == space.getResources().getColor(R.color.white));
        }
    }

    @Test
    public void theMenuFollowsAndUnfollowsBlocksAndUnblocksAndReports() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        MemberSpaceActivity space = Steps.openFromGrid(app, "10011");
        String me = Steps.myId();

        TextView follow = menu(app, R.id.send_conversation);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        app.run(1000);
        assertEquals("关注成功！", ShadowToast.getTextOfLatestToast());
        // Following shows up in 10011's follow list, and unfollowing removes it.
        assertTrue(app.server.call("10011", "/space/getFollowList", q()).toString().contains(me));
        follow = menu(app, R.id.send_conversation);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        app.run(1000);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.call("10011", "/space/getFollowList", q()).toString().contains(me));

        // Each entry gives the label, the toast and the server's isBlack value, so blocking and
        // unblocking run in that order.
        for (String[] step : new String[][] {{"拉黑", "拉黑成功", "true"}, {"取消拉黑", "取消拉黑成功", "false"}}) {
            TextView black = menu(app, R.id.neglect_not_read);
            assertEquals(step[0], black.getText().toString());
            black.performClick();
            app.step();
            // Both block and unblock must be confirmed in a dialog.
            Steps.dialog(space).getDialog().findViewById(R.id.btn_ok).performClick();
            app.run(1000);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
            assertEquals(step[2], app.server.call(me, "/space/userInfo", q("uid", "10011")).getAsJsonObject()
                    .getAsJsonObject("user").get("isBlack").getAsString());
        }

        menu(app, R.id.upgraded_members).performClick();
        app.step();
        View report = Steps.dialog(space).getView();
        report.findViewById(R.id.sure).performClick();
        // Without a chosen reason the report dialog stays open.
        assertEquals("a reason is needed", "您还没选择举报内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Steps.dialog(space).isAdded());
        report.findViewById(R.id.harass).performClick();
        ((EditText) report.findViewById(R.id.reportEdit)).setText("总发广告");
        report.findViewById(R.id.sure).performClick();
        app.run(1000);
        // The fake server records reporter, target, reason code and text in one line.
        assertTrue(app.server.reports().contains(me + " -> 10011 #4 总发广告"));
        // After a report the dialog shown is a ReportPromptDialog.
        assertTrue(Steps.dialog(space) instanceof ReportPromptDialog);
    }

    @Test
    public void aRefusedGreetingAndAskingForPhotosWithoutAPhotoOfMyOwn() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        String me = Steps.myId();
        // 10011 blocks this member on the server first, so the greeting below is refused and the
        // text does not turn white.
        app.server.call("10011", "/space/dragBlackList", q("uid", me));
        MemberSpaceActivity space = Steps.openFromGrid(app, "10011");

        app.click(R.id.say_hello_layout);
        app.run(1000);
        assertEquals("对方暂时不想收到你的招呼", ShadowToast.getTextOfLatestToast());
        assertNotEquals(space.getResources().getColor(R.color.white),
                ((TextView) space.findViewById(R.id.say_hello_layout)).getCurrentTextColor());

        // the last tile asks for photos; without my own photo I am asked to upload one first
        Steps.tapTile(app, 3);
        // Tile 3 opens the upload dialog because this member has no photo yet.
        assertEquals(space.getString(R.string.str_upload_image_dialog_title),
                ((TextView) Steps.dialog(space).getDialog().findViewById(R.id.age_dialog_title)).getText().toString());
        Steps.dialog(space).getDialog().findViewById(R.id.btn_ok).performClick();
        app.step();
        Steps.pickPicture(app, 0xff3366cc);
        assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.server.member(me).getAsJsonArray("listImage").size());

        // With one photo uploaded, the same tile sends a photo request message to 10011.
        Steps.tapTile(app, 3);
        assertEquals("已向对方索要照片", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.call("10011", "/msg/getMsgList", q("uid", me, "lastMsgId", 0)).toString().contains("照片"));
    }

    @Test
    public void theOnlineStateStaysBehindTheVipGate() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        Steps.openFromGrid(app, "10010");
        // A non-VIP sees a prompt, and tapping it opens a WebView on the state page.
        assertEquals("开通会员，可查看Ta在线状态", text(app.top().findViewById(R.id.show_login_time)));
        app.click(R.id.show_login_time);
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/page/state"));

        app.server.setPaid(Steps.myId(), "isVipUser", 1);
        AppDriver again = Steps.relaunch(app);
        // After relaunch as a VIP, PKActivity comes up first and is dismissed with back.
        again.waitUntil(() -> again.top() instanceof PKActivity);
        again.back();
        MemberSpaceActivity space = Steps.openFromGrid(again, "10010");
        assertEquals("Ta在线，和Ta联系吧", text(space.findViewById(R.id.show_login_time)));
        again.click(R.id.show_login_time);
        again.run(1000);
        // As a VIP, tapping the online state line reaches 10010's mailbox with this member's id.
        assertTrue(mailOf(again, "10010").contains(Steps.myId()));
    }
}
