/*
 * Shows three questions answered with radio buttons and, on save, sends the text of each checked
 * answer to the matchmaker Q&A call. On success it sets RedNServiceActivity.QUESTION_SAVE_OK as
 * the result and closes.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.request.MatchmakerQaRequest;
import com.app.model.response.MatchmakerQaResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;

import java.util.ArrayList;

/**
 * 红娘服务问题：每题选一个答案，保存后返回 RedNServiceActivity.QUESTION_SAVE_OK
 */
public class RedNQuestionsActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    /**
     * One row per question. The number of rows is also the minimum number of checked answers that
     * save() accepts.
     */
    private static final int[][] ANSWER_IDS = {
            {R.id.rednquestions_q1_answner1, R.id.rednquestions_q1_answner2, R.id.rednquestions_q1_answner3},
            {R.id.rednquestions_q2_answer_1, R.id.rednquestions_q2_answer_2, R.id.rednquestions_q2_answer_3, R.id.rednquestions_q2_answer_4},
            {R.id.rednquestions_q3_answer_1, R.id.rednquestions_q3_answer_2, R.id.rednquestions_q3_answer_3, R.id.rednquestions_q3_answer_4}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rednquestions);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.rednquestions_action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.rednquestions_action_bar_title);
        findViewById(R.id.rednquestions_answner_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> listAnswer = new ArrayList<String>();
                // Collects the visible text of each checked button, in question order, not its id.
                for (int[] ids : ANSWER_IDS) {
                    for (int id : ids) {
                        RadioButton answer = (RadioButton) findViewById(id);
                        if (answer.isChecked()) {
                            listAnswer.add(answer.getText().toString());
                        }
                    }
                }
                // The check counts checked buttons, not questions. For example, answering 2 of the
                // 3 questions gives size 2 < 3 and shows the hint.
                if (listAnswer.size() < ANSWER_IDS.length) {
                    Tools.showToast(getString(R.string.rednquestions_text_1));
                } else {
                    RequestApiData.getInstance().matchmakerQa(new MatchmakerQaRequest(listAnswer),
                            MatchmakerQaResponse.class, RedNQuestionsActivity.this);
                }
            }
        });
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("请稍后");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (object instanceof MatchmakerQaResponse) {
            MatchmakerQaResponse response = (MatchmakerQaResponse) object;
            // The server message is shown in every case. Only isSucceed 1 sets the result and
            // closes the screen.
            Tools.showToast(response.getMsg());
            if (response.getIsSucceed() == 1) {
                setResult(RedNServiceActivity.QUESTION_SAVE_OK);
                finish();
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Failures show strMsg exactly as received.
        Tools.showToast(strMsg);
    }
}
