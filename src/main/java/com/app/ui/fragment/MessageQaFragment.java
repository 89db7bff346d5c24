/*
 * Shows a question-and-answer message series with one user. The series is fetched once per
 * fragment instance, drawn through MessageChatAdapter, and the offered answers are listed as
 * tappable rows. Both the first fetch and each answer post come back to this fragment as a
 * GetMsgQAResponse, so every reply replaces the whole list and answer area with the server's new
 * state. The host must be a MessageContentActivity, which also supplies the loading dialog, the
 * chat partner extra and the player used by voice rows.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.Message;
import com.app.model.QaMsg;
import com.app.model.UserBase;
import com.app.model.request.GetMsgQARequest;
import com.app.model.request.SendMsgAnswerRequest;
import com.app.model.response.GetMsgQAResponse;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.adapter.MessageChatAdapter;
import com.app.util.Tools;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 问答系列消息：显示对方的系列消息，从给出的答案中选一个回复（回复后服务器返回新的系列）。
 */
public class MessageQaFragment extends Fragment implements NewHttpResponeCallBack {

    /**
     * The target user id from the arguments, sent with the fetch and with every answer.
     */
    private String mUid;
    private MessageContentActivity mActivity;
    private MessageChatAdapter mAdapter;
    private ListView mListView;
    private TextView mWaitReplyView;
    private TextView mReplyTitleView;
    private LinearLayout mAnswerLayout;

    public static MessageQaFragment newInstance(String uid) {
        MessageQaFragment fragment = new MessageQaFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must come from newInstance; without them getArguments() is null and this
        // line throws.
        mUid = getArguments().getString("uid");
        // The cast fails unless the host is a MessageContentActivity.
        mActivity = (MessageContentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_qa_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.msg_qa_listview);
        mWaitReplyView = (TextView) view.findViewById(R.id.msg_qa_wait_reply_tv);
        mReplyTitleView = (TextView) view.findViewById(R.id.msg_reply_title_tv);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.msg_qa_container_layout);
        // The adapter outlives view recreation, so the loaded list is reused and the request is
        // sent only when the adapter is first built.
        if (mAdapter == null) {
            mAdapter = new MessageChatAdapter(mActivity,
                    (UserBase) mActivity.getIntent().getSerializableExtra("userBase"));
            RequestApiData.getInstance().getMsgQA(new GetMsgQARequest(mUid), GetMsgQAResponse.class, this);
        }
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered with this callback.
        RequestApiData.getInstance().cancelAllTask(this);
    }

    private void showQa(GetMsgQAResponse response) {
        // The list is cleared first, so each response replaces the whole series rather than adding
        // to it.
        mAdapter.clearData();
        ArrayList<QaMsg> listQaMsg = response.getListQaMsg();
        if (listQaMsg != null) {
            ArrayList<Message> list = new ArrayList<Message>();
            // Each QaMsg is copied field by field into a Message; the send state is not set.
            for (QaMsg qaMsg : listQaMsg) {
                Message message = new Message();
                message.setId(qaMsg.getId());
                message.setContent(qaMsg.getContent());
                message.setAudioUrl(qaMsg.getAudioUrl());
                message.setAudioTime(qaMsg.getAudioTime());
                message.setCreateDate(qaMsg.getCreateDate());
                // msgType decides the side: 3 and 4 are drawn as sent by the current user.
                message.setMsgType(qaMsg.getMsgType());
                list.add(message);
            }
            mAdapter.setData(list);
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest message, which is the last one.
        mListView.setSelection(mAdapter.getCount() - 1);

        // Old answer rows are removed before rebuilding, so answers never pile up across
        // responses.
        mAnswerLayout.removeAllViews();
        ArrayList<String> listAnswer = response.getListAnswer();
        // Answers are shown only when isReply is 0 and at least one answer exists. For example,
        // isReply 0 with an empty answer list hides both the title and the answer area.
        boolean canAnswer = response.getIsReply() == 0 && listAnswer != null && listAnswer.size() > 0;
        if (canAnswer) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            for (final String answer : listAnswer) {
                TextView item = (TextView) inflater.inflate(R.layout.qa_main_list_item, mAnswerLayout, false);
                item.setText(answer);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses this fragment as the callback and GetMsgQAResponse as the response
                        // type, so the reply returns through onSuccess into showQa and redraws the
                        // series.
                        RequestApiData.getInstance().sendMsgAnswer(new SendMsgAnswerRequest(mUid, answer),
                                GetMsgQAResponse.class, MessageQaFragment.this);
                    }
                });
                mAnswerLayout.addView(item);
            }
        }
        mReplyTitleView.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
        mAnswerLayout.setVisibility(canAnswer ? View.VISIBLE : View.GONE);
        // An isReply of 1 shows a waiting note, using the server hint when given and the default
        // string otherwise; any other value hides the note.
        if (response.getIsReply() == 1) {
            String hint = response.getReplyHint();
            mWaitReplyView.setText(StringUtils.isEmpty(hint) ? getString(R.string.str_wait_her_reply) : hint);
            mWaitReplyView.setVisibility(View.VISIBLE);
        } else {
            mWaitReplyView.setVisibility(View.GONE);
        }
        // A non-empty payUrl is passed to the activity with a null first argument; otherwise the
        // activity is left as it was.
        if (!StringUtils.isEmpty(response.getPayUrl())) {
            mActivity.showReplyBtn(null, response.getPayUrl());
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        mActivity.showLoadingDialog("加载中...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        // getView() is null once the view is destroyed, so a late response is not drawn, but the
        // dialog is still dismissed.
        if (object instanceof GetMsgQAResponse && getView() != null) {
            showQa((GetMsgQAResponse) object);
        }
        mActivity.dismissLoadingDialog();
        // Every response ends by dismissing the dialog and unregistering the request, whether it
        // succeeded or failed.
        RequestApiData.getInstance().removeAsyncTask(this, apiName);
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // A failure shows the server message only when there is one, and the list stays as it was.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        }
        mActivity.dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, apiName);
    }
}
