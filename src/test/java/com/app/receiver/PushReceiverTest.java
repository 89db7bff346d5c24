package com.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.AppDriver;
import com.app.ChatSteps;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.activity.WelcomeActivity;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static List<Notification> push(AppDriver app, String message) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        app.run(500);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void aRecallPushBecomesANotificationThatOpensTheTabItNames() throws Exception {
        AppDriver app = AppDriver.launch();
        ChatSteps.registerMan(app);
        app.home();
        List<Notification> shown = push(app, "{type:6,title:'有缘',text:'有人在等你回信',code:3}");
        assertEquals(1, shown.size());
        assertEquals("有人在等你回信", shown.get(0).tickerText.toString());
        shown.get(0).contentIntent.send();
        app.step();
        assertTrue(app.top() instanceof WelcomeActivity);
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        assertEquals(HomeActivity.HOME_TAB_MESSAGE, ((HomeActivity) app.activities().get(0)).getCurrentTabId());
    }

    @Test
    public void onlyTypeSixIsShownAndCodeSixOpensItsPage() throws Exception {
        AppDriver app = AppDriver.launch();
        ChatSteps.registerMan(app);
        app.home();
        assertTrue(push(app, "{type:3,title:'有缘',text:'不显示',code:3}").isEmpty());
        assertTrue("a broken message is dropped", push(app, "{type:6,title:").isEmpty());
        List<Notification> shown = push(app, "{type:6,text:'会员专享活动',code:6,url:'http://test.example/page/advert'}");
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertEquals("http://test.example/page/advert", page.getIntent().getStringExtra("url"));
        Activity below = app.activities().get(0);
        assertTrue(below instanceof HomeActivity);
    }
}
