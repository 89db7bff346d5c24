/*
 * Checks phone verification in two steps: asking for a code, then submitting it. The helpers
 * askCode and verify fill the field, tap the button and return the toast text that results. Codes
 * come from the mock server's last issued code. The second test checks that a number already bound
 * to one member can be moved to another only with a fresh code, after which the first member loses
 * it.
 */
package com.app.ui.activity;

import static com.app.Steps.clickForToast;
import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.registerAnother;
import static com.app.Steps.registerToHome;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.widget.dialog.CommonDiaLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthActivityTest {

    @Test
    public void aNewMemberVerifiesHerNumberWithTheCode() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_INTEGRITY_AUTH);
        app.click(R.id.phone_auth_button);
        app.waitFor(PhoneAuthActivity.class);
        // Ten digits are rejected; the eleven-digit number below is accepted and the code is sent.
        assertEquals("手机号码位数不对", askCode(app, "1380013800"));
        assertEquals("验证码已发送至13800138000", askCode(app, "13800138000"));
        // The server's last issued code is the one just sent to this number.
        assertEquals("手机号验证成功", verify(app, app.server.lastVerifyCode()));
        app.waitFor(IntegrityAuthActivity.class);
        assertEquals("已认证", ((TextView) app.view(R.id.phone_auth_text2)).getText().toString());
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        assertEquals("13800138000", app.server.member(me).get("mobile").getAsString());
    }

    @Test
    public void aNumberBoundToAnotherMemberIsUnboundWithANewCode() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        String first = YYApplication.getInstance_2().getCurrentUser().getId();
        // The first member opens the screen directly and binds the number.
        app.start(new android.content.Intent(app.top(), PhoneAuthActivity.class));
        askCode(app, "13900139000");
        verify(app, app.server.lastVerifyCode());
        settings(app);
        // A second member is registered from settings and asks for the same number.
        registerAnother(app, false);
        app.start(new android.content.Intent(app.top(), PhoneAuthActivity.class));
        askCode(app, "13900139000");
        // A wrong code is refused before the number's owner is looked at.
        assertEquals("验证码有误", verify(app, "000000"));
        ((EditText) app.view(R.id.security_id_edittext)).setText(app.server.lastVerifyCode());
        app.click(R.id.submit_button);
        // The correct code for a number bound to someone else brings up a conflict dialog instead
        // of a success toast.
        assertTrue("the number is taken", app.waitUntil(() -> dialog(app, CommonDiaLog.class) != null));
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_cancel);
        // Cancelling leaves the user on the screen and asks for a new code to unbind.
        assertTrue(app.waitUntil(() -> toast().contains("输入新验证码后可解绑")));
        assertTrue(app.top() instanceof PhoneAuthActivity);
        // A fresh code is requested, and verifying it moves the number to the second member.
        askCode(app, "13900139000");
        assertEquals("手机号验证成功", verify(app, app.server.lastVerifyCode()));
        String second = YYApplication.getInstance_2().getCurrentUser().getId();
        assertEquals("13900139000", app.server.member(second).get("mobile").getAsString());
        assertFalse("the first member lost it", app.server.member(first).has("mobile"));
    }

    private static String askCode(AppDriver app, String number) {
        ((EditText) app.view(R.id.phone_number_edittext)).setText(number);
        return clickForToast(app, R.id.security_button);
    }

    private static String verify(AppDriver app, String code) {
        ((EditText) app.view(R.id.security_id_edittext)).setText(code);
        return clickForToast(app, R.id.submit_button);
    }
}
