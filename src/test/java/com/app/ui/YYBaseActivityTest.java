/*
 * Robolectric tests that start logged in on the home screen and check how the session ends or
 * renews. They cover switching account from Settings, a server that rejects an expired token and
 * session, reset and close broadcasts sent from another package's context, and the background
 * login on the first screen of a new day. Each test uses its own member id with Steps.logInToHome,
 * and reads the session back through YYApplication, BasePreferences and YYPreferences.
 */
package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.app.constants.Constants;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.PKActivity;
import com.app.ui.activity.SettingActivity;
import com.app.util.cache.YYPreferences;
import com.yy.BasePreferences;
import com.yy.util.date.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YYBaseActivityTest {

    @Test
    public void switchAccountClearsTheSessionAndAnotherAccountLogsIn() {
        AppDriver app = Steps.logInToHome("10006");
        Steps.openSettings(app);
        app.waitFor(SettingActivity.class);
        app.click(R.id.setting_change_user_button);
        Steps.ok(app);
        app.waitFor(LoginActivity.class);
        // A count of one means the switch finished Home and Settings instead of stacking the login
        // screen on top of them.
        assertEquals("Home and Settings are closed", 1, app.activities().size());
        // Logging out leaves no current user, an empty session id and loop push turned off, and
        // all three are checked together.
        assertNull(YYApplication.getInstance_2().getCurrentUser());
        assertEquals("", BasePreferences.getInstance().getSessionId());
        assertFalse("polling stops", YYPreferences.getInstance_2().isOpenLoopPush());
        EditText account = (EditText) app.view(R.id.input_account);
        assertEquals("the last account is offered", "10006", account.getText().toString());

        // A second account logs in through the same form, replacing the prefilled last account.
        account.setText("10007");
        ((EditText) app.view(R.id.input_password)).setText("pw10007");
        app.click(R.id.btn_login);
        // waitUntil reports whether the condition came true, so a login that never reaches
        // HomeActivity fails here rather than at the id check.
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        assertEquals("10007", YYApplication.getInstance_2().getCurrentUser().getId());
        assertTrue("polling goes on for the new account", YYPreferences.getInstance_2().isOpenLoopPush());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsResetsToLogin() {
        AppDriver app = Steps.logInToHome("10008");
        // Both the token and the session are overwritten, so the next request that opening My
        // Space makes is one the server does not recognise.
        BasePreferences.getInstance().setUserToken("expired");
        BasePreferences.getInstance().setSessionId("expired");
        Steps.tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        app.waitFor(LoginActivity.class);
        assertEquals(1, app.activities().size());
        assertNull(YYApplication.getInstance_2().getCurrentUser());
        assertEquals("", BasePreferences.getInstance().getSessionId());
    }

    @Test
    public void anotherAppsBroadcastNeitherLogsOutNorClosesHome() throws Exception {
        AppDriver app = Steps.logInToHome("10005");
        // Installing a package in Robolectric's package manager lets createPackageContext return a
        // context for it, so the two broadcasts are sent from another app's context.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        Context otherApp = RuntimeEnvironment.getApplication().createPackageContext("com.other", 0);
        otherApp.sendBroadcast(new Intent(Constants.RECEIVER_RESET_LOGIN));
        otherApp.sendBroadcast(new Intent(Constants.RECEIVER_CLOSE_HOME_ACTIVITY_ACTION));
        // Gives any receiver time to act before checking that Home is still on top with the same
        // user.
        app.run(1000);
        assertTrue(app.top() instanceof HomeActivity);
        assertEquals("10005", YYApplication.getInstance_2().getCurrentUser().getId());
    }

    @Test
    public void theFirstScreenOfANewDayLogsInAgainInTheBackground() {
        AppDriver app = Steps.logInToHome("10009");
        YYPreferences pref = YYPreferences.getInstance_2();
        Steps.openSettings(app);
        app.waitFor(SettingActivity.class);
        // The last login is today, so after this wait Settings must still be the top screen, with
        // no background login in front of it.
        app.run(1000);
        assertTrue("logged in today already: no background login", app.top() instanceof SettingActivity);
        app.back();

        // A last login time on a past day makes the next opened screen the first of a new day.
        pref.setLastLoginTime("2020-01-01 10:00:00");
        Steps.openSettings(app);
        // The background login shows itself by bringing PKActivity forward, and it stores today as
        // the new last login time.
        app.waitFor(PKActivity.class);
        assertTrue(DateUtils.isToday(pref.getLastLoginTime()));
    }
}
