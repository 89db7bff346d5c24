/*
 * Robolectric scenarios for the message filter screen reached from settings. Each test launches
 * the app through AppDriver, registers or logs in, opens the screen by its setting row, flips
 * SwitchView toggles by id, and then reads the DisturbCfg that the fake server holds. The tests
 * pin down which toggles go through at once and which ones only open a CommonDiaLog. A toggle held
 * back by a dialog leaves both the switch and the server value as they were. The two helpers at
 * the end are shared by all three tests.
 */
package com.app.ui.activity;

import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.loginAs;
import static com.app.Steps.pickPicture;
import static com.app.Steps.registerToHome;
import static com.app.Steps.serverConfig;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.model.DisturbCfg;
import com.app.widget.SwitchView;
import com.app.widget.dialog.CommonDiaLog;
import com.yy.widget.InsertPictureDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvoidInterferenceActivityTest {

    /**
     * A member registered with the false flag starts with switch 1 on. Switches 3 and 4 go through
     * directly, while flipping switch 1 only opens a dialog. The server therefore ends with
     * helloLetter, diffProvinces and noConformAge at 1 and noHeadImg at 0.
     */
    @Test
    public void aNewWomanTurnsOnTwoFiltersAndTheServerKeepsThem() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_AVOID_INTERFERENCE);
        assertTrue("greetings are filtered at first", switchAt(app, R.id.avoid_interference_sv_1).getSwitchStatus());
        flip(app, R.id.avoid_interference_sv_3);
        // The toast is read before the next flip, which would replace it.
        assertEquals("已开启过滤", toast());
        flip(app, R.id.avoid_interference_sv_4);

        flip(app, R.id.avoid_interference_sv_1);
        assertNotNull("turning greetings on needs identity first", dialog(app, CommonDiaLog.class));
        assertTrue(switchAt(app, R.id.avoid_interference_sv_1).getSwitchStatus());

        // Reading the config after the dialog proves the held-back flip sent nothing, since
        // helloLetter is still 1.
        DisturbCfg server = serverConfig(app).getDisturbCfg();
        assertEquals(1, server.getHelloLetter());
        assertEquals(1, server.getDiffProvinces());
        assertEquals(1, server.getNoConformAge());
        assertEquals(0, server.getNoHeadImg());
    }

    @Test
    public void thePhotoAndIdentityGatesSendNothing() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_AVOID_INTERFERENCE);
        // Switch 2 stays off without photos and opens a dialog whose OK button leads to the
        // picture pick.
        flip(app, R.id.avoid_interference_sv_2);
        assertFalse("no-avatar filter needs three photos", switchAt(app, R.id.avoid_interference_sv_2).getSwitchStatus());
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        pickPicture(app, 0xFFCC3366);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        // The upload finishes asynchronously, so the album size is polled until it reaches one.
        assertTrue("the photo goes to the album", app.waitUntil(() -> app.server.member(me)
                .getAsJsonArray("listImage").size() == 1));
        flip(app, R.id.avoid_interference_sv_2);
        // One photo still fails the three-photo rule, so the switch remains off.
        assertFalse("one photo is not three", switchAt(app, R.id.avoid_interference_sv_2).getSwitchStatus());

        flip(app, R.id.avoid_interference_sv_5);
        assertFalse(switchAt(app, R.id.avoid_interference_sv_5).getSwitchStatus());
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        // Switch 5's OK button sends this member, who has neither phone nor avatar, to the
        // preparation steps rather than straight to the identity form.
        assertTrue("without phone and avatar the steps come first", app.top() instanceof IdtentityAuthBeforeActivity);
        // Going back returns to the filter screen before the server config is read.
        app.back();
        DisturbCfg server = serverConfig(app).getDisturbCfg();
        assertEquals(0, server.getNoHeadImg());
        assertEquals(0, server.getNoVerifyIdentity());
    }

    /**
     * Seed member 10011 starts with the first filter on, so turning it off goes through a
     * confirmation dialog. Cancel keeps both the switch and the server value, and only OK sends
     * the change.
     */
    @Test
    public void turningTheLastFilterOffAsksFirst() {
        AppDriver app = AppDriver.launch();
        loginAs(app, "10011");
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_AVOID_INTERFERENCE);
        flip(app, R.id.avoid_interference_sv_1);
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_cancel);
        assertTrue("cancel keeps it on", switchAt(app, R.id.avoid_interference_sv_1).getSwitchStatus());
        assertEquals(1, serverConfig(app).getDisturbCfg().getHelloLetter());

        flip(app, R.id.avoid_interference_sv_1);
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        // The off request must finish, shown by its toast, before switches 2 and 5 are flipped.
        app.waitUntil(() -> "已关闭过滤".equals(toast()));
        flip(app, R.id.avoid_interference_sv_2);
        flip(app, R.id.avoid_interference_sv_5);
        DisturbCfg server = serverConfig(app).getDisturbCfg();
        assertEquals(0, server.getHelloLetter());
        // Unlike the new member, this one meets both the photo and the identity requirement, so
        // switches 2 and 5 go on without a dialog.
        assertEquals("a verified member with three photos passes both gates", 1, server.getNoHeadImg());
        assertEquals(1, server.getNoVerifyIdentity());
    }

    /**
     * The cast fails with ClassCastException if the id does not belong to a SwitchView.
     */
    private static SwitchView switchAt(AppDriver app, int id) {
        return (SwitchView) app.view(id);
    }

    /**
     * The 300 ms run after the click gives the switch request and its toast time to complete
     * before the next step reads them.
     */
    private static void flip(AppDriver app, int id) {
        app.click(id);
        app.run(300);
    }
}
