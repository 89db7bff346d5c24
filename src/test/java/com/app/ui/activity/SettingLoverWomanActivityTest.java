/*
 * Follows seeded member 10014, who declines the questions and then edits her matchmaker settings.
 * The service-terms dialog shows text. The condition and introduction screens each refuse an empty
 * submit and save a filled one, and the server's matchmaker config shows both values. Her
 * unsubscribe goes straight through, with no identity gate. Settings return without the matchmaker
 * row, and the server clears her flag.
 */
package com.app.ui.activity;

import static com.app.Steps.clickForToast;
import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.loginAs;
import static com.app.Steps.serverConfig;
import static com.app.Steps.settingRows;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.model.MatchmakerCfg;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.RedNServiceQuestionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingLoverWomanActivityTest {

    @Test
    public void aVerifiedMatchmakerEditsHerConditionsAndIntroductionThenUnsubscribes() {
        AppDriver app = AppDriver.launch();
        loginAs(app, "10014", RedNServiceActivity.class);
        app.click(R.id.user_info_btn_4);
        app.waitUntil(() -> dialog(app, RedNServiceQuestionDialog.class) != null);
        // Cancelling the question dialog skips the questions, and settings still offer the
        // matchmaker row.
        clickIn(app, dialog(app, RedNServiceQuestionDialog.class), R.id.redn_dialog_cancle);
        app.back();
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_LOVER_WOMEN);

        app.click(R.id.setting_lover_woman_item_3);
        CommonDiaLog service = dialog(app, CommonDiaLog.class);
        // The service-terms dialog must show some body text.
        assertTrue(((TextView) service.getView().findViewById(R.id.dialog_body_up)).getText().length() > 0);
        clickIn(app, service, R.id.btn_ok);

        app.click(R.id.setting_lover_woman_item_1);
        app.waitFor(SettingLoverWomanConditionActivity.class);
        // Saving with no condition chosen is refused.
        assertEquals("请选择你希望服务的男士", clickForToast(app, R.id.btn_right));
        ((RadioButton) app.view(R.id.setting_lover_woman_condition_rb_3)).setChecked(true);
        assertEquals("修改成功", clickForToast(app, R.id.btn_right));
        app.waitFor(SettingLoverWomanActivity.class);

        app.click(R.id.setting_lover_woman_item_2);
        app.waitFor(SettingLoverWomanIntroductionActivity.class);
        assertEquals("请写一段自我介绍", clickForToast(app, R.id.setting_lover_woman_introduction_confirm));
        ((EditText) app.view(R.id.edit_text)).setText("我是红娘小丽，帮你找到合适的另一半。");
        assertEquals("修改成功", clickForToast(app, R.id.setting_lover_woman_introduction_confirm));
        app.waitFor(SettingLoverWomanActivity.class);
        // The config read back from the server holds the choice of the third radio button as 3,
        // along with the introduction text.
        MatchmakerCfg server = serverConfig(app).getMatchmakerCfg();
        assertEquals(3, server.getCondition());
        assertEquals("我是红娘小丽，帮你找到合适的另一半。", server.getDatingText());

        // For this member, unsubscribing succeeds at once with a toast and returns to settings.
        assertEquals("已退订红娘服务", clickForToast(app, R.id.setting_lover_woman_unsubscribe_button));
        app.waitFor(SettingActivity.class);
        assertEquals("the matchmaker row is gone", "015634", settingRows((SettingActivity) app.top()));
        assertEquals(0, app.server.member("10014").get("isMatchmakerUser").getAsInt());
    }
}
