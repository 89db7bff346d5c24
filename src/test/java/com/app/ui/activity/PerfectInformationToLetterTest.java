package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.R;
import com.app.YYApplication;
import com.app.model.UserBase;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationToLetterTest {

    private static final int[] ROWS = {R.id.height_item_view, R.id.weight_item_view, R.id.education_item_view,
            R.id.work_item_view, R.id.income_item_view, R.id.house_state_item_view, R.id.sex_item_view,
            R.id.blood_item_view, R.id.marriage_item_view, R.id.like_oppisition_item_view, R.id.child_item_view,
            R.id.other_space_live_item_view, R.id.partent_item_view, R.id.charm_item_view};

    private AppDriver app;

    /** A new man, on Home, while the server asks for a full profile before letters. */
    private void newMan() {
        app = AppDriver.launch();
        app.server.setLettersNeedInfo(true);
        JobSteps.register(app, R.id.btn_men_layout);
        app.waitFor(MaleAsk4InfoActivity.class);
        app.back();
        app.waitFor(HomeActivity.class);
    }

    @After
    public void lettersAreFreeAgain() {
        app.server.setLettersNeedInfo(false);
    }

    private void send(String text) {
        ((EditText) app.view(R.id.edit_text)).setText(text);
        app.click(R.id.send_btn);
        app.run(500);
    }

    @Test
    public void aLetterRefusedForAnIncompleteProfileOpensTheFormAndGoesThroughOnceItIsFilled() {
        newMan();
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        UserBase her = YYApplication.getInstance_2().getListRecommendMember().get(0);
        Intent chat = new Intent(app.top(), MessageContentActivity.class);
        chat.putExtra("userBase", her);
        chat.putExtra("from", "recentlyContactActivity");
        app.start(chat);
        send("你好，想认识你");
        app.waitFor(PerfectInformationToLetter.class);
        assertEquals(Collections.emptyList(), app.server.messages(me, her.getId()));

        app.click(R.id.save);
        assertEquals("请填写身高", ShadowToast.getTextOfLatestToast());
        for (int row : ROWS) {
            app.click(row);
            JobSteps.pick(app, R.id.num_down_1);
        }
        assertEquals("身高：161cm", ((TextView) app.view(R.id.height_item_view)).getText().toString());
        app.click(R.id.save);
        app.waitFor(MessageContentActivity.class);
        assertEquals("资料已完善，可以写信了", ShadowToast.getTextOfLatestToast());
        JsonObject onServer = app.server.member(me);
        assertEquals("161", onServer.get("height").getAsString());
        assertEquals("91", onServer.get("weight").getAsString());
        assertEquals(2, onServer.get("bloodType").getAsInt());
        assertEquals("7", onServer.get("iLikeType").getAsString());
        assertEquals("2", onServer.get("charm").getAsString());

        send("你好，资料填好了");
        assertEquals(Collections.singletonList("你好，资料填好了"), app.server.messages(me, her.getId()));
    }

    @Test
    public void theCompleteProfileAdvertOfTheFateTabOpensTheForm() throws Exception {
        newMan();
        JobSteps.tapAdvert(app, 4);
        app.waitFor(PerfectInformationToLetter.class);
        assertEquals("身高：未填写", ((TextView) app.view(R.id.height_item_view)).getText().toString());
    }
}
