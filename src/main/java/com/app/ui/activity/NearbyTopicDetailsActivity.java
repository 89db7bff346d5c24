/*
 * Shows one nearby leave-message with its comment thread in a paged list, and lets the viewer like
 * the message, reply to it, or reply to a comment. Network results arrive through the onSuccess
 * and onFailure callbacks; those callbacks and the scroll and refresh paths change list and page
 * state mostly by posting message codes to the main-thread handler. The field page holds the next
 * page to request, and dataLoading blocks overlapping loads until the handler clears it. A reply
 * is shown by appending a locally built Comment to the adapter, not by reloading the thread. The
 * reply target (type, commentId, commentUid, replyName) is set by item clicks and reset by
 * clearLastCommentInfo.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Comment;
import com.app.model.Image;
import com.app.model.LeaveMsg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.GetLMsgCommentRequest;
import com.app.model.request.PraisesRequest;
import com.app.model.request.ReplyCommentRequest;
import com.app.model.request.ReplyLeaveMsgRequest;
import com.app.model.response.GetLMsgCommentResponse;
import com.app.model.response.PraisesResponse;
import com.app.model.response.ReplyCommentResponse;
import com.app.model.response.ReplyLeaveMsgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.NearbyDetailsCommentAdapter;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.LMsgHintDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NetworkUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "WrongViewCast"})
public class NearbyTopicDetailsActivity extends YYBaseActivity implements View.OnClickListener, LMsgHintDialog.LMsgHintDialogSureClickListener, NewHttpResponeCallBack {

	// Holds one header row (the message itself), the comment rows, and the load-more footer while
	// more pages may exist.
	private ListView details_comment_list;
	private List<Comment> comments;

	private TextView loadmore_txt;
	private TextView net_error;

	// The message being shown; onCreate takes it from the intent, and the first successful page-1
	// load replaces it with the server copy.
	private LeaveMsg leaveMsg_temp;

	private TextView top_name;
	private TextView top_commment;
	private TextView top_time;
	private ImageView top_image;
	private TextView top_distance;
	private TextView top_age;
	private TextView top_comment_count;
	private TextView top_praise_count;
	private LinearLayout ll_details_send;

	private View headView;
	private View loadMoreView;

	private TextView send_content;

	private EditText ed_content;

	private User member;

	// Like button in the bottom bar; assigned in showBottomActionBar, which initView calls, so
	// setTopData must not run before initView.
	private TextView topicDetailsAbarLike;

	private static final int PAGE_SIZE = 10;
	// Delay in milliseconds between a load-more trigger and the actual page request.
	private static final int LOAD_TIME = 1000;

	// Message codes handled by handler; each sendHandlerMsg call posts one of them.
	private static final int REMOVE_FOOTER_VIEW = 2;
	private static final int ADD_FOOTER_VIEW = 3;
	private static final int LOADING = 4;
	private static final int LOAD_FINISH = 5;
	private static final int LOAD_ERROR = 6;
	private static final int UPDATE_ADAPTER = 7;
	// Both are refreshed by onScroll; visibleLast is the list position of the last visible row,
	// counting the header and footer.
	private int visibleCount;
	private int visibleLast = 0;
	private NearbyDetailsCommentAdapter detailsCommentAdapter;
	// Set when a page request starts; cleared only by the REMOVE_FOOTER_VIEW and LOAD_ERROR
	// handler cases, so refresh and load-more are ignored in between.
	private boolean dataLoading = false;

	// Next page number to request; raised only after a full page of PAGE_SIZE comments arrives.
	private int page = 1;

	// Stores the isFirst argument of the last getTopicDetails call; onSuccess reads it to choose
	// between first display and a refresh.
	private boolean isFirst = true;
	// Set after a successful like, so back navigation reports RESULT_OK to the caller.
	private boolean isSayHello = false;
	// Tracks whether the keyboard was shown, so showSoftInput does not toggle it again while it is
	// up.
	private boolean isShowSoftInput = false;

	private long commentId = 0; /** 下层评论ID */
	private String commentUid = ""; /** 下层用户id */
	private String replyName = ""; /** 下层评论名称 */

	private int type = 1; /** 1 回复留言，3 回复评论 */
	// Keeps the automatic opening of the reply box for the "nearbyMsgItemComment" caller to a
	// single time per activity instance.
	private boolean isAutoSoftInput = false;
	// Caller tag from the intent; it changes which clicks are allowed and whether the reply box
	// opens by itself.
	private String from = null;

	@Override
	protected boolean canShowHeadMenu() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_topic_details_layout);

		// The "Lmsg" extra must be present: setActionBar and getTopicDetails dereference it with
		// no null check.
		leaveMsg_temp = (LeaveMsg) getIntent().getSerializableExtra("Lmsg");

		initView();
		// The current user is read once here; the item-click and reply checks compare its id with
		// the message owner.
		member = YYApplication.getInstance_2().getCurrentUser();

		from = getIntent().getStringExtra("from");
		setActionBar(leaveMsg_temp);

		comments = new ArrayList<>();

		// The adapter shares the comments list created here, but onSuccess later points the field
		// at each response list and feeds rows through addList and addItem.
		detailsCommentAdapter = new NearbyDetailsCommentAdapter(from, this, comments, leaveMsg_temp);

		details_comment_list.setAdapter(detailsCommentAdapter);

		details_comment_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With one header, the footer sits at list position count + 1. Example: 9 comments
				// put the footer at position 10, so scrolling until position 10 is visible and
				// then stopping loads more. Once the footer is removed, the last position is 9, so
				// no further load fires.
				int itemsLastIndex = detailsCommentAdapter.getCount();
				int lastIndex = itemsLastIndex + 0 + 1;// 获得最后索引值
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLast == lastIndex) {
					doMoreUpdate();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleCount = visibleItemCount;
				// Example: firstVisibleItem 5 and 6 visible rows give visibleLast 10.
				visibleLast = firstVisibleItem + visibleItemCount - 1;

			}
		});

		// The first load passes isFirst true, which shows the loading state and lets the response
		// replace the header message.
		getTopicDetails(leaveMsg_temp, true, page);
	}

	/**
	 * 设置actionBar标题
	 * 
	 * @param leaveMsg
	 *            留言的实体类
	 */
	private void setActionBar(LeaveMsg leaveMsg) {
		// If the layout has no action bar fragment, the back and refresh buttons and the title are
		// left unset.
		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.nearby_details_action_bar);
		if (actionBarFragment == null) {
			return;
		}
		// 设置返回按钮
		actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {

			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(mContext, "btnBack");
				onBackPressed();
			}
		});

		// 设置刷新按钮
		actionBarFragment.setRightBtnImage(R.drawable.btn_refresh_selector, new ActionBarFragment.IActionBarRightBtnOnClickListener() {

			@Override
			public void onClick(View v) {
				refreshClick();
			}
		});

		// The title is set only when the poster has a non-empty nickname; otherwise the fragment
		// keeps its existing title.
		UserBase user = leaveMsg.getUserBase();
		if (user != null) {
			String titleName = user.getNickName();
			if (!StringUtils.isEmpty(titleName)) {
				titleName = getResources().getString(R.string.str_nearby_msg_topic_title, titleName);
				actionBarFragment.setTitleName(titleName);
			}
		}
	}

	private void initView() {
		net_error = (TextView) findViewById(R.id.tv_details_net_error);

		ll_details_send = (LinearLayout) findViewById(R.id.ll_details_send);

		details_comment_list = (ListView) findViewById(R.id.lv_details_comment_list);

		headView = getLayoutInflater().inflate(R.layout.nearby_topic_details_top_layout, null);

		top_image = (ImageView) headView.findViewById(R.id.iv_details_top_head);
		top_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening the poster's profile from the header avatar is turned off when the
				// screen was opened with from "NearbyNewReplyActivity".
				if (leaveMsg_temp == null || "NearbyNewReplyActivity".equals(from)) {
					return;
				}

				UserBase user = leaveMsg_temp.getUserBase();
				if (user != null) {
					UmsAgent.onCBtn(mContext, "yfToUserInfo");
					openMemberSpace(user);
				}
			};
		});

		top_name = (TextView) headView.findViewById(R.id.tv_details_top_name);
		top_time = (TextView) headView.findViewById(R.id.tv_details_top_time);
		top_commment = (TextView) headView.findViewById(R.id.tv_details_top_comment);
		top_distance = (TextView) headView.findViewById(R.id.tv_details_top_distance);
		top_age = (TextView) headView.findViewById(R.id.tv_details_top_age);
		top_praise_count = (TextView) headView.findViewById(R.id.tv_details_top_praise_count);
		top_comment_count = (TextView) headView.findViewById(R.id.tv_details_top_comment_count);

		loadMoreView = getLayoutInflater().inflate(R.layout.nearby_load_more, null);
		loadmore_txt = (TextView) loadMoreView.findViewById(R.id.btn_load_more);

		// The header and footer are added before any data arrives, so list positions are shifted
		// by one for the header from the start.
		details_comment_list.addHeaderView(headView);
		details_comment_list.addFooterView(loadMoreView);
		details_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmsAgent.onCBtn(mContext, "listItemClick");
				// The header and footer rows carry no data item, so clicks on them return null
				// here and are ignored.
				Comment comment = (Comment) parent.getItemAtPosition(position);
				if (comment == null) {
					return;
				}

				UserBase userBase = comment.getUserBase();
				if (member != null && userBase != null) {
					commentId = comment.getId();
					commentUid = userBase.getId();

					String myId = member.getId();

					// Only the owner of the message may reply to a comment, and never to their own
					// comment. If the user id is empty, both checks are skipped and the reply box
					// opens.
					if (!StringUtils.isEmpty(myId) && !myId.equals(leaveMsg_temp.getUserBase().getId())) {
						// 不是楼主,不允许回复
						LogUtils.i("Test", "不是楼主，不允许评论");
					} else {
						if (!StringUtils.isEmpty(myId) && myId.equals(commentUid)) {
							// 不允许自己回复
							LogUtils.i("Test", "不允许评论自己");
						} else {
							hideBottomAction();
							showEditText();
							replyName = userBase.getNickName();

							// Switches the send path to a comment reply; commentId and commentUid
							// were captured above for sendLeaveMsgClick.
							type = 3;
							// The hint is not changed for a row whose type is 1, the type that
							// onSuccess gives the placeholder row added for an empty first page.
							if (ed_content != null && 1 != comment.getType()) {
								ed_content.setHint("回复" + replyName);
							}
						}
					}
				} else {
					LogUtils.i("Test", "对象为空了");
				}

			}
		});

		showBottomActionBar();
	}

	/** 显示回复留言框 */
	private void showEditText() {
		// On the first call the ViewStub is inflated; after that findViewById no longer finds the
		// stub, so the code below makes the inflated container visible through the EditText's
		// parent instead.
		ViewStub etLayout = (ViewStub) findViewById(R.id.ll_details_et_layout);
		if (etLayout != null && etLayout.getVisibility() != View.VISIBLE) {
			etLayout.setVisibility(View.VISIBLE);
		}

		ed_content = (EditText) findViewById(R.id.ed_details_content);
		send_content = (TextView) findViewById(R.id.tv_detalis_send);
		findViewById(R.id.btn_detalis_back).setOnClickListener(NearbyTopicDetailsActivity.this);
		send_content.setOnClickListener(this);

		// Send starts disabled and the watcher below enables it only while the text is non-empty.
		send_content.setClickable(false);
		ed_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				if (length == 0) {
					send_content.setBackgroundResource(R.drawable.nearby_btn_send_details_bg);
					send_content.setClickable(false);
				} else {
					send_content.setBackgroundResource(R.drawable.nearby_btn_send_details_selector);
					send_content.setClickable(true);
				}
			}
		});
		ed_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks the keyboard as shown when the user taps into the field; returning false
				// leaves normal EditText touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!isShowSoftInput) {
						isShowSoftInput = true;
					}
				}
				return false;
			}
		});

		if (etLayout == null) {
			((ViewGroup) ed_content.getParent()).setVisibility(View.VISIBLE);
		}
		// The reply box is made visible before the keyboard is requested, so focus lands on a
		// shown field.
		showSoftInput();
	}

	/** 隐藏回复留言框 */
	private void hideEditText() {
		// Hides the whole inflated reply container, not only the EditText; before the first
		// showEditText there is nothing to hide.
		if (ed_content != null) {
			((ViewGroup) ed_content.getParent()).setVisibility(View.GONE);
		}
	}

	/** 显示底部actionbar栏 */
	private void showBottomActionBar() {

		// Same stub pattern as showEditText: inflate once, then later calls find the stub gone and
		// make the inflated bar visible through its parent.
		ViewStub actionBarLayout = (ViewStub) findViewById(R.id.ll_details_action_bar_layout);
		if (actionBarLayout != null && actionBarLayout.getVisibility() != View.VISIBLE) {
			actionBarLayout.setVisibility(View.VISIBLE);
		}

		View showInfoView = findViewById(R.id.topic_details_abar_show_info);
		showInfoView.setOnClickListener(NearbyTopicDetailsActivity.this);
		findViewById(R.id.topic_details_abar_reply).setOnClickListener(NearbyTopicDetailsActivity.this);
		topicDetailsAbarLike = (TextView) findViewById(R.id.topic_details_abar_like);
		topicDetailsAbarLike.setOnClickListener(NearbyTopicDetailsActivity.this);

		if (actionBarLayout == null) {
			((ViewGroup) showInfoView.getParent()).setVisibility(View.VISIBLE);
		}
	}

	/** 隐藏底部actionbar栏 */
	private void hideBottomAction() {

		// Hides the bar through the parent of its show-info view, which exists only after
		// showBottomActionBar has inflated the stub.
		View showInfoView = findViewById(R.id.topic_details_abar_show_info);
		((ViewGroup) showInfoView.getParent()).setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		if (viewId == R.id.tv_detalis_send) {
			if (LogUtils.DEBUG) {
				LogUtils.e("onClick commentId " + commentId + ", commentUid " + commentUid);
			}
			// Sends with the current target: type 1 replies to the message, type 3 to the comment
			// chosen by an item click.
			sendLeaveMsgClick(type, commentId, commentUid);
		} else if (viewId == R.id.topic_details_abar_show_info) {
			if (leaveMsg_temp != null) {
				UserBase user = leaveMsg_temp.getUserBase();
				if (user != null) {
					openMemberSpace(user);
				}
			}
		} else if (viewId == R.id.topic_details_abar_reply) {
			LogUtils.i("Test", "回复");
			UserBase user = leaveMsg_temp.getUserBase();
			if (member != null && user != null) {
				// Requires a non-null id on the current user; the poster cannot reply to their own
				// message from the bottom bar.
				if (member.getId().equals(user.getId())) {
					LogUtils.i("Test", "不能回复自己");
					Tools.showToast("不能回复自己");
				} else {
					showEditText();
					hideBottomAction();
				}
			} else {
				LogUtils.i("Test", "回复对象为空");
			}
		} else if (viewId == R.id.topic_details_abar_like) {
			// A message already liked (isPraises 1) is not sent again; the flag is set locally
			// after a successful like.
			if (leaveMsg_temp.getIsPraises() == 1) {
				Tools.showToast("不能重复喜欢");
			} else {
				UserBase user = leaveMsg_temp.getUserBase();
				if (user != null) {
					String uid = user.getId();
					callWords(leaveMsg_temp.getId(), uid);
				}
			}
		} else if (viewId == R.id.btn_detalis_back) {
			// Closing the reply box also drops any comment target, so the next send goes back to
			// replying to the message.
			hideSoftInput();
			hideEditText();
			showBottomActionBar();
			clearLastCommentInfo();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Pressing back with the keyboard up closes it, so the flag is cleared to let
		// showSoftInput show it again later.
		if (keyCode == KeyEvent.KEYCODE_BACK && isShowSoftInput) {
			isShowSoftInput = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 跳转到个人空间
	 * 
	 * @param user
	 */
	private void openMemberSpace(UserBase user) {
		Intent intent = new Intent(mContext, MemberSpaceActivity.class);
		intent.putExtra("userBase", user);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open reply box and resets the reply target, and only a second back
		// leaves the screen.
		if (ed_content != null) {
			ViewGroup edContentLayout = (ViewGroup) ed_content.getParent();
			if (edContentLayout.getVisibility() == View.VISIBLE) {
				hideEditText();
				showBottomActionBar();
				clearLastCommentInfo();
				return;
			}
		}
		if (isSayHello) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 喜欢留言
	 * 
	 * @param msgId
	 *            留言id
	 * @param uid
	 *            留言用户id
	 */
	public void callWords(String msgId, String uid) {
		showLoadingDialog("正在喜欢");
		// The response comes back to onSuccess or onFailure under the "/nearby/praises" api name.
		RequestApiData.getInstance().praises(new PraisesRequest(uid, msgId), PraisesResponse.class, this);
	}

	/**
	 * 发送留言
	 * 
	 * @param type
	 *            回复类型
	 * @param commentId
	 *            回复评论ID
	 * @param commentUid
	 *            回复评论用户ID
	 */
	private void sendLeaveMsgClick(int type, long commentId, String commentUid) {
		// Empty or whitespace-only text is rejected with a toast before any request or loading
		// dialog.
		String content = ed_content.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			Tools.showToast(getString(R.string.str_input_content));
		} else {
			showLoadingDialog(getString(R.string.str_nearby_send_commenting));
			// The stored card value is parsed with Integer.valueOf, so it must hold a decimal
			// integer string.
			String card = YYPreferences.getInstance_2().getlMsgCard();
			UserBase user = leaveMsg_temp.getUserBase();
			// When the poster has no id, or type is neither 1 nor 3, no request is sent and the
			// loading dialog opened above stays shown.
			if (user != null) {
				String uid = user.getId();
				if (!StringUtils.isEmpty(uid)) {
					if (type == 3) {
						LogUtils.i("Test", "回复评论--URL_REPLYCOMMENT");
						RequestApiData.getInstance().replyComment(new ReplyCommentRequest(uid, Integer.valueOf(card), content, leaveMsg_temp.getId(), (commentId + ""), commentUid), ReplyCommentResponse.class, this);
					} else if (type == 1) {
						RequestApiData.getInstance().replyLeaveMsg(new ReplyLeaveMsgRequest(uid, Integer.valueOf(card), content, leaveMsg_temp.getId()), ReplyLeaveMsgResponse.class, this);
					}
				}
			}
		}
	}

	/** 发送留言一次免费卡 */
	private void setlMsgCardZero() {
		// After a successful send, a stored card of "1" is reset to "0" and the first-send flag is
		// cleared; any other value is kept.
		String card = YYPreferences.getInstance_2().getlMsgCard();
		if ("1".equals(card)) {
			YYPreferences.getInstance_2().setFirstSendMsg(false);
			YYPreferences.getInstance_2().setlMsgCard("0");
		}
	}

	/** 刷新按钮点击时间 */
	private void refreshClick() {
		// Refresh is ignored while a page request is in flight.
		if (dataLoading) {
			return;
		}

		// From the error screen with an empty list, the loading state is shown again; otherwise
		// the current list stays visible during the refresh.
		if (detailsCommentAdapter != null && detailsCommentAdapter.getCount() == 0 && net_error.getVisibility() == View.VISIBLE) {
			sendHandlerMsg(LOADING);
		}

		// Refresh restarts at page 1 with isFirst false, so onSuccess clears the old rows and
		// keeps the current header message.
		page = 1;
		// 获取留言评论等
		getTopicDetails(leaveMsg_temp, false, page);
	}

	private void setTopData(LeaveMsg details) {

		// The avatar is requested at this dimension for both width and height.
		int imageWidht = (int) getResources().getDimension(R.dimen.message_user_image_width);

		UserBase userBase = details.getUserBase();
		if (userBase != null) {
			String imageUrl = null;
			Image image = userBase.getImage();
			if (image != null) {
				// 取缩略图
				imageUrl = image.getThumbnailUrl();
				// 缩略图链接为空,取原图
				if (StringUtils.isEmpty(imageUrl)) {
					imageUrl = image.getImageUrl();
				}
			}

			// The tag holds the chosen URL, or null when the user has no image.
			top_image.setTag(imageUrl);
			// 显示头像
			if (!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
				YYApplication.getInstance_2().getImageLoader()
						.get(imageUrl, VolleyUtil.getImageListener(top_image, R.drawable.user_icon_default, R.drawable.user_icon_default), imageWidht, imageWidht, true);
			} else {
				top_image.setImageResource(R.drawable.user_icon_default);
			}
			top_name.setText(userBase.getNickName());
			String createDate = details.getReleaseTime();
			String format = "MM-dd HH:mm";

			// Example: a message from today shows "14:05", an older one "03-12 14:05".
			if (DateUtils.isToday(createDate)) {
				format = "HH:mm";
			}
			top_time.setText(DateUtils.getDateFormat(createDate, format));
			top_commment.setText(details.getMsg());
			top_distance.setText(details.getDistance());
			top_age.setText(new StringBuilder().append(userBase.getAge()).append("岁").toString());
			top_comment_count.setText(new StringBuilder().append(details.getCommentNum()).toString());
			top_praise_count.setText(new StringBuilder().append(details.getPraiseNum()).toString());

			// The header like count and the bottom like button are both styled from isPraises, so
			// a like only needs a call to this method to update both.
			if (details.getIsPraises() == 1) {
				top_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_select_bg, 0, 0, 0);
				topicDetailsAbarLike.setTextColor(getResources().getColor(R.color.white));
				topicDetailsAbarLike.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
				topicDetailsAbarLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_details_abar_like_focused_1, 0, 0, 0);
			} else {
				topicDetailsAbarLike.setTextColor(getResources().getColor(R.color.color_323232));
				topicDetailsAbarLike.setBackgroundColor(getResources().getColor(R.color.white));
				topicDetailsAbarLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topic_details_abar_like, 0, 0, 0);
				top_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_normal_bg, 0, 0, 0);
			}
		}
	}

	/** 发送主题成功后清空原来的内容 */
	private void clearLastCommentInfo() {
		// The assembly methods read ed_content and replyName, so callers must build the new row
		// before calling this.
		ed_content.setText("");
		commentId = 0;
		commentUid = "";
		replyName = "";
		type = 1;
	}

	public void openPayPage(String url) {
		showWebViewActivity(url, getString(R.string.str_title_update_vip));
	}

	private void getTopicDetails(LeaveMsg lMsg, final boolean isFirst, final int pageNum) {
		LogUtils.i("Test", "请求话题详情数据第 " + pageNum + " 页");
		// With no network, LOAD_ERROR is posted without a request; its handler clears dataLoading,
		// which doMoreUpdate may have set.
		if (!NetworkUtils.isAvailable(this)) {
			sendHandlerMsg(LOAD_ERROR);
			return;
		}

		if (isFirst) {
			sendHandlerMsg(LOADING);
		}

		// The page and isFirst stored here are what onSuccess later reads to understand the
		// response.
		this.isFirst = isFirst;
		this.page = pageNum;
		dataLoading = true;

		UserBase user = lMsg.getUserBase();
		if (user != null) {
			// The request asks for PAGE_SIZE comments from page pageNum of this message, owned by
			// the poster's id.
			RequestApiData.getInstance().getLMsgComment(new GetLMsgCommentRequest(user.getId(), lMsg.getId(), pageNum, PAGE_SIZE), GetLMsgCommentResponse.class, this);
		} else {
			LogUtils.i("Test", "user == null");
		}
	}

	private void sendHandlerMsg(int what) {
		Message sendMsg = new Message();
		sendMsg.what = what;
		// UI changes pass through the main-thread handler, so they run in the order the codes were
		// posted.
		handler.sendMessage(sendMsg);
	}

	/** 加载更多 */
	private void doMoreUpdate() {
		if (dataLoading) {
			LogUtils.i("Test", "正在加载中，请勿上拉");
			return;
		}
		// The flag is set before the delay so further scrolls during the LOAD_TIME wait do not
		// queue more loads.
		dataLoading = true;
		loadmore_txt.setText(getString(R.string.str_loading_default_hint));
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Uses page as it is when the delay ends, which is the next page set by the last
				// full response.
				getTopicDetails(leaveMsg_temp, false, page);
			}
		}, LOAD_TIME);
	}

	private void updatePageState(int state) {
		switch (state) {
		case LOADING:
			showLoadingDialog(getString(R.string.str_nearby_deatils_get));
			ll_details_send.setVisibility(View.GONE);
			details_comment_list.setVisibility(View.GONE);
			net_error.setVisibility(View.GONE);
			break;
		case LOAD_FINISH:
			LogUtils.i("Test", "加载成功");
			// After each successful display, a current user whose gender value is 0 may be shown
			// the type 1 card hint; showLMsgDialog still checks the preference.
			User member = YYApplication.getInstance_2().getCurrentUser();
			// 性别为0时显示留言卡提示对话框(类型1)
			if (member != null && member.getGender() == 0) {
				showLMsgDialog(1, "");
			}
			ll_details_send.setVisibility(View.VISIBLE);
			details_comment_list.setVisibility(View.VISIBLE);
			net_error.setVisibility(View.GONE);
			break;

		case LOAD_ERROR:
			ll_details_send.setVisibility(View.GONE);
			details_comment_list.setVisibility(View.GONE);
			net_error.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REMOVE_FOOTER_VIEW:
				LogUtils.i("Test", "removeFooterView");
				// Each successful page response removes the footer first; it is added back only
				// when that page came back full.
				dataLoading = false;
				details_comment_list.removeFooterView(loadMoreView);
				break;
			case ADD_FOOTER_VIEW:
				details_comment_list.addFooterView(loadMoreView);
				break;
			case LOADING:
				updatePageState(LOADING);
				break;
			case LOAD_FINISH:
				setTopData(leaveMsg_temp);
				updatePageState(LOAD_FINISH);
				break;
			case LOAD_ERROR:
				dataLoading = false;
				// A failed later page keeps the loaded list on screen; only a failure on page 1
				// switches to the error view.
				if (page > 1) {
					break;
				}
				updatePageState(LOAD_ERROR);
				break;
			case UPDATE_ADAPTER:
				LogUtils.i("Test", "handler--UPDATE_ADAPTER");

				// 保持列表当前的滚动位置，新内容追加在下面
				details_comment_list.setSelection(visibleLast - visibleCount + 1);
				detailsCommentAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param type
	 *            1 留言卡提示，2 付费提示
	 */
	private boolean showLMsgDialog(int type, String url) {
		// Type 1 is shown only while the preference allows it, type 2 always; the method returns
		// true in every case.
		switch (type) {
		case 1:
			if (YYPreferences.getInstance_2().isShowLmsgCardHint()) {
				showLMsgHintDialog(type, url);
			}
			break;
		case 2:
			showLMsgHintDialog(type, url);
			break;
		default:
			break;
		}
		return true;
	}

	private LMsgHintDialog lMsgHintDialog;

	private void showLMsgHintDialog(int type, String url) {
		// One dialog instance is created and reused for every later hint.
		if (lMsgHintDialog == null) {
			lMsgHintDialog = new LMsgHintDialog(this);
			lMsgHintDialog.setLMsgHintDialogSureClickListener(NearbyTopicDetailsActivity.this);
		}
		lMsgHintDialog.show(type, url);
	}

	@Override
	public void onLMsgHintDialogSureClickListener(int type, String url) {
		// Type 1 opens the reply box; type 2 opens the payment URL given by the failed send.
		switch (type) {
		case 1:
			hideBottomAction();
			showEditText();
			break;
		case 2:
			// 支付页面
			openPayPage(url);
			break;
		default:
			break;
		}
	}

	private void showSoftInput() {
		if (ed_content != null && !isShowSoftInput) {
			isShowSoftInput = true;
			ed_content.setFocusable(true);
			ed_content.setFocusableInTouchMode(true);
			ed_content.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is toggled and then requested for the field, after focus is forced
			// above.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.showSoftInput(ed_content, 0);
		}
	}

	private void hideSoftInput() {
		if (ed_content != null) {
			// The flag is cleared even if the window token is gone and nothing is hidden.
			isShowSoftInput = false;
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(ed_content.getWindowToken(), 0);
		}
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		// The loading dialog is dismissed for every api name, before the response is examined.
		dismissLoadingDialog();
		if ("/nearby/getLMsgComment".equals(apiName)) {
			if (object instanceof GetLMsgCommentResponse) {
				sendHandlerMsg(REMOVE_FOOTER_VIEW);
				GetLMsgCommentResponse response = (GetLMsgCommentResponse) object;
				// On the first page of the first load, the server copy of the message replaces the
				// one from the intent but keeps the local like flag.
				if (isFirst && page == 1) {
					LeaveMsg leaveMsg = response.getLeaveMsg();
					if (leaveMsg != null) {
						leaveMsg.setIsPraises(leaveMsg_temp.getIsPraises());
						leaveMsg_temp = leaveMsg;
						setActionBar(leaveMsg);
					}
					sendHandlerMsg(LOAD_FINISH);

					// Callers tagged "nearbyMsgItemComment" get the reply box opened 250 ms after
					// the first load, one time only.
					if ("nearbyMsgItemComment".equals(from) && !isAutoSoftInput) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								showEditText();
								hideBottomAction();
								isAutoSoftInput = true;
							}
						}, 250);
					}
				} else if (page == 1 && details_comment_list.getVisibility() != View.VISIBLE) {
					sendHandlerMsg(LOAD_FINISH);
				}

				comments = response.getListComment();
				if (comments == null || comments.size() == 0) {
					// An empty page 1 leaves a single placeholder Comment of type 1; an empty
					// later page changes nothing and keeps page as it was.
					if (page == 1) {
						isFirst = false;
						detailsCommentAdapter.clearComments();
						Comment comment = new Comment();
						comment.setType(1);
						detailsCommentAdapter.addItem(comment);
						detailsCommentAdapter.notifyDataSetChanged();
					}
				} else {
					LogUtils.i("Test", "comments.size():" + comments.size());

					// A refresh (isFirst false) replaces the rows and scrolls to the top; other
					// loads append.
					if (!isFirst && page == 1) {
						detailsCommentAdapter.clearComments();
						details_comment_list.setSelection(0);
					}
					detailsCommentAdapter.addList(comments);

					sendHandlerMsg(UPDATE_ADAPTER);

					// Only a full page moves page forward and re-adds the footer. Example: 10 rows
					// on page 1 set page 2; 7 rows on page 2 leave page at 2 and no footer, so
					// loading stops.
					if(comments.size() >= PAGE_SIZE) {	
						page++;
						sendHandlerMsg(ADD_FOOTER_VIEW);
					}
				}
			} else {
				sendHandlerMsg(LOAD_ERROR);
			}
		} else if ("/nearby/replyLeaveMsg".equals(apiName)) {
			LogUtils.i("Test", "回复留言");
			if (object instanceof ReplyLeaveMsgResponse) {
				ReplyLeaveMsgResponse analysisStr = (ReplyLeaveMsgResponse) object;
				// On success, the reply is appended from local data; clearNoDataView runs first so
				// the new row is added after the placeholder's removal.
				if (analysisStr.getIsSucceed() == 1) {
					setlMsgCardZero();
					User member = YYApplication.getInstance_2().getCurrentUser();
					if (member != null) {
						detailsCommentAdapter.clearNoDataView();
						detailsCommentAdapter.addItem(assemblyReplyComment(member));
						detailsCommentAdapter.notifyDataSetChanged();
					}

					clearLastCommentInfo();
					Tools.showToast(getString(R.string.lmsg_success));
				} else {
					// A failed send with a payment URL offers the payment dialog; without one,
					// only an error toast appears.
					String payUrl = analysisStr.getPayUrl();
					if (!StringUtils.isEmpty(payUrl)) {
						showLMsgDialog(2, payUrl);
					} else {
						Tools.showToast(getString(R.string.send_error));
					}
				}
			}
		} else if ("/nearby/replyComment".equals(apiName)) {
			LogUtils.i("Test", "回复评论");
			if (object instanceof ReplyCommentResponse) {
				ReplyCommentResponse analysisStr = (ReplyCommentResponse) object;
				if (analysisStr.getIsSucceed() == 1) {
					// Same flow as the message reply, but the row built by assemblyComment also
					// carries the name of the comment's author.
					setlMsgCardZero();
					User member = YYApplication.getInstance_2().getCurrentUser();
					if (member != null) {
						detailsCommentAdapter.clearNoDataView();
						detailsCommentAdapter.addItem(assemblyComment(member));
						detailsCommentAdapter.notifyDataSetChanged();
					}

					clearLastCommentInfo();
					Tools.showToast(getString(R.string.reply_success));
				} else {
					String payUrl = analysisStr.getPayUrl();
					if (!StringUtils.isEmpty(payUrl)) {
						showLMsgDialog(2, payUrl);
					} else {
						Tools.showToast(getString(R.string.send_error));
					}
				}
			}
		} else if ("/nearby/praises".equals(apiName)) {
			if (object instanceof PraisesResponse) {
				PraisesResponse response = (PraisesResponse) object;
				if (response.getIsSucceed() == 1) {
					Tools.showToast("喜欢成功");
					if (leaveMsg_temp != null) {
						leaveMsg_temp.setIsPraises(1);
						// The like is mirrored locally by setting the flag and adding one to the
						// count, then the header is redrawn, so no reload is needed.
						leaveMsg_temp.setPraiseNum(leaveMsg_temp.getPraiseNum() + 1);
						setTopData(leaveMsg_temp);
					}
					isSayHello = true;
				} else {
					// 提示文案
					Tools.showToast(response.getMsg());
				}
			}
		}
		// Every api name handled here, recognised or not, is removed from the pending task list.
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
		LogUtils.i("Test", "apiName:" + apiName + "      strMsg:" + strMsg);
		dismissLoadingDialog();
		// A failed page load goes through LOAD_ERROR, which clears dataLoading; a failed like only
		// dismisses the dialog.
		if ("/nearby/getLMsgComment".equals(apiName)) {
			sendHandlerMsg(LOAD_ERROR);
		} else if ("/nearby/replyLeaveMsg".equals(apiName) || "/nearby/replyComment".equals(apiName)) {
			Tools.showToast(getString(R.string.send_error));
		}
		RequestApiData.getInstance().removeAsyncTask(this, apiName);
	}

	@Override
	public void onResponeStart(String arg0) {
	    /**不做任何操作**/
	}

	@Override
	public void onLoading(String arg0, long arg1, long arg2) {
        /**不做任何操作**/
	}

	/**
	 * 封装成评论对象
	 * 
	 * @param member
	 * @return
	 */
	private Comment assemblyComment(User member) {
		LogUtils.i("Test", "封装回复评论Comment对象");
		Comment comment = new Comment();
		UserBase userBase = new UserBase();
		userBase.setId(member.getId());
		Image image = member.getImage();
		userBase.setImage(image);
		userBase.setNickName(member.getNickName());

		// The new row is stamped with the device's current time, not a server time.
		comment.setReleaseTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
		// The text is read from the box here, so this must run before clearLastCommentInfo empties
		// it.
		comment.setMsg(ed_content.getText().toString());
		comment.setReplyName(replyName);
		comment.setReviewStatus(true);
		comment.setUserBase(userBase);
		return comment;
	}

	/**
	 * 封装成留言对象
	 * 
	 * @param member
	 * @return
	 */
	private Comment assemblyReplyComment(User member) {
		Comment comment = new Comment();
		UserBase userBase = new UserBase();
		userBase.setId(member.getId());
		Image image = member.getImage();
		userBase.setImage(image);
		userBase.setNickName(member.getNickName());

		comment.setReleaseTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
		comment.setMsg(ed_content.getText().toString());
		comment.setReviewStatus(true);
		comment.setUserBase(userBase);
		// Type 0 marks a reply to the message itself; assemblyComment leaves the type at its
		// default and adds replyName instead.
		comment.setType(0);
		return comment;
	}

}
