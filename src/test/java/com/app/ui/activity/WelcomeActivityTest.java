package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.YYApplication;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void freshInstallMovesFromTheSplashToRegister() {
        AppDriver app = AppDriver.launch();
        assertTrue(app.top() instanceof WelcomeActivity);
        app.waitFor(RegisterActivity.class);
        assertEquals("the splash finishes", 1, app.activities().size());
    }

    @Test
    public void savedAccountLogsInFetchesTheFateListAndOpensHome() {
        AppDriver app = JobSteps.launchWithSavedAccount("10003", "pw10003");
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        YYApplication application = YYApplication.getInstance_2();
        assertEquals("10003", application.getCurrentUser().getId());
        assertNotNull("the fate list came before Home", application.getApiGetYuanfen());
        assertTrue(application.getApiGetYuanfen().getListGroup().size() > 0);
    }

    @Test
    public void refusedSavedAccountShowsTheServerMessageAndGoesToRegister() {
        AppDriver app = JobSteps.launchWithSavedAccount("10003", "wrong");
        app.waitFor(RegisterActivity.class);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountOfAnEarlierVersionLogsInAndIsSaved() {
        AppDriver app = new AppDriver();
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", 0).edit()
                .putString("userName", "10004").putString("password", "pw10004").commit();
        app.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        List<AccountInfo> saved = new ArrayList<>();
        YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).getAccountList(saved::addAll);
        assertTrue(app.waitUntil(() -> saved.size() == 1));
        assertEquals("10004", saved.get(0).getAccount());
        assertEquals("pw10004", saved.get(0).getPassword());
    }

    @Test
    public void withoutAnAccountOrInitialisedClientItGoesToLogin() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("initClient", false).commit();
        AppDriver app = AppDriver.launch();
        app.waitFor(LoginActivity.class);
        assertEquals(1, app.activities().size());
    }
}
