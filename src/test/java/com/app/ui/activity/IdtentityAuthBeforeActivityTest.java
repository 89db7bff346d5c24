/*
 * Opens the verification preparation screen for a newly registered member and checks that the
 * profile, avatar and phone steps are all shown. It uploads an avatar through the avatar step and
 * re-enters the screen to confirm that only the avatar step has disappeared. The server record is
 * checked for an image in between.
 */
package com.app.ui.activity;

import static com.app.Steps.pickPicture;
import static com.app.Steps.registerToHome;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdtentityAuthBeforeActivityTest {

    @Test
    public void aNewMemberSeesEveryStepAndTheAvatarStepGoesOnceDone() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_INTEGRITY_AUTH);
        app.click(R.id.identity_auth_button);
        app.waitFor(IdtentityAuthBeforeActivity.class);
        // A member with nothing done must see all three steps.
        int[] steps = {R.id.setting_identity_auth_information_layout, R.id.setting_identity_auth_upload_user_icon_layout,
                R.id.setting_identity_auth_check_phone_number_layout};
        for (int step : steps) {
            assertEquals(View.VISIBLE, app.view(step).getVisibility());
        }
        app.click(R.id.setting_identity_auth_upload_user_icon_layout);
        pickPicture(app, 0xFF2E7D32);
        // Picking a picture from the avatar step uploads it and returns to IntegrityAuthActivity
        // with its toast.
        app.waitFor(IntegrityAuthActivity.class);
        assertEquals("上传头像成功", toast());
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        assertTrue(app.server.member(me).has("image"));

        app.click(R.id.identity_auth_button);
        app.waitFor(IdtentityAuthBeforeActivity.class);
        // On re-entry the finished avatar step is hidden, while the still-open phone step remains.
        assertEquals(View.GONE, app.view(R.id.setting_identity_auth_upload_user_icon_layout).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.setting_identity_auth_check_phone_number_layout).getVisibility());
    }
}
