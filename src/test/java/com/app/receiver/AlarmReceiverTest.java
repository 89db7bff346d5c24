/*
 * Tests the polling alarm that fetches new letters and visits. Each test registers and has server
 * members act through app.server.call. It then fires the next scheduled alarm and checks either
 * the mailbox list or the notifications. nextPoll reads the delay of the next alarm from
 * Robolectric's AlarmManager shadow. The delay is about one minute while the app is in front and
 * about five minutes once it is in the background. In the background a poll posts a notification,
 * and tapping it always enters through WelcomeActivity.
 */
package com.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.util.cache.YYPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /** Seconds until the next poll is due. */
    private static long nextPoll() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Integer division drops the fraction of a second, so callers check a range rather than an
        // exact value.
        return (shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 1000;
    }

    /** In the background: the next poll fires and its notification is tapped. */
    private static Notification pollInTheBackground(AppDriver app) throws Exception {
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancelAll();
        app.home();
        assertTrue("every 5 minutes in the background: " + nextPoll(), nextPoll() > 290 && nextPoll() <= 300);
        // The alarm is fired after the interval check, so the check reads the schedule set for the
        // background.
        assertTrue(app.fireAlarm());
        assertTrue(app.waitUntil(() -> Steps.notifications().size() == 1));
        Notification notification = Steps.notifications().get(0);
        notification.contentIntent.send();
        app.step();
        assertTrue(app.top() instanceof WelcomeActivity);
        return notification;
    }

    @Test
    public void noPollGoesOutBeforeALogin() {
        AppDriver app = AppDriver.launch();
        app.waitFor(RegisterActivity.class);
        // An alarm is scheduled even before a login, but firing it changes nothing on screen.
        assertTrue(app.fireAlarm());
        app.run(1500);
        assertTrue("a new member stays on the register screen", app.top() instanceof RegisterActivity);
    }

    @Test
    public void newLettersAreSavedAndShownAndInTheBackgroundNotifiedUpToTheMailbox() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        String me = Steps.myId();
        Steps.tab(app, HomeActivity.HOME_TAB_MESSAGE);
        final ListView letters = Steps.mailboxPage(app, home, 0);
        // Letting the first load finish shows the mailbox empty before any letters are sent.
        app.run(1500);
        assertEquals(0, Steps.items(letters, MsgBox.class).size());

        app.server.call("10011", "/msg/sendMsg", "{uid:'" + me + "',content:'你好'}");
        app.server.call("10013", "/msg/sendMsg", "{uid:'" + me + "',content:'在吗'}");
        // While the app is in front, a single poll saves both letters to the list and posts no
        // notification.
        assertTrue("every minute in front: " + nextPoll(), nextPoll() > 50 && nextPoll() <= 60);
        assertTrue(app.fireAlarm());
        assertTrue("both letters of one poll", app.waitUntil(() -> Steps.items(letters, MsgBox.class).size() == 2));
        assertTrue("no notification in front", Steps.notifications().isEmpty());

        app.server.call("10016", "/msg/sendMsg", "{uid:'" + me + "',content:'晚上好'}");
        Notification notification = pollInTheBackground(app);
        // The ticker is built from the sender's nickname and the letter text.
        assertEquals("北京丫头：晚上好", notification.tickerText.toString());
        home = app.waitFor(HomeActivity.class);
        // Tapping opens home on the message tab, where the third letter has joined the other two.
        assertEquals(HomeActivity.HOME_TAB_MESSAGE, home.getCurrentTabId());
        final ListView again = Steps.mailboxPage(app, home, 0);
        assertTrue(app.waitUntil(() -> Steps.items(again, MsgBox.class).size() == 3));
    }

    @Test
    public void aServiceLetterOpensItsChatAndAVisitOpensTheVisitorsSpace() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        String me = Steps.myId();
        app.run(1500);
        // A letter from uid 1 opens its chat with the bottom layout hidden.
        app.server.call("1", "/msg/sendMsg", "{uid:'" + me + "',content:'你的资料已通过审核'}");
        assertEquals("有缘小秘书：你的资料已通过审核", pollInTheBackground(app).tickerText.toString());
        MessageContentActivity chat = app.waitFor(MessageContentActivity.class);
        assertEquals("1", ((UserBase) chat.getIntent().getSerializableExtra("userBase")).getId());
        assertEquals(View.GONE, chat.findViewById(R.id.bottom_layout).getVisibility());

        // Viewing my profile records a visit, and tapping the visit notification opens the
        // visitor's space.
        app.server.call("10016", "/space/userInfo", "{uid:'" + me + "'}");
        assertEquals("北京丫头看了你的资料，去看看她吧", pollInTheBackground(app).tickerText.toString());
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        assertEquals("10016", ((UserBase) space.getIntent().getSerializableExtra("userBase")).getId());
    }

    @Test
    public void pollingStopsWhileTheNetworkIsLostAndStartsAgainWhenItReturns() throws Exception {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, true);
        String me = Steps.myId();
        Context context = RuntimeEnvironment.getApplication();
        // When the network is lost, the connectivity broadcast switches the loop flag off. The
        // alarm still fires, but no notification follows.
        Steps.network(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.step();
        assertFalse(YYPreferences.getInstance_2().isOpenLoopPush());
        app.server.call("10011", "/msg/sendMsg", "{uid:'" + me + "',content:'在吗'}");
        app.home();
        assertTrue("the alarm goes on", app.fireAlarm());
        app.run(1000);
        assertTrue(Steps.notifications().isEmpty());

        // Once the network returns, the flag switches back on and the next poll delivers the
        // letter sent while offline.
        Steps.network(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.step();
        assertTrue(YYPreferences.getInstance_2().isOpenLoopPush());
        assertTrue(app.fireAlarm());
        assertTrue(app.waitUntil(() -> Steps.notifications().size() == 1));
        assertEquals("静静：在吗", Steps.notifications().get(0).tickerText.toString());
    }
}
