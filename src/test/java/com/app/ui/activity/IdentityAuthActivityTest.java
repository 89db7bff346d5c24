/*
 * Walks seed member 10016 from settings through integrity verification. The phone is verified
 * first, using the code the fake server last issued. Then name and ID card pairs are submitted
 * until the server accepts one, and the test checks that the local user and the server record both
 * show the member as verified.
 */
package com.app.ui.activity;

import static com.app.Steps.clickForToast;
import static com.app.Steps.loginAs;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityAuthActivityTest {

    @Test
    public void aMemberVerifiesHerPhoneThenHerIdentity() {
        AppDriver app = AppDriver.launch();
        // Per the visibility checks below, this member has profile and avatar done but no verified
        // phone.
        loginAs(app, "10016");
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_INTEGRITY_AUTH);
        app.click(R.id.identity_auth_button);
        app.waitFor(IdtentityAuthBeforeActivity.class);
        assertEquals("profile and avatar are done, the phone is not", View.GONE,
                app.view(R.id.setting_identity_auth_upload_user_icon_layout).getVisibility());
        assertEquals(View.GONE, app.view(R.id.setting_identity_auth_information_layout).getVisibility());
        app.click(R.id.setting_identity_auth_check_phone_number_layout);
        app.waitFor(PhoneAuthActivity.class);
        ((EditText) app.view(R.id.phone_number_edittext)).setText("13700137000");
        // Asking for a code makes the fake server record it, and the next line types that exact
        // code back.
        clickForToast(app, R.id.security_button);
        ((EditText) app.view(R.id.security_id_edittext)).setText(app.server.lastVerifyCode());
        clickForToast(app, R.id.submit_button);
        // Phone verification returns to IntegrityAuthActivity, where the identity button now leads
        // to the form itself.
        app.waitFor(IntegrityAuthActivity.class);

        app.click(R.id.identity_auth_button);
        app.waitFor(IdentityAuthActivity.class);
        // A 10-digit number fails the 15-or-18-digit length rule.
        assertEquals("请输入15位或18位身份证号", submit(app, "王丽", "1101011990"));
        // The right length with a trailing A is still refused, and the form stays open.
        assertEquals("请填写正确的姓名和身份证号码", submit(app, "王丽", "11010119900101123A"));
        assertTrue(app.top() instanceof IdentityAuthActivity);
        // The same number ending in X is accepted.
        assertEquals("身份认证成功", submit(app, "王丽", "11010119900101123X"));
        app.waitFor(IntegrityAuthActivity.class);
        assertEquals("已认证", ((TextView) app.view(R.id.identity_auth_text2)).getText().toString());
        // The button is disabled once verified, so a second submission cannot be started from
        // here.
        assertFalse(app.view(R.id.identity_auth_button).isEnabled());
        assertEquals(1, YYApplication.getInstance_2().getCurrentUser().getIsVerifyIdentity());
        assertEquals(1, app.server.member("10016").get("isVerifyIdentity").getAsInt());
    }

    /**
     * The toast from clickForToast is returned so each attempt can be compared in one assertion.
     */
    private static String submit(AppDriver app, String name, String card) {
        ((EditText) app.view(R.id.sreal_name_edittext)).setText(name);
        ((EditText) app.view(R.id.id_card_edittext)).setText(card);
        return clickForToast(app, R.id.submit_button);
    }
}
