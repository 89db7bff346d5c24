package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.R;
import com.app.YYApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaleAsk4InfoActivityTest {

    @Test
    public void newManAnswersFiveQuestionsWithARefreshBetweenAndEachAnswerReachesTheAsker() {
        AppDriver app = AppDriver.launch();
        JobSteps.register(app, R.id.btn_men_layout);
        MaleAsk4InfoActivity qa = app.waitFor(MaleAsk4InfoActivity.class);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        ListView list = (ListView) app.view(R.id.male_ask_info_listview);
        TextView number = (TextView) app.view(R.id.male_ask_info_question_num_tv);
        TextView question = (TextView) app.view(R.id.male_ask_info_question_tv);
        List<String> answered = new ArrayList<>();

        // the question row is not an answer
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.run(300);
        assertTrue(number.getText().toString().startsWith("(1/5)"));
        assertEquals(0, sent(app, me).size());

        for (int i = 1; i <= 5; i++) {
            if (i == 3) {
                app.click(qa.getSupportFragmentManager().findFragmentById(R.id.male_ask_info_action_bar_fragment)
                        .getView().findViewById(R.id.btn_right));
                app.run(300);
                assertTrue("the count goes on after a refresh", number.getText().toString().startsWith("(3/5)"));
                assertFalse("answered questions do not come back", answered.contains(question.getText().toString()));
            }
            assertTrue(number.getText().toString().startsWith("(" + i + "/5)"));
            assertEquals(4, list.getCount());
            answered.add(question.getText().toString());
            list.performItemClick(null, 2, 2);
            app.run(300);
        }
        app.waitFor(HomeActivity.class);
        List<String> sent = sent(app, me);
        assertEquals(5, sent.size());
        for (String q : answered) {
            assertTrue(q, String.join("\n", sent).contains("【" + q + "】"));
        }
    }

    /** Every message the member sent to the women of the seed data. */
    private static List<String> sent(AppDriver app, String me) {
        List<String> all = new ArrayList<>();
        for (int id = 10010; id <= 10018; id++) {
            all.addAll(app.server.messages(me, String.valueOf(id)));
        }
        return all;
    }
}
