/*
 * Robolectric tests for the profile wizard that opens after a woman registers without a full
 * profile. It has a nickname step, then single-choice steps; each answer is saved to the member on
 * the test server. A new member answers six steps and then greets the recommended members. A
 * member who logs in again is shown only the unanswered steps and is then taken to PKActivity.
 * nickname and answer are shorthand for the two kinds of step.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.app.model.UserBase;
import com.app.ui.fragment.Ask4InfoContentSayHellos;
import com.app.ui.fragment.InterceptWomanInfoFragment5;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterceptWomanInfoActivityTest {

    /**
     * Types the name into step 1 and presses its button; validation happens on that press.
     */
    private static void nickname(AppDriver app, String name) {
        ((EditText) app.view(R.id.interceptwomaninfo_step1_fragment_input)).setText(name);
        app.click(R.id.interceptwomaninfo_step1_fragment_button);
    }

    /**
     * The 200 ms run lets the next step appear before the next click.
     */
    private static void answer(AppDriver app, int button) {
        app.click(button);
        app.run(200);
    }

    @Test
    public void newWomanFillsTheEmptyFieldsThenGreetsTheRecommendedMembers() {
        AppDriver app = AppDriver.launch();
        Steps.register(app, false);
        InterceptWomanInfoActivity wizard = app.waitFor(InterceptWomanInfoActivity.class);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        // The sixth step marker is visible, so a member with nothing filled in gets all six steps.
        assertEquals(View.VISIBLE, app.view(R.id.intercepterwomaninfo_step_6).getVisibility());

        // A one-character nickname is refused with a toast and the wizard stays on step 1.
        nickname(app, "玲");
        assertEquals("昵称不能少于2个字符", ShadowToast.getTextOfLatestToast());
        nickname(app, "玲玲");
        answer(app, R.id.interceptwomaninfo_step2_fragment_btn2);
        answer(app, R.id.interceptwomaninfo_step3_fragment_btn3);
        answer(app, R.id.interceptwomaninfo_step4_fragment_btn2);
        answer(app, R.id.interceptwomaninfo_step5_fragment_btn1);
        answer(app, R.id.interceptwomaninfo_step6_fragment_btn4);

        // Each answer maps to a stored code: step 2's second button gives work "2", step 3's third
        // gives height "160", step 4's second gives income "2", step 5's first gives hobby ["1"]
        // and step 6's fourth gives disposition ["14"].
        JsonObject onServer = app.server.member(me);
        assertEquals("玲玲", onServer.get("nickName").getAsString());
        assertEquals("2", onServer.get("work").getAsString());
        assertEquals("160", onServer.get("height").getAsString());
        assertEquals("2", onServer.get("income").getAsString());
        assertEquals("[\"1\"]", onServer.get("listHobby").toString());
        assertEquals("[\"14\"]", onServer.get("listDisposition").toString());
        // The local user's nickname is updated later than the server's, so it is polled for.
        assertTrue(app.waitUntil(() -> "玲玲".equals(YYApplication.getInstance_2().getCurrentUser().getNickName())));

        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.interceptwomaninfo_fragment_container)
                instanceof Ask4InfoContentSayHellos);
        assertEquals(View.GONE, app.view(R.id.interceptwomaninfo_steps_view).getVisibility());
        // The recommended list is taken before the greet button is pressed, so the same members
        // are checked afterwards.
        List<UserBase> shown = YYApplication.getInstance_2().getListRecommendMember();
        app.click(R.id.say_hello_layout);
        app.waitFor(HomeActivity.class);
        assertTrue(app.waitUntil(() -> "已向6位会员打招呼".equals(ShadowToast.getTextOfLatestToast())));
        for (UserBase member : shown) {
            // Lines in a talk that start with "me:" were sent by this member, and each recommended
            // member must have exactly one.
            assertEquals(1, app.server.talk(me, member.getId()).stream().filter(m -> m.startsWith(me + ":")).count());
        }
    }

    @Test
    public void afterLoginOnlyTheEmptyFieldsAreAskedWithoutGreetingsThenThePickOneGameOpens() {
        AppDriver app = AppDriver.launch();
        Steps.register(app, false);
        app.waitFor(InterceptWomanInfoActivity.class);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        nickname(app, "小芳");
        answer(app, R.id.interceptwomaninfo_step2_fragment_btn1);
        answer(app, R.id.interceptwomaninfo_step3_fragment_btn4);
        answer(app, R.id.interceptwomaninfo_step4_fragment_btn3);
        // Back leaves the wizard and keeps what was answered
        app.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.waitFor(HomeActivity.class);
        // Step 3's fourth button stored height "165"; step 5 was never answered, so the member has
        // no listHobby.
        assertTrue(app.waitUntil(() -> "165".equals(app.server.member(me).get("height").getAsString())));
        assertFalse(app.server.member(me).has("listHobby"));

        // log in again: Settings, switch account, the same account
        Steps.openSettings(app);
        app.waitFor(SettingActivity.class);
        app.click(R.id.setting_change_user_button);
        Steps.ok(app);
        app.waitFor(LoginActivity.class);
        // The login form still holds this account, so pressing login logs the same member in
        // again.
        app.click(R.id.btn_login);
        InterceptWomanInfoActivity wizard = app.waitFor(InterceptWomanInfoActivity.class);
        // Logging in passes isLogin = true, and the wizard resumes at step 5 with only two step
        // markers, for steps 5 and 6.
        assertTrue(wizard.getIntent().getBooleanExtra("isLogin", false));
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.interceptwomaninfo_fragment_container)
                instanceof InterceptWomanInfoFragment5);
        assertEquals("two steps", View.VISIBLE, app.view(R.id.intercepterwomaninfo_step_2).getVisibility());
        assertEquals(View.GONE, app.view(R.id.intercepterwomaninfo_step_3).getVisibility());
        // Recreating the activity, as a rotation does, must keep the wizard on top.
        app.recreate();
        app.run(500);
        assertTrue("a rotation keeps the wizard", app.top() instanceof InterceptWomanInfoActivity);

        // Step 5's second button gives hobby ["2"] and step 6's first gives disposition ["11"];
        // answers from the first session remain on the server.
        answer(app, R.id.interceptwomaninfo_step5_fragment_btn2);
        answer(app, R.id.interceptwomaninfo_step6_fragment_btn1);
        // After login the wizard ends at PKActivity instead of the greeting screen.
        app.waitFor(PKActivity.class);
        assertTrue(app.waitUntil(() -> app.server.member(me).has("listDisposition")));
        JsonObject onServer = app.server.member(me);
        assertEquals("[\"2\"]", onServer.get("listHobby").toString());
        assertEquals("[\"11\"]", onServer.get("listDisposition").toString());
        assertEquals("小芳", onServer.get("nickName").getAsString());
        assertEquals("1", onServer.get("work").getAsString());
    }
}
