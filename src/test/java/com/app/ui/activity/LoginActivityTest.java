/*
 * Covers the login form from the register screen. Empty fields are refused locally, a wrong
 * password shows the server's message and leaves no current user, and the right password replaces
 * the stack with HomeActivity for that account.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.yy.BasePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldsAreRefusedAWrongPasswordShowsTheServerMessageAndTheRightOneOpensHome() {
        AppDriver app = AppDriver.launch();
        app.waitFor(RegisterActivity.class);
        app.click(R.id.btn_login);
        app.waitFor(LoginActivity.class);
        // Opening login leaves a single activity in the stack.
        assertEquals(1, app.activities().size());
        EditText account = (EditText) app.view(R.id.input_account);
        EditText password = (EditText) app.view(R.id.input_password);

        // The account check comes before the password check, so each blank field has its own
        // message.
        app.click(R.id.btn_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("10005");
        app.click(R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals("", BasePreferences.getInstance().getSessionId());

        // This password belongs to another account, so the server refuses it with its own message.
        password.setText("pw10006");
        app.click(R.id.btn_login);
        assertTrue(app.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(app.top() instanceof LoginActivity);
        assertNull(YYApplication.getInstance_2().getCurrentUser());

        password.setText("pw10005");
        app.click(R.id.btn_login);
        // Success puts HomeActivity at the bottom of the stack.
        assertTrue(app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity));
        assertEquals("10005", YYApplication.getInstance_2().getCurrentUser().getId());
    }
}
