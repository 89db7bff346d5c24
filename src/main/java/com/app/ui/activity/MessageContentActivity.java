/*
 * Runs a one-to-one chat screen. It reads the other user from the "userBase" extra, sets the
 * title, then either builds the input area at once (uid "1", or opened from recent contacts or
 * admin messages) or first asks the server about the chat relationship. The server's reply picks
 * either the Q&A fragment, or the message fragment plus one of five bottom-bar states: nothing,
 * the input bar, a paid reply button, a self-introduction button or a bottle hint. The bottom bar
 * switches among text, voice and smiley input through view visibility and the isShowVoice flag.
 * Text, quick replies and recorded voice are all sent through messageContenFragment, while network
 * results arrive by API path and recording results arrive over the event bus.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.constants.SystemConstants;
import com.app.db.YouYuanDb;
import com.app.event.EventHeadMenuDelete;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.CheckUserRelationshipRequest;
import com.app.model.request.ReplyCallRequest;
import com.app.model.response.CheckUserRelationshipResponse;
import com.app.model.response.ReplyCallResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.ui.fragment.MessageContenFragment;
import com.app.ui.fragment.MessageQaFragment;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.RecordVoiceDialog;
import com.app.widget.SmileyView;
import com.app.widget.dialog.CommonDiaLog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.Toast;

import java.io.File;

public class MessageContentActivity extends MediaPlayerActivity implements
		NewHttpResponeCallBack, View.OnClickListener {
	/**
	 * Other party, passed in through the "userBase" extra; when it is null, mUid stays null and no
	 * title is set.
	 */
	private UserBase mUserBase;
	private TextView replyBtn;
	/**
	 * Copied from mUserBase in initTitle; the value "1" selects a conversation whose bottom area
	 * is hidden and which is marked read on entry.
	 */
	private String mUid;
	private LinearLayout editLayout;
	private LinearLayout smileyViewLayout;
	private EditText editText;
	/**
	 * Set only when getFragmentByTag builds the message fragment; text, quick-reply, voice and
	 * self-introduction messages all go through it, so on the Q&A path it stays null.
	 */
	private MessageContenFragment messageContenFragment;
	/**
	 * Loaded from resources on the first quick-reply click and reused afterwards.
	 */
	private String[] quickReplyArray;
	/**
	 * 存放问答模块的数据和逻辑
	 */
	private MessageQaFragment mMessageQaFragment;
	private ImageView voiceIView, faceView, replyView;
	private TextView sendView;
	private Button voiceHintBtn;

	/** 语音提示框 */
	private RecordVoiceDialog voiceDialog;

	/** 提示用户是否符合聊天要求 */
	private TextView hintTextView;

	/**
	 * Pay page URL stored by showReplyBtn and opened when the reply button is clicked outside
	 * self-introduction mode.
	 */
	private String mPayUrl;

	/**
	 * Reply types sent by the server, matched in onSuccess to pick the bottom-bar state.
	 */
	private static final int REPLY_TYPE_SHOW_NONE = 0;
	private static final int REPLY_TYPE_SHOW_REPLY = 1;
	private static final int REPLY_TYPE_REPLY_ASK_CONTACT = 2;
	private static final int REPLY_TYPE_REPLY_INTRODUCE_SELF = 3;
	private static final int REPLY_TYPE_REPLY_BOTTLE_SEND_HINT = 4;
	/**
	 * True while text input is showing, so the next voice-icon click switches to voice; the voice
	 * icon flips it, and the other input actions set it back to true.
	 */
	private boolean isShowVoice = true;
	/**
	 * Each tag both selects which fragment getFragmentByTag builds and names that fragment in the
	 * transaction.
	 */
	private final String FLAG_MESSAGE_CONTEN_FRAGMENT = "MessageContenFragment";
	private final String FLAG_MESSAGE_QA_FRAGMENT = "MessageQaFragment";
	/** 是否是自我介绍 */
	private boolean isIntroduceSelf = false;
	/**
	 * 控制"查看他人信息"主界面按钮加载的类型
	 */
	private int userInfoBtnType = 0;

	/** 写信次数 */
	private int writeCardCount = -1;

	/**
	 * initTitle must run before the branch because it fills mUid, which the "1" check reads.
	 * Conversations that skip the relationship request build their views at once; all others wait
	 * for onSuccess to call initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_content_layout);
		mUserBase = (UserBase) getIntent().getSerializableExtra("userBase");
		initTitle();
		String from = getIntent().getStringExtra("from");
		if ("1".equals(mUid) || "recentlyContactActivity".equals(from)
				|| "adminMessage".equals(from)) {
			showLoadingDialog("正在加载数据");
			initView();
			// 从最近联系人进入时显示输入栏
			if (editLayout != null && "recentlyContactActivity".equals(from)) {
				editLayout.setVisibility(View.VISIBLE);
			}
		} else {
			checkUserRelationship();
		}
	}

	/**
	 * Binds the action bar, the reply button and the edit layout before any network reply, so the
	 * show* methods can use them on either path. For uid "1" it marks the conversation read,
	 * deletes head menu 5 (posting EventHeadMenuDelete(5) from the database callback) and hides
	 * the bottom area.
	 */
	private void initTitle() {
		ActionBarFragment actionBarFragment = (ActionBarFragment) this
				.getSupportFragmentManager().findFragmentById(
						R.id.message_chat_list_action_bar_fragment);
		if (mUserBase != null) {
			String nickname = mUserBase.getNickName();
			if (!StringUtils.isEmpty(nickname)) {
				actionBarFragment.setTitleName(nickname);
			}
			mUid = mUserBase.getId();
		}
		actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
				new ActionBarFragment.IActionBarLeftOnClickListener() {

					@Override
					public void onClick(View v) {
						// 统计 点击返回按钮
						UmsAgent.onCBtn(mContext, "btnBack");
						// Hides the keyboard before finishing so it is not left open over the
						// previous screen.
						Tools.hideSystemSoftInputKeyboard(editText);
						finish();
					}
				});
		replyBtn = (TextView) findViewById(R.id.reply_ask_contact_tv);
		replyBtn.setOnClickListener(this);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		// 底部区域，与uid为1的用户聊天时隐藏
		RelativeLayout bottomlayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		if (!"1".equals(mUid)) {
			bottomlayout.setVisibility(View.VISIBLE);
		} else {
			YouYuanDb mydb = YouYuanDb.getInstance();
			mydb.setRead(mUid);
			mydb.deleteHeadMenu(5, new YouYuanDb.IGetDBCallBack<Void>() {

				@Override
				public void callBack(Void result) {
					EventBusHelper.getDefault().post(
							new EventHeadMenuDelete(5));
				}
			});
			bottomlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this activity on the event bus, installs the message fragment and wires every
	 * bottom-bar control; onDestroy undoes the registration.
	 */
	private void initView() {
		EventBusHelper.getDefault().register(this);
		addFragment(FLAG_MESSAGE_CONTEN_FRAGMENT, R.id.fragment_container);

		// 初始化提示是否符合对方要求的控件
		hintTextView = (TextView) findViewById(R.id.hint_text_view);
		// 判断与此人是否符合聊天要求，默认是符合的
		int isConformMatcher = getIntent().getIntExtra("IsConformMatcher", 1);
		// An "IsConformMatcher" value of 0 shows a warning whose pronoun follows the gender: 0
		// picks the first form, any other value the second, and a null mUserBase keeps "Ta".
		if (isConformMatcher == 0) {
			String they = "Ta";
			if (mUserBase != null) {
				int gender = mUserBase.getGender();
				if (gender == 0) {
					they = "他";
				} else {
					they = "她";
				}
			}
			hintTextView.setText("你不符合对方征友要求，可能不会收到回信，建议与其" + they
					+ "人联系");
			hintTextView.setVisibility(View.VISIBLE);
		}

		voiceIView = (ImageView) findViewById(R.id.voice_img);
		voiceIView.setOnClickListener(this);
		voiceHintBtn = (Button) findViewById(R.id.voice_hint_btn);
		// Press-and-hold recording. The dialog is created on the first touch. ACTION_DOWN opens it
		// with a name made of the current user's id, an underscore and the current milliseconds
		// (user 42 at 1000 gives "42_1000"), and ACTION_UP closes it. With no current user nothing
		// opens, and returning false leaves the event to the button.
		voiceHintBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (voiceDialog == null) {
					voiceDialog = new RecordVoiceDialog(
							MessageContentActivity.this);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					User user = YYApplication.getInstance_2().getCurrentUser();
					if (user != null) {
						voiceDialog.show(user.getId() + "_"
								+ System.currentTimeMillis());
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (voiceDialog.isShowing()) {
						voiceDialog.dismiss();
					}
				}
				return false;
			}
		});
		editText = (EditText) findViewById(R.id.edit_text);
		// Tapping the box switches back to text mode the same way as the edit_text branch of
		// onClick; returning false lets the EditText still run its own touch handling.
		editText.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					voiceIView.setImageResource(R.drawable.voice);
					voiceHintBtn.setVisibility(View.GONE);
					editText.setVisibility(View.VISIBLE);
					smileyViewLayout.setVisibility(View.GONE);
					isShowVoice = true;
					Tools.showSystemSoftInputKeyboard(editText);
				}
				return false;
			}
		});
		faceView = (ImageView) findViewById(R.id.face_img);
		faceView.setOnClickListener(this);
		replyView = (ImageView) findViewById(R.id.reply_img);
		replyView.setOnClickListener(this);

		smileyViewLayout = (LinearLayout) findViewById(R.id.smiley_view_layout);
		SmileyView smileyView = (SmileyView) findViewById(R.id.smiley_view);
		// Smileys picked in the panel are inserted into editText through this binding.
		smileyView.bindEditText(editText);
		sendView = (TextView) findViewById(R.id.send_btn);
		sendView.setOnClickListener(this);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (LogUtils.DEBUG) {
					LogUtils.e("setOnEditorActionListener 点击键盘发送" + "actionId "
							+ actionId + ",  event "
							+ (event != null ? event.getKeyCode() : "null"));
				}

				// Search action, Enter or D-pad centre hide the keyboard and go through the Send
				// button's click path, so keyboard sends get the same empty-text check as a tap on
				// Send.
				if (actionId == EditorInfo.IME_ACTION_SEARCH // 按下IME（input
																// method
																// editor
																// ）键盘的搜索键
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) // 按下回车键
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER // 按下TrackBall
						)) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					sendView.performClick();
				}
				// Returning false keeps the editor's default action handling.
				return false;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text shows Send; empty text shows the quick-reply icon instead.
				if (s != null && s.length() > 0) {
					sendView.setVisibility(View.VISIBLE);
					replyView.setVisibility(View.GONE);
				} else {
					replyView.setVisibility(View.VISIBLE);
					sendView.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 请求新的检查聊天关系的接口
	 */
	private void checkUserRelationship() {
		CheckUserRelationshipRequest request;
		request = new CheckUserRelationshipRequest(mUid);
		RequestApiData.getInstance().checkUserRelationship(request,
				CheckUserRelationshipResponse.class, this);
	}

	/**
	 * 提交自我介绍
	 * 
	 * @param toUserId
	 *            要发送的人的uid
	 */
	private void replyIntroduceSelf(String toUserId) {
		// The result reaches onSuccess under "/msg/replyCall".
		ReplyCallRequest request;
		request = new ReplyCallRequest(toUserId);
		RequestApiData.getInstance().replyCall(request, ReplyCallResponse.class,
				this);
	}

	/**
	 * Replaces the container's content with a new fragment for the tag, so installing the Q&A
	 * fragment drops the message fragment. commitAllowingStateLoss lets the commit go through
	 * after state has been saved, as when a network reply arrives late, and the catch stops any
	 * remaining IllegalStateException from crashing.
	 */
	private void addFragment(String flagFragment, int id) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction trsFragment = fragmentManager.beginTransaction();
		trsFragment.replace(id, getFragmentByTag(flagFragment), flagFragment);
		try {
			trsFragment.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据传进来的Tag创建对应的Fragment
	 */
	private Fragment getFragmentByTag(String flagFragment) {
		Fragment fragment = null;
		if (FLAG_MESSAGE_CONTEN_FRAGMENT.equals(flagFragment)) {
			MessageContenFragment contenFragment = new MessageContenFragment();
			fragment = contenFragment;
			messageContenFragment = contenFragment;
		} else if (FLAG_MESSAGE_QA_FRAGMENT.equals(flagFragment)) {
			mMessageQaFragment = MessageQaFragment.newInstance(mUid);
			fragment = mMessageQaFragment;
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each branch that matches sends an analytics click first.
		int id = v.getId();
		if (id == R.id.voice_img) { // 按住说话
			UmsAgent.onCBtn(mContext, "chatVoiceIconClick");
			// Going to voice hides text, smileys and keyboard and shows the quick-reply icon.
			// Going back restores the box and picks Send or quick reply from whether it holds
			// text.
			if (isShowVoice) {
				voiceIView.setImageResource(R.drawable.soft_icon);
				voiceHintBtn.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				smileyViewLayout.setVisibility(View.GONE);
				replyView.setVisibility(View.VISIBLE);
				sendView.setVisibility(View.GONE);
				Tools.hideSystemSoftInputKeyboard(editText);
			} else {
				voiceIView.setImageResource(R.drawable.voice);
				voiceHintBtn.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				String temp = editText.getText().toString();
				if (!StringUtils.isEmpty(temp)) {
					sendView.setVisibility(View.VISIBLE);
					replyView.setVisibility(View.GONE);
				} else {
					replyView.setVisibility(View.VISIBLE);
					sendView.setVisibility(View.GONE);
				}
				smileyViewLayout.setVisibility(View.GONE);
				Tools.showSystemSoftInputKeyboard(editText);
			}
			isShowVoice = isShowVoice ? false : true;
		} else if (id == R.id.edit_text) { // 文本输入
			UmsAgent.onCBtn(mContext, "chatEditIconClick");
			voiceIView.setImageResource(R.drawable.voice);
			voiceHintBtn.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			smileyViewLayout.setVisibility(View.GONE);
			isShowVoice = true;
			Tools.showSystemSoftInputKeyboard(editText);
		} else if (id == R.id.face_img) { // 表情
			UmsAgent.onCBtn(mContext, "chatFaceIconClick");
			voiceIView.setImageResource(R.drawable.voice);
			voiceHintBtn.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			// The smiley panel toggles: when hidden it opens and the keyboard closes, otherwise
			// the keyboard opens and the panel closes.
			if (!smileyViewLayout.isShown()) {
				smileyViewLayout.setVisibility(View.VISIBLE);
				Tools.hideSystemSoftInputKeyboard(editText);
			} else {
				Tools.showSystemSoftInputKeyboard(editText);
				smileyViewLayout.setVisibility(View.GONE);
			}
			isShowVoice = true;
		} else if (id == R.id.reply_img) { // 回复快捷项
			UmsAgent.onCBtn(mContext, "chatQuickReplyIconClick");
			if (quickReplyArray == null) {
				quickReplyArray = getResources().getStringArray(
						R.array.quick_reply_array);
			}
			// The chosen quick-reply string is sent at once through the message fragment and never
			// passes through editText.
			CommonDiaLog diaLog = CommonDiaLog.newInstance(
					7, quickReplyArray,
					new CommonDiaLog.DialogItemListener() {
						@Override
						public void onItemClickListener(int position,
								String data) {
							if (messageContenFragment != null) {
								messageContenFragment.sendMessage(data);
							}

						}
					});
			diaLog.show(getSupportFragmentManager());
			Tools.hideSystemSoftInputKeyboard(editText);
		} else if (id == R.id.send_btn) { // 发送
			// 统计 点击发送
			UmsAgent.onCBtn(mContext, "chatSendIconClick");
			voiceIView.setImageResource(R.drawable.voice);
			voiceHintBtn.setVisibility(View.GONE);
			if (editText != null) {
				editText.setVisibility(View.VISIBLE);
			}
			sendView.setVisibility(View.GONE);
			// Empty input shows a toast and returns; the flag is reset only after a real send
			// attempt.
			if (editText == null) {
				if (LogUtils.DEBUG) {
					LogUtils.e("发送输入框mInputEdittext为空了！！！");
				}
				return;
			} else {
				String content = editText.getText().toString();
				if (StringUtils.isEmpty(content)) {
					Tools.showToast("请输入消息内容");
					return;
				} else if (messageContenFragment != null) {
					messageContenFragment
							.sendMessage(editText.getText().toString());
				}
				isShowVoice = true;
			}

		} else if (id == R.id.reply_ask_contact_tv) {
			// Reply types 2 and 3 from the last relationship check decide the button's action:
			// request a self-introduction to the other user, or open the stored pay URL in a web
			// view.
			if (isIntroduceSelf) {
				if (mUserBase != null) {
					UmsAgent.onCBtn(mContext,
							"chatReplayAndSelfIntroductionClick");
					replyIntroduceSelf(mUserBase.getId());
				}
			} else {
				UmsAgent.onCBtn(mContext, "chatReplayAndContactWayClick");
				showWebViewActivity(mPayUrl, "购买服务");
			}
		}

	}

	/**
	 * 清空editText
	 */
	public void clearEditText() {
		// Does nothing before initView has bound the box.
		if (editText != null) {
			editText.setText("");
		}
	}

	/**
	 * On the Q&A path initView never runs, so this activity may not have registered; any exception
	 * from unregistering is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.hideSystemSoftInputKeyboard(editText);
		try {
			EventBusHelper.getDefault().unregister(this);
		} catch (Exception e) {
		}
		
	}

	/**
	 * 显示购买提示
	 */
	public void showReplyBtn(String btnText, String payUrl) {
		// The server's button text is used when non-empty, otherwise the default string; payUrl is
		// stored even if the button view is missing.
		if (replyBtn != null) {
			replyBtn.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(btnText)) {
				replyBtn.setText(btnText);
			} else {
				replyBtn.setText(R.string.str_reply_ask_contact);
			}
		}
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
		}
		mPayUrl = payUrl;
	}

	/**
	 * 显示自我介绍
	 */
	public void showReplyIntroduceSelfBtn() {
		// Leaves mPayUrl untouched; the click does the introduction only because onSuccess set
		// isIntroduceSelf beforehand.
		if (replyBtn != null) {
			replyBtn.setVisibility(View.VISIBLE);
			replyBtn.setText(R.string.str_reply_introduce_self);
		}
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送瓶子的提示
	 */
	public void showBottleSendHint() {
		// Unlike the other states this also hides the keyboard and reveals a separate hint view,
		// which none of the other show methods hide again.
		if (replyBtn != null) {
			replyBtn.setVisibility(View.GONE);
		}
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
		}
		Tools.hideSystemSoftInputKeyboard(editText);
		findViewById(R.id.bottle_send_hint_tv).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示输入栏
	 */
	public void showEditText() {
		// Hides the reply button and brings back the input bar.
		if (replyBtn != null) {
			replyBtn.setVisibility(View.GONE);
		}
		if (editLayout != null) {
			editLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 空白，不显示输入栏
	 */
	public void showNone() {
		// Hides both the reply button and the input bar.
		if (replyBtn != null) {
			replyBtn.setVisibility(View.GONE);
		}
		if (editLayout != null) {
			editLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Button type from the last relationship check; 0 until one arrives.
	 */
	public int getUserInfoBtnType() {
		return userInfoBtnType;
	}

	/**
	 * Stays -1 until the relationship response arrives.
	 */
	public int getWriteCardCount() {
		return writeCardCount;
	}

	@Override
	public void onResponeStart(String apiName) {
		// Only these two API paths show a loading dialog; any other path is ignored.
		if ("/msg/newUserRelationship".equals(apiName)) {
			showLoadingDialog("正在加载数据");
		} else if ("/msg/replyCall".equals(apiName)) {
			showLoadingDialog("加载中...");
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		// 兼容新版检查聊天关系的接口
		if ("/msg/newUserRelationship".equals(apiName)) {
			if (object instanceof CheckUserRelationshipResponse) {
				CheckUserRelationshipResponse response = (CheckUserRelationshipResponse) object;

				// 查看他人信息界面的按钮类型
				userInfoBtnType = response.getUserInfoBtnType();
				writeCardCount = response.getWriteCardCount();
				int isShowQa = response.getIsShowQa();
				if (isShowQa == 1) {
					addFragment(FLAG_MESSAGE_QA_FRAGMENT, R.id.fragment_container);
				} else if (isShowQa == 0) {
					initView();
					int replytype = response.getReplyType();
					switch (replytype) {
					case REPLY_TYPE_SHOW_NONE:
						showNone();
						break;
					case REPLY_TYPE_SHOW_REPLY:
						showEditText();
						String content = response.getContent();
						if (!StringUtils.isEmpty(content)) {
							// 第一次进入聊天界面时的消息指引提示
							int isShowMsgGuide = getIntent().getIntExtra(
									"isShowMsgGuide", 1);
							// The guide text shows only when the "isShowMsgGuide" extra is 0
							// (default 1); the database then records it for mUid.
							if (isShowMsgGuide == 0) {
								hintTextView.setText(content);
								hintTextView.setVisibility(View.VISIBLE);
								YouYuanDb youYuanDb = YouYuanDb.getInstance();
								youYuanDb.setShowMsgGuide(mUid);
							}
						}
						break;
					case REPLY_TYPE_REPLY_ASK_CONTACT:
						isIntroduceSelf = false;
						showReplyBtn(response.getBtnText(),
								response.getPayUrl());
						break;
					case REPLY_TYPE_REPLY_INTRODUCE_SELF:
						isIntroduceSelf = true;
						showReplyIntroduceSelfBtn();
						break;
					case REPLY_TYPE_REPLY_BOTTLE_SEND_HINT:
						showBottleSendHint();
						break;
					default:
						break;
					}
				}
			}
		} else if ("/msg/replyCall".equals(apiName)) {
			ReplyCallResponse response = (ReplyCallResponse) object;
			int isSucceed = response.getIsSucceed();
			// On success with content, the introduction text is sent through the message fragment
			// with the false flag and the bottom bar is cleared; otherwise the server's message is
			// toasted.
			if (isSucceed == 1) {// 自我介绍已成功
				String content = response.getContent();
				if (!StringUtils.isEmpty(content)) {
					messageContenFragment.sendMessage(content, false);
					showNone();
				}
			} else {
				Tools.showToast(response.getMsg());
			}
			dismissLoadingDialog();
		}
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
			String strMsg) {
		// A token error also broadcasts "com.yy.RESET_LOGIN" with the code and message; after that
		// any non-empty message is toasted, the dialog closed and the task removed.
		if (errorNo == SystemConstants.SYS_USER_TOKEN_ERROR) {
			Intent mIntent = new Intent("com.yy.RESET_LOGIN");
			mIntent.putExtra("errorCode", errorNo);
			mIntent.putExtra("errorMsg", strMsg);
			YYApplication.getInstance_2().sendBroadcast(mIntent);
		}
		if (!StringUtils.isEmpty(strMsg)) {
			Tools.showToast(strMsg);
		}
		dismissLoadingDialog();
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open smiley panel takes the first Back press and consumes it; only the next press
		// reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && smileyViewLayout != null
				&& smileyViewLayout.getVisibility() == View.VISIBLE) {
			smileyViewLayout.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * A single toast reused for recording notices, so quick updates replace its text instead of
	 * stacking.
	 */
	private Toast toastRemaining;

	private void noticeAudioMsg(String msg) {
		if (toastRemaining == null) {
			toastRemaining = Toast.makeText(mContext, msg, 0);
			toastRemaining.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toastRemaining.setText(msg);
		}
		toastRemaining.show();
	}

	/**
	 * Called on the main thread by the event bus to show recording status text.
	 */
	public void onEventMainThread(EventRecordStatus event) {
		if (event != null) {
			noticeAudioMsg(event.msg);
		}
	}

	/**
	 * A finished recording's file and length go to the message fragment; on the Q&A path that
	 * fragment is null and nothing is sent.
	 */
	public void onEventMainThread(EventRecordComplete event) {
		if (event != null) {
			File file = new File(event.filePath);
			if (messageContenFragment != null) {
				messageContenFragment.sendVoiceMessage(file, event.timeLength);
			}
		}
	}

}
