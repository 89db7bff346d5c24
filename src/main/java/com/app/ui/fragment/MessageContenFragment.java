/*
 * Shows one conversation with the user passed in the host activity's "userBase" extra. Pages of
 * stored messages are read from the local database into a list adapter, new messages are polled
 * from the server, and text or voice messages are sent. Startup reads the first local page: if it
 * is empty the server is asked at once, otherwise the page is fed into onSuccess as if it were a
 * reply. onSuccess, and the send branch of onFailure, set the poll delay and re-arm a one-shot
 * Handler post that calls getNewMessage again. Sending closes that timer first, and onDestroy sets
 * isOnDestroy so that later replies cannot re-arm it.
 */
package com.app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.db.YouYuanDb;
import com.app.db.YouYuanDb.IGetDBCallBack;
import com.app.db.YouYuanDb.ISaveOkListener;
import com.app.model.Message;
import com.app.model.PayUrlCfg;
import com.app.model.UserBase;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.RecordMsgReadRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.RecordMsgReadResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMsgResponse;
import com.app.model.response.SendVoiceMsgResponse;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.adapter.MessageChatAdapter;
import com.app.util.Tools;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;
import com.yy.widget.LoadingDialog.IOnBackCancelListener;
import com.yy.widget.pullrefresh.PullRefreshListView;
import com.yy.widget.pullrefresh.PullRefreshListView.IXListViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-refresh listener and as the HTTP callback for each request it passes itself
 * to, so all replies share onSuccess and onFailure and are told apart by the API name string.
 */
public class MessageContenFragment extends Fragment implements
		IXListViewListener, NewHttpResponeCallBack {
	/** 消息列表的最新id，用于刷新消息列表，逻辑：最大值为最新的消息id，第一次为0（包括离线方式） */
	private String lastMsgId = "0";

	/** 是否自动更新新消息 */
	private boolean isAutoUpdateNewMessage = false;
	/** 是否打开当前用户聊天界面时还没有关闭 */
	private boolean isOnDestroy = false;
	/** 是否首次加载消息列表，与当前标志位一起作用，只作用于首次打开聊天界面，继续聊天还是保持原有的时间间隔 */
	private boolean isFirstLoad = true;
	/** 消息更新处理 */
	private Handler mUpdateMessageHandler = null;
	/** 消息快速更新时间 */
	private final long UPDATE_MESSAGE_INTERVAL_TIME = 1000;
	/** 消息更新默认时间 */
	private final long UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME = 30000;
	/** 消息列表更新的时间间隔 */
	private long intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
	
	/** 数据库查询消息总数 */
	private int dbAllMsgCount = 0;
	/** 已经加载的消息数量 */
	private int loadDbMsgCount = 0;
	/** 接收到消息 */
	private boolean isOnReceiverMsg = false;
	
	/** 每页显示数量 */
	private int pageNum = 30;
	/** 消息游标 */
	private int lastIndex = 1;
	/** 是否清除显示，只是作用于第一次加载消息 */
	private boolean isClear = false;
	
	/**
	 * Cast from getActivity() in onCreate; the host must be a MessageContentActivity or the cast
	 * throws. It supplies the loading dialog, the edit box and the write-card count used below.
	 */
	private MessageContentActivity mActivity;
	private PullRefreshListView mListView;
	private MessageChatAdapter mAdapter;
	/**
	 * Kept across onCreateView calls so the same view tree is reused when the fragment's view is
	 * recreated.
	 */
	private View rootView;
	/** 写瓶子的剩余次数 */
	private int mWriteCardCount = -1;

	/**
	 * Taken from the userBase extra and stays null when that extra is missing; every database and
	 * API call below is keyed on it.
	 */
	private String mUid;
	/** 用户基本信息 */
	private UserBase mUserBase;

	/**
	 * Last outgoing message built locally; each sendMessage or sendVoiceMessage call replaces it.
	 */
	private Message tempMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MessageContentActivity) getActivity();
		// Only a positive count is copied. Otherwise mWriteCardCount keeps -1, which turns off the
		// countdown in the send-success branches of onSuccess.
		int writeCardCount = mActivity.getWriteCardCount();
		if (writeCardCount > 0) {
			mWriteCardCount = writeCardCount;
		}
		mUserBase = (UserBase) mActivity.getIntent().getSerializableExtra("userBase");
		if (mUserBase != null) {
			mUid = mUserBase.getId();
		}
		
		// 进入好友聊天界面，证明至少是阅读了消息列表（修改内部分以上的消息状态）
		RecordMsgReadRequest recordMsgReadRequest = new RecordMsgReadRequest(mUid);
		// A null callback means the reply to this request never reaches onSuccess or onFailure.
		RequestApiData.getInstance().recordMsgRead(recordMsgReadRequest, RecordMsgReadResponse.class, null);
		
		YouYuanDb db = YouYuanDb.getInstance();
		// onSuccess and onRefresh compare loadDbMsgCount against this total. While it is still 0,
		// loadDbMsgCount < dbAllMsgCount is false, so pull-down stays off.
		db.getAllsgCount(mUid, new IGetDBCallBack<Integer>() {
			@Override
			public void callBack(Integer t) {
				dbAllMsgCount = t;
			}
		}); 
		
		isOnDestroy = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.message_content_list_layout, container, false);
		}
		// A reused rootView may still be attached to an earlier container. Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		initView();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final YouYuanDb db = YouYuanDb.getInstance();
		// Reads page lastIndex (1) of pageNum (30) stored messages for this user.
		db.getUserMsgList(mUid, lastIndex, pageNum, new IGetDBCallBack<List<Message>>() {
			@Override
			public void callBack(final List<Message> list) {
				if (list != null && list.size() > 0) {
					// Takes the newest stored id so the next getNewMessage request carries it
					// instead of the initial "0"; an empty result keeps the current value.
					db.getLastMsgId(mUid, new IGetDBCallBack<String>() {
						@Override
						public void callBack(String t) {
							if (!StringUtils.isEmpty(t)) {
								lastMsgId = t;
							}
							loadDbMsgCount += list.size();
							// isFirstLoad makes the List branch of onSuccess pick the 1-second
							// interval, so the first server poll comes one second after the stored
							// page is shown.
							isFirstLoad = true;
							onSuccess("/msg/getMsgList", list);
						}
					});
				} else {
					// With nothing stored, the server is asked immediately. isFirstLoad is cleared
					// so that the later List pass picks the 30-second interval.
					isFirstLoad = false;
					getNewMessage();
				}
			}
		});
	}
	
	private void initView() {
		mListView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
		// Pull-down starts disabled and is turned on only when fewer messages are loaded than the
		// database holds; pull-up loading is not enabled anywhere here.
		mListView.setPullRefreshHintText("查看更多消息");
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// The adapter is created once and survives view recreation, so reattaching keeps the
		// messages already shown.
		if (mAdapter == null) {
			mAdapter = new MessageChatAdapter(mActivity, mUserBase);
		}
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		if (mAdapter != null) {
			mAdapter.clearData();
		}
		// isOnDestroy is set before the timer is closed, so any reply that arrives later finds it
		// true and startUpdateTimer does nothing.
		isOnDestroy = true;
		closeUpdateTimer();
		YouYuanDb db = YouYuanDb.getInstance();
		
		//清理关闭界面的本地消息对象
		db.clearLoaclMessage();
		
		super.onDestroy();
		// Cancels the outstanding requests that use this fragment as their callback.
		RequestApiData.getInstance().cancelAllTask(this);
		if (!StringUtils.isEmpty(mUid)) {
			//标记漂流瓶消息关闭，不在收到小尾巴的信息
			db.closeBottleMsgTail(mUid);
			
			//标记已读
			if (isOnReceiverMsg) {
				db.setRead(mUid);
			}
		}
	}

	/** 发送消息 */
	public void sendMessage(String msg) {
		sendMessage(msg, true);
	}
	/** 发送消息 */
	public void sendMessage(String msg, boolean isSendServer) {
		// Empty text is ignored entirely: nothing is shown, saved or sent.
		if (!StringUtils.isEmpty(msg)) {
			if (mAdapter != null && mListView != null) {
				tempMessage = new Message();
				// The local id is the partner id followed by the current millisecond time; for
				// example, uid "123" at time 5000 gives "1235000".
				tempMessage.setId(mUid + System.currentTimeMillis());
				tempMessage.setCreateDate(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
				tempMessage.setContent(msg);
				// Type 3 is used for text here and type 4 for voice in sendVoiceMessage. The
				// adapter and the database receive the same object.
				tempMessage.setMsgType(3);
				tempMessage.setUid(mUid);
				tempMessage.setSendType(isSendServer? 1 : 2);	//发送状态，1为正在发送，2为重发
				tempMessage.setLocationText(true);
				// The message is shown and stored before the server replies. The reply later
				// changes only the adapter's send state, through setSendMsgType.
				mAdapter.sendMsg(tempMessage);
				
				YouYuanDb db = YouYuanDb.getInstance();
				db.saveMessage(tempMessage);
				
				// Scrolls to the last row so the new message is visible.
				mListView.setSelection(mListView.getCount() - 1);
				if (mActivity instanceof MessageContentActivity) {
					mActivity.clearEditText();
				}
			}
			// When isSendServer is false the message is only shown and stored. Otherwise polling
			// is stopped before sending so that no poll fires mid-send, and the send reply in
			// onSuccess or onFailure re-arms it.
			if (isSendServer) {
				closeUpdateTimer();
				sendMsgToServer(msg);
			}
		}
	}
	
	/** 发送语音消息 */
	public void sendVoiceMessage(File recordFile, long time) {
		// Nothing happens when the recording file is null or does not exist.
		if (recordFile != null && recordFile.exists()) {
			if (mAdapter != null && mListView != null) {
				tempMessage = new Message();
				tempMessage.setId(mUid + System.currentTimeMillis());
				tempMessage.setCreateDate(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
				tempMessage.setMsgType(4);
				tempMessage.setUid(mUid);
				tempMessage.setSendType(Message.SEND_LAODING);	//发送状态，1为正在发送，2为重发
				tempMessage.setLocationText(true);
				tempMessage.setAudioTime(time);
				tempMessage.setAudioUnread(false);
				tempMessage.setAudioUrl(recordFile.getPath());
				mAdapter.sendMsg(tempMessage);
				
				YouYuanDb db = YouYuanDb.getInstance();
				db.saveMessage(tempMessage);

				mListView.setSelection(mListView.getCount() - 1);
				if (mActivity instanceof MessageContentActivity) {
					mActivity.clearEditText();
				}
			}
			// Unlike text, voice is always sent to the server, so the timer is always stopped
			// here.
			closeUpdateTimer();
			
			sendMsgToServer(recordFile, time);
		}
	}

	/** 调用API接口发消息 */
	public void sendMsgToServer(String msg) {
		sendMsgToServer(msg, null, 0);
	}
	/** 调用API接口发语音消息 */
	public void sendMsgToServer(File recordFile, long time) {
		sendMsgToServer(null, recordFile, time);
	}
	// ?/msg/sendMsg
	// ?uid:返回消息要回复的用户ID
	// ?content:消息内容
	public void sendMsgToServer(String msg, File recordFile, long time) {
		// Text takes precedence: when msg is non-empty, recordFile and time are ignored.
		if (!StringUtils.isEmpty(msg)) {
			SendMsgRequest request = new SendMsgRequest(mUid, msg, "0");
			RequestApiData.getInstance().sendMsg(request, SendMsgResponse.class, this);
		} else if (recordFile != null && recordFile.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(recordFile);
				// available() gives the readable byte count of the freshly opened stream. If it
				// throws, the file length is used instead, and either value is passed to the
				// request together with the stream.
				long length = 0;
				try {
					length = is.available();
				} catch (IOException e) {
					length = recordFile.length();
				}
				SendVoiceMsgRequest sendVoiceMsgRequest = new SendVoiceMsgRequest(time, mUid, length, is, "amr");
				// The open stream is handed to the request; this method does not close it.
				RequestApiData.getInstance().sendVoiceMsg(sendVoiceMsgRequest, SendVoiceMsgResponse.class, this);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Reached with neither text nor an existing file; the toast appears only in debug
			// builds.
			if (LogUtils.DEBUG) {
				Tools.showToast("语音文件丢失");
			}
		}
	}

	/**
	 * (调用消息相关接口)消息列表，根据id获取漂流瓶 
	 */
	// ?/msg/getMsgList
	private void getNewMessage() {
		// lastMsgId stays "0" until the database or a server reply supplies a non-empty id.
		GetMsgListRequest request = new GetMsgListRequest(mUid, lastMsgId);
		RequestApiData.getInstance().getMsgList(request,
				GetMsgListResponse.class, this);
	}

	@Override
	public void onResponeStart(final String apiName) {
		LoadingDialog mLoadingDialog = mActivity.getLoadingDialog();
		if (mLoadingDialog != null) {
			// The back key on the loading dialog cancels only the message-list request; a pending
			// send keeps running.
			mLoadingDialog.setOnBackCancelListener(new IOnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					if ("/msg/getMsgList".equals(apiName)) {
						RequestApiData.getInstance().removeAsyncTask(MessageContenFragment.this, apiName);
					}
				}
			});
		}
	}
	
	@Override
	public void onLoading(String apiName, long total, long progress) {
		
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String apiName, Object object) {
		if (LogUtils.DEBUG) {
			LogUtils.d("apiName=" + apiName + ", object " + object);
		}
		// 处理获取到的数据逻辑
		if ("/msg/getMsgList".equals(apiName)) {
			if (object instanceof GetMsgListResponse) {
				GetMsgListResponse response = (GetMsgListResponse) object;
				String lastMsgId = response.getLastMsgId();
				// An empty id from the server keeps the current one, so lastMsgId is never set to
				// an empty string.
				if (!StringUtils.isEmpty(lastMsgId)) {
					this.lastMsgId = lastMsgId;
				}
				final ArrayList<Message> list = response.getListMsg();
				final YouYuanDb db = YouYuanDb.getInstance(mActivity);
				// Once the server messages are saved, page 1 is re-read from the database, so the
				// screen is rebuilt from stored data rather than from the raw reply.
				db.saveMsg(mUserBase, lastMsgId, list, new ISaveOkListener() {
					@Override
					public void onSaveOk() {
						// An empty server list leaves the adapter untouched and only sets the
						// 30-second interval.
						if (list != null && list.size() > 0) {
							// Resetting lastIndex to 1 restarts paging, so the next pull-down asks
							// for page 2 again.
							lastIndex = 1;
							db.getUserMsgList(mUid, lastIndex, pageNum, new IGetDBCallBack<List<Message>>() {
								@Override
								public void callBack(List<Message> list2) {
									if (list2 != null && list2.size() > 0) {
										// loadDbMsgCount is replaced rather than added to, because
										// the page is reloaded from the top. isClear makes the
										// List branch empty the adapter before setting this page.
										loadDbMsgCount = list2.size();
										isClear = true;
										// Re-enters onSuccess with a List, which takes the branch
										// that updates the adapter and sets the interval. The
										// poll queued below is dropped, so this call arms the only
										// one.
										closeUpdateTimer();
										onSuccess("/msg/getMsgList", list2);
									} else {
										intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
										LogUtils.v("getUserMsgList intervalTime 1");
									}
								}
							});
						} else {
							intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
							LogUtils.v("getUserMsgList intervalTime 2");
						}
					}
				});
				if (mListView != null) {
					// Example: with 30 loaded of 75 stored, pull-down stays on; with 75 of 75 it
					// is turned off.
					if (loadDbMsgCount < dbAllMsgCount) {
						mListView.setPullRefreshEnable(true);
					} else {
						mListView.setPullRefreshEnable(false);
					}
				}
			} else if (object instanceof List<?>) {
				if (LogUtils.DEBUG) {
					LogUtils.v("object instanceof List<?>");
				}
				// onActivityCreated and the reload after a save both pass a stored page here as a
				// List.
				List<Message> list = (List<Message>) object;
				if (mAdapter != null) {
					if (isClear) {
						mAdapter.clearData();
						isClear  = false;
					}
					mAdapter.setData(list);
					mAdapter.notifyDataSetChanged();
					// Posting the scroll lets the list lay out the new rows first, so the last row
					// exists when it is selected.
					mListView.post(new Runnable() {
						@Override
						public void run() {
							int count = mAdapter.getCount();
							mListView.setSelection(count - 1);
						}
					});
				}
				
				if (mListView != null) {
					if (loadDbMsgCount < dbAllMsgCount) {
						mListView.setPullRefreshEnable(true);
					} else {
						mListView.setPullRefreshEnable(false);
					}
				}
				
				// The 1-second interval is used once, after the first stored page; every later
				// List pass switches to 30 seconds.
				if (isFirstLoad) {
					intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
					isFirstLoad = false;
				} else {
					intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
				}
			} else {
				// An unexpected object type still re-arms polling, at 30 seconds.
				intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
			}
			
			startUpdateTimer();
		} else if ("/msg/sendMsg".equals(apiName)) {
			if (object instanceof SendMsgResponse) {
				SendMsgResponse response = (SendMsgResponse) object;
				int isSucceed = response.getIsSucceed();
				String msg =  response.getMsg();
				// A zero isSucceed is handled as a refusal and the row is marked failed. errType
				// picks the prompt: 9 and 15 broadcast an error code, 11 opens
				// PerfectInformationToLetter with the current user, and any other value shows the
				// server text if there is any.
				if (isSucceed == 0) {
					
					int errType = response.getErrType();
					if (errType == 9) {
		                Intent intent = new Intent("com.yy.SHOW_SAYHELLO_ERROR");
		                intent.putExtra("errorCode", SayHelloResponse.ERROR_VERIFY_PHONE);
		                intent.putExtra("errorMsg", msg);
		                YYApplication.getInstance_2().sendBroadcast(intent);
					} else if (errType == 15) {
						Intent intent = new Intent("com.yy.SHOW_SAYHELLO_ERROR");
		                intent.putExtra("errorCode", SayHelloResponse.ERROR_VERIFY_IDENTITY);
		                intent.putExtra("errorMsg", msg);
		                YYApplication.getInstance_2().sendBroadcast(intent);
					} else if (errType == 11) {
						Intent intent = new Intent(YYApplication.getInstance_2(), PerfectInformationToLetter.class);
						UserBase userBase = YYApplication.getInstance_2().getCurrentUser();
						intent.putExtra("userBase", userBase);
						mActivity.startActivity(intent);
					} else if (!StringUtils.isEmpty(msg)) {
						Tools.showToast(msg);
					}
					String loadUrl =  response.getUrl();
					// A URL in the refusal is opened in a web page before the row is marked
					// failed; without one, the row is only marked failed.
					if (!StringUtils.isEmpty(loadUrl)) {
						//打开WEB页面
						mActivity.showWebViewActivity(loadUrl, "升级会员");		
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					} else {
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					}
				} else {
					if (mAdapter != null) {
						mAdapter.setSendMsgType(Message.SEND_SUCCESS);
					}
					// Counts successful sends down from the activity's value. Starting at 2, the
					// second success reaches 0, which resets the count to -1; the prompt below
					// then shows once and later sends skip the countdown.
					if (mWriteCardCount > -1) {
						mWriteCardCount--;
					}
					
					if (mWriteCardCount == 0) {
						mWriteCardCount = -1;
						
						int tempWriteNum = mActivity.getWriteCardCount();
						// If the activity still reports 1, showBottleSendHint runs. Otherwise the
						// reply button gets the configured simple-info URL, and nothing is shown
						// when the config or its pay settings are missing.
						if (tempWriteNum == 1) {
							mActivity.showBottleSendHint();
						} else {
							GetConfigInfoResponse configInfoResponse = YYApplication.getInstance_2().getConfigInfo();
							if (configInfoResponse != null) {
								PayUrlCfg payUrlCfg = configInfoResponse.getPayUrlCfg();
								if (payUrlCfg != null) {
									mActivity.showReplyBtn("", payUrlCfg.getSimpleInfoUrl());
								}
							}
						}
					}
				}
			} else {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}
			
			// After any send reply, the next poll comes after 1 second.
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			
			startUpdateTimer();
		} else if ("/msg/sendVoiceMsg".equals(apiName)) {
			// Handled like a text send, except that errType 11 starts the activity from the
			// fragment rather than from the host activity.
			if (object instanceof SendVoiceMsgResponse) {
				SendVoiceMsgResponse response = (SendVoiceMsgResponse) object;
				int isSucceed = response.getIsSucceed();
				String msg = response.getMsg();
				if (isSucceed == 0) {
					
					int errType = response.getErrType();
					if (errType == 9) {
		                Intent intent = new Intent("com.yy.SHOW_SAYHELLO_ERROR");
		                intent.putExtra("errorCode", SayHelloResponse.ERROR_VERIFY_PHONE);
		                intent.putExtra("errorMsg", msg);
		                YYApplication.getInstance_2().sendBroadcast(intent);
					} else if (errType == 15) {
						Intent intent = new Intent("com.yy.SHOW_SAYHELLO_ERROR");
		                intent.putExtra("errorCode", SayHelloResponse.ERROR_VERIFY_IDENTITY);
		                intent.putExtra("errorMsg", msg);
		                YYApplication.getInstance_2().sendBroadcast(intent);
					} else if (errType == 11) {
						Intent intent = new Intent(YYApplication.getInstance_2(),
								PerfectInformationToLetter.class);
						UserBase currentUser = YYApplication.getInstance_2().getCurrentUser();
						intent.putExtra("userBase", currentUser);
						startActivity(intent);
					} else if (!StringUtils.isEmpty(msg)) {
						Tools.showToast(msg);
					}
					String loadUrl =  response.getUrl();
					if (!StringUtils.isEmpty(loadUrl)) {
						//打开WEB页面
						mActivity.showWebViewActivity(loadUrl, "升级会员");
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					} else {
						mAdapter.setSendMsgType(Message.SEND_FAILURE);
					}
				} else {
					if (mAdapter != null) {
						mAdapter.setSendMsgType(Message.SEND_SUCCESS);
					}
					if (mWriteCardCount > -1) {
						mWriteCardCount--;
					}
					
					if (mWriteCardCount == 0) {
						mWriteCardCount = -1;
						
						int tempWriteNum = mActivity.getWriteCardCount();
						if (tempWriteNum == 1) {
							mActivity.showBottleSendHint();
						} else {
							GetConfigInfoResponse configInfoResponse = YYApplication.getInstance_2().getConfigInfo();
							if (configInfoResponse != null) {
								PayUrlCfg payUrlCfg = configInfoResponse.getPayUrlCfg();
								if (payUrlCfg != null) {
									mActivity.showReplyBtn("", payUrlCfg.getSimpleInfoUrl());
								}
							}
						}
					}
				}
			} else {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}
			
			intervalTime = UPDATE_MESSAGE_INTERVAL_TIME;
			startUpdateTimer();
		}
		mActivity.dismissLoadingDialog();
		// The getMsgList task stays registered; the tasks for other API names are removed after
		// their reply.
		if (!"/msg/getMsgList".equals(apiName)) {
			RequestApiData.getInstance().removeAsyncTask(this, apiName);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		// Every failure toasts the raw message and sets the 30-second interval, but only send
		// failures re-arm the timer.
		boolean isMsgEmpty = StringUtils.isEmpty(strMsg);
		Tools.showToast(strMsg);
		intervalTime = UPDATE_MESSAGE_INTERVAL_DEFAULT_TIME;
		if ("/msg/sendMsg".equals(apiName) || "/msg/sendVoiceMsg".equals(apiName)) {
			if (mAdapter != null) {
				mAdapter.setSendMsgType(Message.SEND_FAILURE);
			}
			startUpdateTimer();
		} else if ("/msg/getMsgList".equals(apiName)) {
			// The generic list-failure toast appears only when polling is off and no server
			// message was given, as on the first fetch of an empty chat.
			if (!isAutoUpdateNewMessage && isMsgEmpty) {
				Tools.showToast("获取消息列表失败！" + (LogUtils.DEBUG ? "：" + strMsg : ""));
			}
		}
		mActivity.dismissLoadingDialog();
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onRefresh() {
		YouYuanDb db = YouYuanDb.getInstance(mActivity);
		// lastIndex is a 1-based page number, and each pull-down reads the next page of pageNum
		// messages. With 75 stored, pages 2 and 3 take loadDbMsgCount from 30 to 60 and then to
		// 75, at which point pull-down is disabled.
		lastIndex += 1;
		db.getUserMsgList(mUid, lastIndex, pageNum, new IGetDBCallBack<List<Message>>() {
			@Override
			public void callBack(List<Message> t) {
				if (t != null && t.size() > 0) {
					loadDbMsgCount += t.size();
					if (mListView != null) {
						if (loadDbMsgCount >= dbAllMsgCount) {
							mListView.setPullRefreshEnable(false);
						}
					}
					mAdapter.loadMore(t);
					mAdapter.notifyDataSetChanged();
				}
				// Ends the refresh indicator even when no rows came back.
				mListView.stopRefresh();
			}
		});
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void startUpdateTimer() {
		if (LogUtils.DEBUG) {
			// In debug builds, logs the caller from stack frame 1 to show which path started the
			// timer.
			final StackTraceElement[] tmpStaTraEle = new Throwable().getStackTrace();
			final String flag = new StringBuilder().append(tmpStaTraEle[1].getFileName())
					.append("->").append(tmpStaTraEle[1].getMethodName())
					.append("->").append(tmpStaTraEle[1].getLineNumber())
					.append(":").toString();
			final String output = String.format("[%s] %s", flag, "startUpdateTimer 是否关闭与当前用户的聊天界面：" + isOnDestroy);
			LogUtils.v(output);
		}
		if (!isOnDestroy) {
			// The Handler is created on the calling thread's looper and is rebuilt after
			// closeUpdateTimer drops it.
			if (mUpdateMessageHandler == null) {
				mUpdateMessageHandler = new Handler();
			}
			
			// Marks polling as active; onFailure reads this flag to suppress the generic
			// list-failure toast.
			isAutoUpdateNewMessage = true;
			if (LogUtils.DEBUG) {
				LogUtils.e("开启自动更新功能 = " + intervalTime);
			}
			// Each poll posts once and is not repeating; the next poll is queued only when the
			// getMsgList response reaches onSuccess. onFailure resets the interval and re-arms
			// the timer only after a failed send, so polling stops after a failed fetch.
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler.postDelayed(mUpdateMessageRun, intervalTime);
		}
	}
	
	private void closeUpdateTimer() {
		if (mUpdateMessageHandler != null) {
			// Dropping the handler makes startUpdateTimer build a new one. With no handler this
			// method does nothing, so a second close has no effect.
			isAutoUpdateNewMessage = false;
			if (LogUtils.DEBUG) {
				LogUtils.e("关闭自动获取新消息");
			}
			
			mUpdateMessageHandler.removeCallbacks(mUpdateMessageRun);
			mUpdateMessageHandler = null;
		}
	}

	private Runnable mUpdateMessageRun = new Runnable() {
		@Override
		public void run() {
			getNewMessage();
		}
	};
}
