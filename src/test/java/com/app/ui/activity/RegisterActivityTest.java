package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.R;
import com.app.YYApplication;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void manPicksGenderAndAgeIsRegisteredSavedAndAskedTheFirstQuestions() {
        AppDriver app = AppDriver.launch();
        RegisterActivity register = app.waitFor(RegisterActivity.class);
        // a change of mind: the woman's side, then the age picker closed without a choice
        app.click(R.id.btn_women_layout);
        JobSteps.dialog(app).getDialog().cancel();
        app.run(500);
        assertNull(YYApplication.getInstance_2().getCurrentUser());
        assertFalse(register.isFinishing());

        app.click(R.id.btn_men_layout);
        JobSteps.pick(app, R.id.num_down_1);
        app.waitFor(MaleAsk4InfoActivity.class);
        HomeActivity home = (HomeActivity) app.activities().get(0);
        assertEquals("ask4info", home.getIntent().getStringExtra("from"));
        User me = YYApplication.getInstance_2().getCurrentUser();
        JsonObject onServer = app.server.member(me.getId());
        assertEquals(0, onServer.get("gender").getAsInt());
        assertEquals(25, onServer.get("age").getAsInt());

        List<AccountInfo> saved = new ArrayList<>();
        YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).getAccountList(saved::addAll);
        assertTrue(app.waitUntil(() -> saved.size() == 1));
        assertEquals(onServer.get("account").getAsString(), saved.get(0).getAccount());
        assertEquals(onServer.get("password").getAsString(), saved.get(0).getPassword());
    }

    @Test
    public void womanGetsNoQuestionsButTheProfileWizardAndRecommendedMembers() {
        AppDriver app = AppDriver.launch();
        JobSteps.register(app, R.id.btn_women_layout);
        InterceptWomanInfoActivity wizard = app.waitFor(InterceptWomanInfoActivity.class);
        assertFalse(wizard.getIntent().getBooleanExtra("isLogin", true));
        YYApplication application = YYApplication.getInstance_2();
        assertNull(application.getRegisterQA());
        assertEquals(1, application.getCurrentUser().getGender());
        assertNotNull(application.getListRecommendMember());
        assertEquals(0, application.getListRecommendMember().get(0).getGender());
    }
}
