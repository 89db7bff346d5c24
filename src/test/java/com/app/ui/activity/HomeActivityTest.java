/*
 * Robolectric tests for the home screen: tab switching, the mailbox badge and the message banner
 * (HeadMenuView) reacting to a letter from the test server, and the say-hello popup. They also
 * cover the exit dialog, whose text follows the task state kept in YouYuanDb (today's greeting
 * count, exit count and a see-again flag), and the exit recommendation list. banner and lines read
 * the banner's views. poll waits past the app's two-second poll limit and then changes tab to ask
 * for a poll.
 */
package com.app.ui.activity;

import static com.app.Steps.backKey;
import static com.app.Steps.badge;
import static com.app.Steps.dialog;
import static com.app.Steps.later;
import static com.app.Steps.myId;
import static com.app.Steps.tab;
import static com.app.Steps.tabView;
import static com.app.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.db.YouYuanDb;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.app.widget.HeadMenuView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Searches the whole window's view tree for the first HeadMenuView.
     */
    private static HeadMenuView banner(HomeActivity home) {
        return (HeadMenuView) Steps.find(home.getWindow().getDecorView(), v -> v instanceof HeadMenuView);
    }

    /**
     * Reads the text of each child row in the banner's content group, in order; an empty group
     * gives an empty list.
     */
    private static List<String> lines(HeadMenuView banner) {
        List<String> lines = new ArrayList<>();
        ViewGroup content = (ViewGroup) banner.findViewById(R.id.mbx_contnet);
        for (int i = 0; i < content.getChildCount(); i++) {
            lines.add(text(content.getChildAt(i).findViewById(R.id.head_menu_text)));
        }
        return lines;
    }

    /** The app polls at most every two seconds of real time; a tab change asks for a poll. */
    private static void poll(AppDriver app, int tabId) throws InterruptedException {
        // The wait is real time (Thread.sleep), 100 ms past the two-second limit, so the tab
        // change's poll is not skipped; app.run then gives the reply time to be handled.
        Thread.sleep(2100);
        tab(app, tabId);
        app.run(1500);
    }

    @Test
    public void tabsSwitchAndTheMailboxBadgeAndBannerFollowANewLetter() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        // ids and titles are parallel arrays, and index i is also the tab's child position in
        // tabs_rg.
        int[] ids = {HomeActivity.HOME_TAB_YUANFEN, HomeActivity.HOME_TAB_SEARCH, HomeActivity.HOME_TAB_MESSAGE,
                HomeActivity.HOME_TAB_NEAR_BY, HomeActivity.HOME_TAB_MY_SPACE};
        String[] titles = {"缘分", "搜索", "信箱", "附近的人", "我"};
        // Walks the tabs from last to first, checking for each one the current tab id, the checked
        // radio button in its place, and the visible page's title.
        for (int i = 4; i >= 0; i--) {
            tab(app, ids[i]);
            assertEquals(ids[i], home.getCurrentTabId());
            ViewGroup bar = (ViewGroup) home.findViewById(R.id.tabs_rg);
            assertTrue("the tab in its place", ((Checkable) bar.getChildAt(i).findViewById(R.id.tab_rb)).isChecked());
            View shown = tabView(home, ids[i]);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(titles[i], text(shown.findViewById(R.id.title_name)));
        }
        // With no letter yet, the badge text is empty rather than "0".
        assertEquals("", badge(home, HomeActivity.HOME_TAB_MESSAGE));

        // With no reply delay, member 10010 answers the greeting sent in our name at once, and
        // that answer is the letter the next poll picks up.
        app.server.setReplyDelay(0);
        JsonObject xiaoyu = new JsonObject();
        xiaoyu.addProperty("uid", "10010");
        app.server.call(myId(), "/msg/sayHello", xiaoyu);
        poll(app, HomeActivity.HOME_TAB_SEARCH);
        assertEquals("the reply is counted on the mailbox tab", "1", badge(home, HomeActivity.HOME_TAB_MESSAGE));
        HeadMenuView banner = banner(home);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // a member's letters are counted, not quoted (only the service account's letters show their text)
        assertEquals(Collections.singletonList("您有1条新私信"), lines(banner));

        // The banner is hidden only while the mailbox tab is shown, until msg_close is pressed,
        // after which it stays hidden on other tabs.
        tab(app, HomeActivity.HOME_TAB_MESSAGE);
        assertEquals("the banner hides on the mailbox tab", View.INVISIBLE, banner.getVisibility());
        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        assertEquals(View.VISIBLE, banner.getVisibility());
        app.click(banner.findViewById(R.id.msg_close));
        tab(app, HomeActivity.HOME_TAB_NEAR_BY);
        assertEquals("a closed banner stays closed", View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void theSayHelloPopupGreetsAndTwoExitsADayLeadToRecommendations() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        View popup = home.findViewById(R.id.popup_say_hello_view);
        // The popup must be visible after later(app, 30). After a choice, the next member must
        // appear after later(app, 61), one past a minute.
        later(app, 30);
        assertEquals(View.VISIBLE, popup.getVisibility());
        String first = text(popup.findViewById(R.id.sayhello_question));
        app.click(R.id.question_btn_2);
        assertEquals(View.GONE, popup.getVisibility());
        later(app, 61);
        assertEquals("the next member is offered a minute later", View.VISIBLE, popup.getVisibility());
        String second = text(popup.findViewById(R.id.sayhello_question));
        assertNotEquals(first, second);
        app.click(R.id.question_btn_1);
        app.run(1500);
        assertEquals(View.GONE, popup.getVisibility());
        // The greeted member's nickname is the question text up to the first full-width comma;
        // without that comma indexOf gives -1 and substring throws.
        String greeted = second.substring(0, second.indexOf('，'));
        // In the server's nearby list only the member greeted with question_btn_1 has isSayHello
        // 1, which shows the first popup's question_btn_2 greeted no one.
        JsonObject nearby = app.server.call(myId(), "/nearby/getNearbyUser", new JsonObject()).getAsJsonObject();
        nearby.getAsJsonArray("listUser").forEach(e -> {
            JsonObject user = e.getAsJsonObject();
            boolean isGreeted = user.getAsJsonObject("userBase").get("nickName").getAsString().equals(greeted);
            assertEquals(user.toString(), isGreeted ? 1 : 0, user.get("isSayHello").getAsInt());
        });

        // One greeting so far, so the exit dialog's body counts 1.
        backKey(app);
        assertEquals("您今天打了1个招呼，继续努力哦~",
                text(dialog(home).getView().findViewById(R.id.dialog_body_up)));
        app.click(dialog(home).getView().findViewById(R.id.btn_cancel));
        assertEquals("cancel keeps the app open", home, app.top());
        // Each round confirms the exit, which must leave no activity, waits for the stored exit
        // count to reach the round number, then launches again and presses back until HomeActivity
        // is on top.
        for (int exit = 1; exit <= 2; exit++) {
            backKey(app);
            app.click(dialog(app.top()).getView().findViewById(R.id.btn_ok));
            assertTrue(app.activities().isEmpty());
            // the exit is counted on a worker thread; the next start reads the count
            int exits = exit;
            assertTrue(app.waitUntil(() -> YouYuanDb.getInstance().getTaskState().getExitTimes() == exits));
            AppDriver next = AppDriver.launch();
            next.waitUntil(() -> next.activities().size() > 1 && next.activities().get(0) instanceof HomeActivity);
            while (!(next.top() instanceof HomeActivity)) {
                next.back();
            }
            app = next;
        }
        // After two counted exits, back offers the recommendation screen instead of the plain
        // confirmation.
        backKey(app);
        View exitDialog = dialog(app.top()).getView();
        assertEquals("一大波美女来袭！", text(exitDialog.findViewById(R.id.age_dialog_title)));
        assertEquals("去看看", text(exitDialog.findViewById(R.id.btn_ok)));
        app.click(exitDialog.findViewById(R.id.btn_ok));
        ExitRecommendActivity recommend = app.waitFor(ExitRecommendActivity.class);
        ListView list = (ListView) recommend.findViewById(R.id.exit_recommend_listview);
        // The greeted member is not among the three recommended, so the first row's name must
        // differ from it.
        app.waitUntil(() -> list.getChildCount() == 3);
        String name = text(list.getChildAt(0).findViewById(R.id.search_list_item_user_nickname));
        assertNotEquals(greeted, name);
        app.click(list.getChildAt(0).findViewById(R.id.search_list_item_user_hello));
        app.run(1000);
        // A second tap on an already greeted row only shows the "already greeted" toast.
        list.getChildAt(0).findViewById(R.id.search_list_item_user_hello).performClick();
        assertEquals("已打招呼", Steps.toast());

        // a greeting the server refuses shows its reason and leaves the member ungreeted
        UserBase refused = (UserBase) list.getItemAtPosition(1);
        // Greeting row 1's member on the server first makes the app's own attempt fail; the
        // refusal text is shown and the item's isSayHello stays false.
        app.server.call(myId(), "/msg/sayHello", Steps.q("uid", refused.getId()));
        app.click(list.getChildAt(1).findViewById(R.id.search_list_item_user_hello));
        app.run(1000);
        assertEquals("你已经和TA打过招呼了", Steps.toast());
        assertFalse(refused.isSayHello());
    }

    @Test
    public void theExitDialogFollowsTodaysGreetingsAndOffersRecommendationsOnce() {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        YouYuanDb db = YouYuanDb.getInstance();
        // Each case is {say-hello dialog count, exit times, see-again flag, expected body}. Eight
        // greetings with no exits gives praise; with two exits both cases show the plain
        // confirmation, whether the see-again flag is 0 or 1.
        String[][] cases = {{"8", "0", "0", "您今天打了8个招呼，好样的，表现真棒！"}, {"20", "2", "0", "确认退出应用吗？"},
                {"3", "2", "1", "确认退出应用吗？"}};
        for (String[] c : cases) {
            DBTask task = db.getTaskState();
            task.setShowSayHelloDialogCount(Integer.parseInt(c[0]));
            task.setExitTimes(Integer.parseInt(c[1]));
            task.setIsSeeAgain(Integer.parseInt(c[2]));
            db.saveTaskState(task);
            // Back is pressed only once all three saved fields read back, so the dialog is built
            // from this case's state.
            app.waitUntil(() -> db.getTaskState().getExitTimes() == task.getExitTimes()
                    && db.getTaskState().getIsSeeAgain() == task.getIsSeeAgain()
                    && db.getTaskState().getShowSayHelloDialogCount() == task.getShowSayHelloDialogCount());
            backKey(app);
            View shown = dialog(home).getView();
            assertEquals(c[3], text(shown.findViewById(R.id.dialog_body_up)));
            assertEquals("提示", text(shown.findViewById(R.id.age_dialog_title)));
            // Cancel must leave Home running, so the next case reuses the same activity.
            app.click(shown.findViewById(R.id.btn_cancel));
            assertFalse(home.isFinishing());
        }
    }
}
