/*
 * Follows seeded member 10013 from the service screen through its question form and into settings.
 * Answering all three questions submits successfully, the claim button is no longer offered, and
 * settings gain the matchmaker row. Unsubscribing there first needs identity. The member has no
 * phone, so she is sent to the identity steps and stays a matchmaker on the server.
 */
package com.app.ui.activity;

import static com.app.Steps.clickForToast;
import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.loginAs;
import static com.app.Steps.settingRows;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.RedNServiceQuestionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedNServiceActivityTest {

    @Test
    public void aWomanClaimsTheServiceAnswersItsQuestionsAndGetsItsSettings() {
        AppDriver app = AppDriver.launch();
        loginAs(app, "10013", RedNServiceActivity.class);
        app.click(R.id.user_info_btn_4);
        // Tapping the fourth button raises the question dialog.
        app.waitUntil(() -> dialog(app, RedNServiceQuestionDialog.class) != null);
        assertEquals(View.VISIBLE, app.view(R.id.redn_bottom_text).getVisibility());
        // The server already marks her as a matchmaker before any question is answered.
        assertEquals(1, app.server.member("10013").get("isMatchmakerUser").getAsInt());
        clickIn(app, dialog(app, RedNServiceQuestionDialog.class), R.id.redn_dialog_ok);
        app.waitFor(RedNQuestionsActivity.class);
        // Saving with no answer chosen is refused.
        assertEquals("请回答全部问题", clickForToast(app, R.id.rednquestions_answner_save));
        // One answer is checked for each of the three questions.
        for (int id : new int[] {R.id.rednquestions_q1_answner2, R.id.rednquestions_q2_answer_1, R.id.rednquestions_q3_answer_4}) {
            ((RadioButton) app.view(id)).setChecked(true);
        }
        assertEquals("提交成功", clickForToast(app, R.id.rednquestions_answner_save));
        app.waitFor(RedNServiceActivity.class);
        app.back();

        assertEquals("the claim is no longer offered", 0, YYApplication.getInstance_2().getIsShowService());
        // The row codes now include 7, the matchmaker row, compared with 015634 for a woman
        // without it.
        assertEquals("with the matchmaker row", "0156734", settingRows(settings(app)));
        tapSettingRow(app, SettingActivity.SETTING_LOVER_WOMEN);
        app.click(R.id.setting_lover_woman_unsubscribe_button);
        CommonDiaLog gate = dialog(app, CommonDiaLog.class);
        assertNotNull("unsubscribing needs identity first", gate);
        clickIn(app, gate, R.id.btn_ok);
        // Confirming the gate opens the identity steps, not the unsubscribe itself.
        assertTrue("no phone yet: the steps first", app.top() instanceof IdtentityAuthBeforeActivity);
        // She is still a matchmaker, because no unsubscribe took place.
        assertEquals(1, app.server.member("10013").get("isMatchmakerUser").getAsInt());
    }
}
