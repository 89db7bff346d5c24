package com.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.R;
import com.app.YYApplication;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.PKActivity;
import com.app.ui.activity.SettingActivity;
import com.app.util.cache.YYPreferences;
import com.yy.BasePreferences;
import com.yy.util.date.DateUtils;
import com.yy.widget.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YYBaseActivityTest {

    /** Logs in with a saved account and closes the pick-one game shown after login. */
    private static AppDriver home(String account) {
        AppDriver app = JobSteps.launchWithSavedAccount(account, "pw" + account);
        app.waitFor(PKActivity.class);
        app.back();
        app.waitFor(HomeActivity.class);
        return app;
    }

    private static void openSettings(AppDriver app) {
        JobSteps.tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        TabFragment tabs = (TabFragment) ((HomeActivity) app.top()).getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        app.click(tabs.getCurrentFragment().getView().findViewById(R.id.btn_right));
    }

    @Test
    public void switchAccountClearsTheSessionAndAnotherAccountLogsIn() {
        AppDriver app = home("10006");
        openSettings(app);
        app.waitFor(SettingActivity.class);
        app.click(R.id.setting_change_user_button);
        JobSteps.ok(app);
        app.waitFor(LoginActivity.class);
        assertEquals("Home and Settings are closed", 1, app.activities().size());
        assertNull(YYApplication.getInstance_2().getCurrentUser());
        assertEquals("", BasePreferences.getInstance().getSessionId());
        EditText account = (EditText) app.view(R.id.input_account);
        assertEquals("the last account is offered", "10006", account.getText().toString());

        account.setText("10007");
        ((EditText) app.view(R.id.input_password)).setText("pw10007");
        app.click(R.id.btn_login);
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        assertEquals("10007", YYApplication.getInstance_2().getCurrentUser().getId());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsResetsToLogin() {
        AppDriver app = home("10008");
        BasePreferences.getInstance().setUserToken("expired");
        BasePreferences.getInstance().setSessionId("expired");
        JobSteps.tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        app.waitFor(LoginActivity.class);
        assertEquals(1, app.activities().size());
        assertNull(YYApplication.getInstance_2().getCurrentUser());
        assertEquals("", BasePreferences.getInstance().getSessionId());
    }

    @Test
    public void theFirstScreenOfANewDayLogsInAgainInTheBackground() {
        AppDriver app = home("10009");
        YYPreferences pref = YYPreferences.getInstance_2();
        openSettings(app);
        app.waitFor(SettingActivity.class);
        app.run(1000);
        assertTrue("logged in today already: no background login", app.top() instanceof SettingActivity);
        app.back();

        pref.setLastLoginTime("2020-01-01 10:00:00");
        openSettings(app);
        app.waitFor(PKActivity.class);
        assertTrue(DateUtils.isToday(pref.getLastLoginTime()));
    }
}
