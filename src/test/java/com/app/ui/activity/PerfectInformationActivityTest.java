/*
 * Exercises the profile editor reached from Home's My Space tab. It checks the edits it rejects,
 * the values each picker writes to the mock server's member record, and the completion percentage
 * that rises after a save. A second run uses a seeded member to check the monologue length cap and
 * that pickers open on the saved choice. Every test reaches the editor through open, which needs
 * Home to be showing.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationActivityTest {

    /**
     * At 27 characters this is above the 15-character minimum and below the 120-character cap.
     */
    private static final String MONOLOGUE = "我是一个认真生活的人，喜欢读书和旅行，希望遇见对的你。";

    /** From Home: the My Space tab, then the profile card. */
    private static PerfectInformationActivity open(AppDriver app) {
        app.waitFor(HomeActivity.class);
        Steps.tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        app.click(R.id.info_view);
        return app.waitFor(PerfectInformationActivity.class);
    }

    @Test
    public void newWomanEditsHerProfileAndPartnerConditionsAndTheCompletionFollows() {
        AppDriver app = AppDriver.launch();
        Steps.registerToHome(app, false);
        open(app);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        // The server's infoLevel is the number that the progress title shows as a percentage.
        int before = app.server.member(me).get("infoLevel").getAsInt();
        assertTrue(Steps.text(app.view(R.id.progress_title)).endsWith(before + "%"));

        // A save with nothing edited is refused with a toast before any length check.
        app.click(R.id.save);
        assertEquals("没有编辑任何资料", ShadowToast.getTextOfLatestToast());
        EditText monologue = (EditText) app.view(R.id.member_space_edit);
        monologue.setText("你好，我是新来的");
        app.click(R.id.save);
        // The 8-character text is under the 15-character minimum, so the save is refused and the
        // editor stays open.
        assertEquals("内心独白字数不得小于15个字", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof PerfectInformationActivity);
        monologue.setText(MONOLOGUE);

        app.click(R.id.myspace_info_nick_rel);
        ((EditText) Steps.inDialog(app, R.id.et_input_dialog_content)).setText("晓月");
        Steps.ok(app);
        app.click(R.id.myspace_info_height_rel);
        // Each picker is moved one step down with num_down_1. Here that gives 151cm for height,
        // and code 2 for education, work and income.
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.myspace_info_current_home_rel);
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.myspace_info_education_view_rel);
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.myspace_info_work_view_rel);
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.member_space_user_hobby_more);
        GridView hobbies = (GridView) Steps.inDialog(app, R.id.gridview);
        ((CheckBox) hobbies.getChildAt(1)).performClick();
        ((CheckBox) hobbies.getChildAt(4)).performClick();
        Steps.ok(app);
        app.click(R.id.myspace_he_age_view_rel);
        // The age dialog reuses the province and city wheel ids. One step on each gives the 19 to
        // 20 range, stored as minAge and maxAge.
        Steps.inDialog(app, R.id.num_down_province).performClick();
        Steps.pick(app, R.id.num_down_city);
        app.click(R.id.myspace_location_view_rel);
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.myspace_he_income_view_rel);
        Steps.pick(app, R.id.num_down_1);
        assertEquals("晓月", Steps.text(app.view(R.id.myspace_info_nick_view)));
        assertEquals("151cm", Steps.text(app.view(R.id.myspace_info_height_view)));
        assertEquals("天津", Steps.text(app.view(R.id.myspace_info_current_home_view)));
        assertEquals("19~20岁", Steps.text(app.view(R.id.myspace_he_age_view)));

        app.click(R.id.save);
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals("修改资料成功", ShadowToast.getTextOfLatestToast());
        JsonObject onServer = app.server.member(me);
        assertEquals(MONOLOGUE, onServer.get("monologue").getAsString());
        assertEquals("晓月", onServer.get("nickName").getAsString());
        assertEquals("151", onServer.get("height").getAsString());
        // The current home picker stores provinceId 2, while the partner location picker below
        // stores provinceId 1.
        assertEquals(2, onServer.getAsJsonObject("area").get("provinceId").getAsInt());
        assertEquals("2", onServer.get("diploma").getAsString());
        assertEquals("2", onServer.get("work").getAsString());
        assertEquals("[\"2\",\"5\"]", onServer.get("listHobby").toString());
        JsonObject matcher = onServer.getAsJsonObject("matcherInfo");
        assertEquals(19, matcher.get("minAge").getAsInt());
        assertEquals(20, matcher.get("maxAge").getAsInt());
        assertEquals(1, matcher.getAsJsonObject("area").get("provinceId").getAsInt());
        assertEquals(2, matcher.get("income").getAsInt());
        int after = onServer.get("infoLevel").getAsInt();
        assertTrue(after > before);
        // Home shows the new server infoLevel, so the completion follows the save.
        assertEquals(after + "%", ((TextView) home.findViewById(R.id.user_info_progress)).getText().toString());
        open(app);
        // On reopening, the income row shows the level picked before.
        assertEquals("the level picked", "2000元以上", Steps.text(app.view(R.id.myspace_he_income_view)));
        app.click(R.id.myspace_he_income_view_rel);
        Steps.pick(app, R.id.num_down_1);
        app.click(R.id.save);
        app.waitFor(HomeActivity.class);
        // Saving only a new income must leave the matcher area that was not touched at provinceId
        // 1.
        assertEquals("the unchanged area is kept", 1, app.server.member(me).getAsJsonObject("matcherInfo")
                .getAsJsonObject("area").get("provinceId").getAsInt());
    }

    @Test
    public void unchangedMonologueIsNotSavedAgainALongOneIsCutAt120AndPickersStartAtTheSavedChoice() {
        // A seeded member already has a saved monologue and education, which the assertions below
        // rely on.
        AppDriver app = Steps.logInToHome("10001");
        open(app);
        EditText monologue = (EditText) app.view(R.id.member_space_edit);
        String saved = monologue.getText().toString();
        // The counter shows the current length against the 120-character cap.
        assertEquals(saved.length() + "/120", Steps.text(app.view(R.id.size)));
        app.click(R.id.save);
        assertEquals("没有编辑任何资料", ShadowToast.getTextOfLatestToast());

        StringBuilder tooLong = new StringBuilder();
        // The 9-character phrase is appended 15 times, giving 135 characters, which is over the
        // cap.
        while (tooLong.length() < 130) {
            tooLong.append("我喜欢旅行和摄影。");
        }
        monologue.setText(tooLong);
        assertEquals("您输入的字数过长", ShadowToast.getTextOfLatestToast());
        // The field keeps only the first 120 characters and shows a toast, and the counter reads
        // 120/120.
        assertEquals(tooLong.substring(0, 120), monologue.getText().toString());
        assertEquals("120/120", Steps.text(app.view(R.id.size)));

        assertEquals("本科", Steps.text(app.view(R.id.myspace_info_education_view)));
        app.click(R.id.myspace_info_education_view_rel);
        // Confirming without moving the wheel keeps the saved value, so the picker opened on it.
        Steps.ok(app);
        assertEquals("本科", Steps.text(app.view(R.id.myspace_info_education_view)));
    }
}
