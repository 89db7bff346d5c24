/*
 * Walks the user through up to five registration questions. Each question is shown in a list
 * header with a portrait, the question text and a numbered title, above a list of answer choices.
 * Questions come from the application's cached GetRegisterQAResponse or from a refresh request,
 * and initData pops the next QaInfo off mQaList, fills the header and hands its answers to the
 * adapter. Tapping an answer sends it; whether that request succeeds or fails, the tag is appended
 * to tags, mPage advances and the screen either shows the next question or finishes at five. The
 * activity is the callback for both requests and tells them apart by API path.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Answer;
import com.app.model.QaInfo;
import com.app.model.request.GetRegisterQARequest;
import com.app.model.request.SendRegQaAnswerRequest;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.SendRegQaAnswerResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;

public class MaleAsk4InfoActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    /**
     * Set to this in onCreate before initView runs, because initView uses it for fragments,
     * dialogs and resources.
     */
    private YYBaseActivity mContext;
    /**
     * Built from mContext in onCreate and used to inflate both the header and the adapter's rows.
     */
    private LayoutInflater mInflater;

    private View mHeaderView;
    private ImageView mPortraitIv; // 头像
    private TextView mQuestionTv;// 问题
    private TextView mQuestionNumTv;// 问题的编号
    private ListView mListView;// 答案列表

    private MaleAskInfoAdapter mAdapter;

    /**
     * Queue of pending questions; initData removes from the front, so each question is shown once.
     * It stays null until the cache or a refresh supplies a list.
     */
    private ArrayList<QaInfo> mQaList; // 后台返回的问题列表
    /**
     * Counts answered questions. sendAnswers sends mPage + 1 as the question number, each answer
     * reply (success or failure) adds one, and when it reaches 5 the screen closes.
     */
    private int mPage; // 默认是0 回答一个问题，增加一页

    // 每次回答一题，page就增加一个。当num 与 page相等时候就不能回答了 目前就5次
    private static final int QA_MEMBER_SIZE = 5;

    /**
     * Tag of the question on screen; it is appended to tags once that question is answered.
     */
    private String tag;
    private String question;

    /**
     * Passed as the last format argument of the numbered title.
     */
    private String mQaQuestion;

    private String memberId; // 人员ID
    private String memberImageUrl; // 人员头像地址

    /**
     * Comma-joined tags of the answered questions, e.g. "a" after the first answer and "a,b" after
     * the second; it is sent with each refresh request.
     */
    private String tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.male_ask_4_info_main_layout);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        initView();
        initData();
    }

    private void initView() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) mContext.getSupportFragmentManager().findFragmentById(
                R.id.male_ask_info_action_bar_fragment);
        actionBarFragment.setTitleName(getResources().getString(R.string.redn_text_13));
        // The refresh button shows the loading dialog itself and then requests a new question set.
        actionBarFragment.setRightBtnImage(R.drawable.btn_refresh_selector,
                new ActionBarFragment.IActionBarRightBtnOnClickListener() {

                    @Override
                    public void onClick(View view) {
                        mContext.showLoadingDialog("正在刷新...");
                        refreshData();
                    }
                });
        // 头部部分
        mHeaderView = mInflater.inflate(R.layout.male_ask_info_list_header_view, null);
        mPortraitIv = (ImageView) mHeaderView.findViewById(R.id.male_ask_info_portrait_iv);
        mQuestionTv = (TextView) mHeaderView.findViewById(R.id.male_ask_info_question_tv);
        mQuestionNumTv = (TextView) mHeaderView.findViewById(R.id.male_ask_info_question_num_tv);

        // 下面的列表
        mListView = (ListView) findViewById(R.id.male_ask_info_listview);
        // The header takes list position 0, so answer rows start at position 1.
        mListView.addHeaderView(mHeaderView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onCBtn(mContext, "listItemClick");
                // parent.getAdapter() is the header-wrapping adapter, which maps the position past
                // the header. The header was added with no data, so tapping it gives null and
                // sends nothing.
                Answer anwers = (Answer) parent.getAdapter().getItem(position);
                if (anwers != null) {
                    sendAnswers(anwers.getId());
                }
            }
        });
        mAdapter = new MaleAskInfoAdapter();
        GetRegisterQAResponse registerQA = YYApplication.getInstance_2().getRegisterQA();
        // With no cached set, the adapter is left unattached until the first refresh reply
        // attaches it.
        if(registerQA!=null){
            mQaQuestion = registerQA.getQaQuestion();
            mQaList = registerQA.getQaList();
            mListView.setAdapter(mAdapter);
        }
    }

    // 构建对应的数据情况
    private void initData() {
        QaInfo qaInfo = null;
        // Does nothing once five answers are in, or while no question list exists.
        if (mPage < QA_MEMBER_SIZE && mQaList != null) {
            if (mQaList.size() > 0) {
                // An empty queue leaves qaInfo null, so the header keeps the previous member,
                // question and tag while the numbered title still advances.
                qaInfo = mQaList.remove(0);
            }
            if (qaInfo != null) {
                memberId = qaInfo.getUid();
                memberImageUrl = qaInfo.getHeadUrl();
                question = qaInfo.getQuestion();
                tag = qaInfo.getTag();
            }
            // Worked case: on the first question mPage is 0, so the title is formatted with 1, 5
            // and mQaQuestion.
            String qaNum = getResources().getString(R.string.str_male_ask_info_question_num_title, mPage + 1,
                    QA_MEMBER_SIZE, mQaQuestion);
            SpannableString style = new SpannableString(qaNum);
            // Colours the characters at indices 1 and 2 of the formatted title; the end index 3 is
            // exclusive.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#323232")), 1, 3,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mQuestionNumTv.setText(style);

            // 加载网络图片
            if (!StringUtils.isEmpty(memberImageUrl)) {
                int maxW = 0;
                int maxH = 0;
                try {
                    maxW = mPortraitIv.getLayoutParams().width;
                    maxH = mPortraitIv.getLayoutParams().height;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Zero or negative sizes fall back to the dimension resources. That covers
                // MATCH_PARENT (-1), WRAP_CONTENT (-2), and missing layout params, whose exception
                // was caught above.
                if (maxH <= 0 || maxW <= 0) {
                    maxW = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_width);
                    maxH = (int) mContext.getResources().getDimension(R.dimen.yf_slip_finished_title_iv_height);
                }
                if (LogUtils.DEBUG) {
                    LogUtils.d("bindDefaultItem imageLoader.get = maxW " + maxW + ", maxH " + maxH);
                }
                YYApplication.getInstance_2().getPhotoAlbumImgLoader()
                        .get(memberImageUrl,
                                VolleyUtil.getImageListener(mPortraitIv, R.drawable.user_icon_default,
                                        R.drawable.user_icon_default), maxW, maxH, true);
            }

            mQuestionTv.setText(question);
            if (qaInfo != null) {
                // Only a newly popped question replaces the answers; otherwise
                // notifyDataSetChanged just redraws the existing ones.
                mAdapter.setData(qaInfo.getListAnswer());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sendAnswers(int anwersId) {
        showLoadingDialog("正在加载...");
        // Sends the current question's tag, the chosen answer id, the member id and mPage + 1 as
        // the 1-based question number.
        RequestApiData.getInstance().sendRegQaAnswer(
                new SendRegQaAnswerRequest(tag, anwersId, memberId, mPage + 1),
                SendRegQaAnswerResponse.class, this);
    }

    private void refreshData() {
        // tags is null before the first answer, and after that holds the comma list of answered
        // tags.
        RequestApiData.getInstance().getRegisterQA(new GetRegisterQARequest(tags),
                GetRegisterQAResponse.class, this);
    }

    @Override
    public void onResponeStart(final String apiName) {
        if ("/recommend/getRegisterQA".equals(apiName)) {
            mContext.showLoadingDialog("正在刷新...");
        }
        // For either request, pressing back on the dialog removes that request's task from
        // RequestApiData.
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    if ("/recommend/getRegisterQA".equals(apiName)
                            || "/recommend/sendRegQaAnswer".equals(apiName)) {
                        RequestApiData.getInstance().removeAsyncTask(MaleAsk4InfoActivity.this, apiName);
                    }
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long total, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if ("/recommend/getRegisterQA".equals(apiName)) {
            GetRegisterQAResponse response = (GetRegisterQAResponse) object;
            mQaQuestion = response.getQaQuestion();
            // First data for a screen opened without a cache: the queue is created and the adapter
            // attached here.
            if (mQaList == null) {
                mQaList = new ArrayList<QaInfo>();
                mListView.setAdapter(mAdapter);
            }
            // Replaces any questions still queued with the new set, then shows the first of them.
            mQaList.clear();
            mQaList.addAll(response.getQaList());
            initData();
            mContext.dismissLoadingDialog();
        } else if ("/recommend/sendRegQaAnswer".equals(apiName)) {
            // Records the answered tag and advances. On the fifth answer mPage reaches 5 and the
            // screen finishes instead of loading another question.
            if (StringUtils.isEmpty(tags)) {
                tags = tag;
            } else {
                tags = tags + "," + tag;
            }
            mPage++;
            dismissLoadingDialog();
            if (mPage == QA_MEMBER_SIZE) {
                finish();
            } else {
                initData();
            }
            RequestApiData.getInstance().removeAsyncTask(this, apiName);
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        if ("/recommend/getRegisterQA".equals(apiName)) {
            Tools.showToast("刷新失败!");
        } else if ("/recommend/sendRegQaAnswer".equals(apiName)) {
            // A failed answer is counted the same as a successful one, so the sequence still moves
            // on.
            if (StringUtils.isEmpty(tags)) {
                tags = tag;
            } else {
                tags = tags + "," + tag;
            }
            mPage++;
            if (mPage == QA_MEMBER_SIZE) {
                finish();
            } else {
                initData();
            }
        }
        // Every failure, for either request, closes the dialog and drops that request's task.
        mContext.dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, apiName);
    }

    private void addData() {
        // Fills the adapter with five Answer objects that share one fixed text and have no id set
        // here; notifyDataSetChanged is not called.
        ArrayList<Answer> list = new ArrayList<Answer>();
        for (int i = 0; i < 5; i++) {
            Answer info = new Answer();
            info.setText("吃饭睡觉");
            list.add(info);
        }
        mAdapter.setData(list);

    }

    /**
     * Answer choices for the current question; the positions it sees exclude the list header.
     */
    class MaleAskInfoAdapter extends BaseAdapter {

        private ArrayList<Answer> listAnwers = new ArrayList<Answer>();


        @Override
        public int getCount() {
            return listAnwers.size();
        }

        /**
         * Copies the given answers into the adapter's own list, and a null list leaves it empty;
         * initData calls notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<Answer> list) {
            listAnwers.clear();
            if (list != null) {
                listAnwers.addAll(list);
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end return null instead of throwing.
            if (listAnwers != null && position < getCount()) {
                return listAnwers.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.male_ask_info_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.male_ask_info_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Answer anwers = listAnwers.get(position);
            holder.textView.setText(anwers.getText());
            return convertView;
        }

    }

    /**
     * Caches the answer TextView for a recycled row.
     */
    static class ViewHolder {
        TextView textView;
    }
}
