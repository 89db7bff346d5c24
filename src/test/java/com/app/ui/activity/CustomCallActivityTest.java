/*
 * Robolectric scenarios for the custom greeting screen. One test marks a new man as paid on the
 * fake server and logs in again so the settings list gains the greeting row. It then saves a
 * greeting that the server returns from its config. The other test opens the screen directly for
 * an unpaid man and checks that the server's refusal keeps the screen and the typed text in place.
 */
package com.app.ui.activity;

import static com.app.Steps.registerToHome;
import static com.app.Steps.relogin;
import static com.app.Steps.serverConfig;
import static com.app.Steps.settingRows;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomCallActivityTest {
    /**
     * At 27 characters this passes the 20-character minimum, unlike the 8-character text tried
     * first.
     */
    private static final String GREETING = "你好，我是一个认真找对象的人，想认识一位温柔善良的你。";

    @Test
    public void aPayingManSavesHisOwnGreeting() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        assertEquals("unpaid after registering", 0, YYApplication.getInstance_2().getCurrentUser().getIsMonthly());
        app.server.setPaid(YYApplication.getInstance_2().getCurrentUser().getAccount(), "isMonthly", 1);
        // Logging in again makes the client pick up the paid flag set only on the server. Without
        // it, the settings rows would stay those of an unpaid member.
        relogin(app);
        assertEquals("user info, integrity, custom greeting, about, update", "01834", settingRows(settings(app)));
        tapSettingRow(app, SettingActivity.SETTING_CUSTOM_CALL);
        CustomCallActivity screen = app.waitFor(CustomCallActivity.class);

        submit(app, "你好，交个朋友吧");
        assertEquals("招呼语至少要20个字", toast());
        // Comparing the instance shows a refused submit neither closes nor recreates the screen.
        assertTrue(app.top() == screen);
        submit(app, GREETING);
        // A successful save closes the screen back to SettingActivity, and only then is the toast
        // checked.
        app.waitUntil(() -> app.top() instanceof SettingActivity);
        assertEquals("自定义招呼设置成功", toast());

        assertEquals("the server greets with it", GREETING, serverConfig(app).getSayHelloCfg().getContent());
    }

    @Test
    public void theServerRefusesAnUnpaidManAndTheTextStays() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        // Started from an intent instead of the settings rows, so the paid check under test is the
        // server's answer.
        CustomCallActivity screen = (CustomCallActivity) app.start(new Intent(app.top(), CustomCallActivity.class));
        // Empty text gets its own message, which is checked before the length rule.
        submit(app, "");
        assertEquals("招呼语不能为空", toast());
        submit(app, GREETING);
        // The refusal comes back from the server asynchronously, hence the wait.
        app.waitUntil(() -> "开通包月服务后才能设置自定义招呼".equals(toast()));
        assertTrue(app.top() == screen);
        assertEquals(GREETING, ((EditText) app.view(R.id.custom_call_edittext)).getText().toString());
    }

    /**
     * setText replaces whatever the field held, so each submit sends exactly the given text.
     */
    private static void submit(AppDriver app, String text) {
        ((EditText) app.view(R.id.custom_call_edittext)).setText(text);
        app.click(R.id.custom_call_submit_button);
    }
}
