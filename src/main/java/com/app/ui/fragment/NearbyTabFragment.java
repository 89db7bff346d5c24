/*
 * Shows nearby people as a pull-to-refresh list with paged loading and greeting actions. The first
 * time the fragment becomes visible, it builds its views, registers with the event bus, and
 * requests both the message wall and the full user list. The response callbacks cut the user list
 * into pages of PAGE_SIZE. They give the first page to the adapter at once and add each later page
 * as the user pulls up. Visibility changes for the list, the group-greet button and the error view
 * go through sendHandlerMsg and the handler. Single and group greeting requests, and SayHelloEvent
 * posts, update the adapter's greeted marks.
 */
package com.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.db.YouYuanDb;
import com.app.event.SayHelloEvent;
import com.app.event.UpdateNewReplyCountEvent;
import com.app.model.NearbyMsgwall;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.BatchSayHelloResponse;
import com.app.model.response.GetNearbyMsgwallResponse;
import com.app.model.response.GetNearbyUserResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.NearbyLeaveMsgActivity;
import com.app.ui.activity.NearbyNewReplyActivity;
import com.app.ui.adapter.NearbyPersonListAdapter;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.NearbyPersonHintDialog;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.widget.LoadingDialog;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;

/**
 * 附近的人fragment
 */
public class NearbyTabFragment extends MyFragment implements
		NewHttpResponeCallBack, PullRefreshListView.IXListViewListener, View.OnClickListener {
	private YYBaseActivity mActivity;
	private Context mContext;
	private LayoutInflater inflater = null;
	/**
	 * Root view, inflated only on the first onCreateView and reused after that, so the built list
	 * and its adapter survive view recreation.
	 */
	private View view;
	/** 相关控件 **/
	private PullRefreshListView nearby_person_list;
	private TextView ll_group_greets;// 群打招呼
	private TextView net_error;//加载失败的界面
	/**
	 * True while a delayed load-more is pending, so a second pull-up cannot queue another page.
	 * Cleared by that runnable or by onRefreshFinish.
	 */
	private boolean dataLoading = false;
	/**
	 * Set by the refresh button or a pull-down before requesting users. nearbyListAssigninData
	 * then clears the adapter, rebinds the wall entry and resets this flag.
	 */
	private boolean isOnRefresh = false;
	/**
	 * Number of pages of lists already given to the adapter, which is also the index of the next
	 * page to add. Reset to 0 on each new response.
	 */
	private int page = 0;
	private static final int PAGE_SIZE = 20;// 每页数据上限
	private static final int REMOVE_FOOTER_VIEW = 1;
	private static final int LOADING = 2;
	private static final int LOAD_FINISH = 3;
	private static final int LOAD_ERROR = 4;
	private ArrayList<NearbyUser> nearbyUsers;
	private NearbyPersonListAdapter nearbyPersonListAdapter;
	/**
	 * The latest user response cut into pages of PAGE_SIZE. It is null until the first successful
	 * response, which blocks load-more and group greeting.
	 */
	private ArrayList<ArrayList<NearbyUser>> lists;
	private NearbyPersonHintDialog nearbyPersonHintDialog;
	private NearbyMsgwall nearbyMsgwall;
	/**
	 * The user whose hello button was tapped last. sayHelloSuccess marks this user, so a second
	 * tap before the reply makes the reply apply to the newer user.
	 */
	private NearbyUser nearbyUser;

	/**
	 * Every call to sendHandlerMsg lands here, so the view toggles and the dialog run from this
	 * handler's queue.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REMOVE_FOOTER_VIEW:
				nearby_person_list.setPullLoadEnable(false);
				break;
			// Sent only when the adapter is empty, so a refresh over existing rows keeps them
			// visible instead of hiding the list.
			case LOADING:
				mActivity.showLoadingDialog("获取附近的人...");
				ll_group_greets.setVisibility(View.GONE);
				nearby_person_list.setVisibility(View.GONE);
				net_error.setVisibility(View.GONE);
				break;
			// Shows the list after new rows are added, ends any refresh/load-more animation, and
			// may show the wall hint dialog.
			case LOAD_FINISH:
				nearbyPersonListAdapter.notifyDataSetChanged();
				ll_group_greets.setVisibility(View.VISIBLE);
				nearby_person_list.setVisibility(View.VISIBLE);
				net_error.setVisibility(View.GONE);
				onRefreshFinish();
				showHintDialog();
				break;
			// Replaces the list with the tappable error text. It is used only when there are no
			// rows to keep showing.
			case LOAD_ERROR:
				LogUtils.i("Test", "LOAD_ERROR");
				ll_group_greets.setVisibility(View.GONE);
				nearby_person_list.setVisibility(View.GONE);
				net_error.setVisibility(View.VISIBLE);
				onRefreshFinish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (YYBaseActivity) getActivity();
		mContext = YYApplication.getInstance_2();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflating with attachToRoot false leaves attaching to the caller.
		if (view == null) {
			view = inflater.inflate(R.layout.nearby_person_layout, container,
					false);
		}
		// A View can have only one parent, so the cached view is detached from its previous
		// container before it is returned again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		initActionBar(view);// 初始化
		return view;
	}

	@Override
	public boolean isSaveState() {
		return false;
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar(View view) {
		ActionBarFragment actionBarFragment = (ActionBarFragment) getChildFragmentManager()
				.findFragmentById(R.id.neayby_action_bar_fragment);
		actionBarFragment.setTitleName(R.string.str_search_nearby_title);
		actionBarFragment.setRightBtnImage(R.drawable.btn_refresh_selector,
				new ActionBarFragment.IActionBarRightBtnOnClickListener() {// 刷新按钮

					@Override
					public void onClick(View view) {
						UmsAgent.onCBtn(mContext,"btnRefresh");
						// Clears the rows at once; the refreshed data replaces them when the
						// response arrives.
						if (nearbyPersonListAdapter != null) {
							nearbyPersonListAdapter.clearNearbyUsers();
						}
						if (nearby_person_list != null) {
							nearby_person_list.setPullLoadEnable(false);
							isOnRefresh = true;
							getNearbyPersonLists();
						}
					}
				});
	}

	@Override
	protected void onVisible(boolean isInit) {
		// initView runs only on the first visibility, so event-bus registration and the initial
		// requests happen once per fragment. onDestroy unregisters.
		if (isInit) {
			initView(inflater, view);
		}
	}

	private void initView(LayoutInflater inflater, View view) {
		EventBusHelper.getDefault().register(NearbyTabFragment.this);// 注册eventbus
		net_error =  (TextView)view.findViewById(R.id.tv_person_net_error);
		net_error.setOnClickListener(this);
		ll_group_greets = (TextView) view.findViewById(R.id.ll_group_greets);// 群打招呼按钮
		ll_group_greets.setOnClickListener(this);
		nearby_person_list = (PullRefreshListView) view.findViewById(R.id.lv_nearby_person_list);
		nearbyUsers = new ArrayList<NearbyUser>();
		nearbyPersonListAdapter = new NearbyPersonListAdapter(NearbyTabFragment.this, nearbyUsers, getActivity());
		nearby_person_list.setAdapter(nearbyPersonListAdapter);
		nearby_person_list.setPullLoadEnable(false);
		nearby_person_list.setPullRefreshEnable(true);
		nearby_person_list.setXListViewListener(this);
		nearby_person_list.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		nearby_person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmsAgent.onCBtn(mContext,"listItemClick");
				NearbyUser nearbyUser = null;
				// A row whose tag is not a ViewHolderNearbyItem throws here and is skipped by the
				// null check below.
				try {
					nearbyUser = ((NearbyPersonListAdapter.ViewHolderNearbyItem) view.getTag()).nearbyUser;
				} catch (Exception e) {

				}
				if (nearbyUser != null) {
					if (1 == nearbyUser.getType()) {
						if(LogUtils.DEBUG){
							LogUtils.i("Test", "进入对方空间页面getDistance():"+nearbyUser.getDistance());
						}
						UserBase userBase = nearbyUser.getUserBase();
						// Copies the greeted flag (0 means not greeted) onto the UserBase before
						// it is passed to MemberSpaceActivity.
						if (nearbyUser.getIsSayHello() == 0) {
							userBase.setSayHello(false);
						} else {
							userBase.setSayHello(true);
						}
						toMemberSpace(userBase, position);// 跳转
					} else if (2 == nearbyUser.getType()) {// 跳转到爱情留言墙界面
						if (LogUtils.DEBUG) {
							LogUtils.i("Test", "进入爱情留言墙getDistance():"+ nearbyUser.getDistance());
						}
						Intent lMsgActivity = new Intent(mActivity,NearbyLeaveMsgActivity.class);
						startActivity(lMsgActivity);
					}
				}
			}
		});
		// The wall and user requests are sent together and may complete in either order.
		// bindMsgWall also runs again on a pull-down refresh, so the wall entry is restored.
		getNearbyMsgwall();
		getNearbyPersonLists();// 请求列表数据
	}

	/**
	 * 跳转到对方空间
	 */
	private void toMemberSpace(UserBase user, int p) {
		if (user != null) {
			Intent intent = new Intent(mActivity, MemberSpaceActivity.class);
			// The clicked list position travels with the user. A SayHelloEvent carrying it back is
			// mapped to an adapter index in onEventMainThread.
			intent.putExtra("position", p);
			intent.putExtra("userBase", user);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.search_list_item_user_hello) {
			// The button's tag is expected to hold its NearbyUser, which is kept in the field for
			// sayHelloSuccess.
			nearbyUser = (NearbyUser) v.getTag();
			UmsAgent.onCBtn(mContext,"sayHello");
			sayHello(nearbyUser);// 打招呼
		} else if (viewId == R.id.ll_group_greets) {// 群打招呼按钮
			UmsAgent.onCBtn(mContext,"batchSayHello");
			batchSayHello();
		} else if (viewId == R.id.tv_person_net_error) {
			// Retries both requests, ignoring taps within 1500 ms of the previous one.
			if (!Tools.isFastDoubleClick(1500)) {
				getNearbyMsgwall();
				getNearbyPersonLists();// 请求列表数据
			}
		}else if(viewId == R.id.msg_more_layout){
			Intent intent = new Intent(mContext, NearbyNewReplyActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 打招呼
	 */
	private void sayHello(NearbyUser nearbyUser) {
		if (nearbyUser != null) {
			// A value of 1 means already greeted, so no request or dialog is shown.
			if (nearbyUser.getIsSayHello() == 1) {
				LogUtils.i("Test", "已打招呼");
			} else {
				UserBase userBase = nearbyUser.getUserBase();
				if (userBase != null) {
					// The dialog opened here is closed or completed by sayHelloSuccess, or
					// dismissed by onFailure.
					mActivity.showLoadingDialog("正在打招呼");
					if (userBase != null) {
						String userId = userBase.getId();
						LogUtils.i("Test", "正在打招呼" + ":" + userId);
						requestSayHello(userId);
					}
				}
			}
		}
	}

	/**
	 * 群打招呼
	 * */
	private void batchSayHello() {
		// Does nothing until at least one page has been loaded.
		if ((lists == null) || (lists.size() == 0)) {

		} else {
			int size = lists.size();
			int last;
			// Greets the most recently added page. For example, with 3 pages after the first load,
			// page is 1, so index 0 is used. After all pages are added, page is 3, so index 2 is
			// used.
			if (page >= size) {
				last = size -1;
			} else {
				last = page -1;
			}
			mActivity.showLoadingDialog("正在群打招呼");
			requestBatchSayHello(getUserIds(lists.get(last)));
		}
	}
	
	/**
	 * ***获取请求参数，需要所有的id***
	 */
	private ArrayList<String> getUserIds(ArrayList<NearbyUser> list) {
		// Users or UserBases that are null are skipped, and a null list yields an empty id list.
		ArrayList<String> listUids = new ArrayList<String>();
		if (list != null) {
			for (NearbyUser nearbyUser : list) {
				if (nearbyUser != null) {
					UserBase userBase = nearbyUser.getUserBase();
					if (userBase != null) {
						listUids.add(userBase.getId());
					}
				}
			}
			return listUids;
		} else {
			return listUids;
		}
	}

	/**
	 * 获取附近留言墙消息
	 */
	private void getNearbyMsgwall() {
		RequestApiData.getInstance().getNearbyMsgwall(
				GetNearbyMsgwallResponse.class, this);
	}

	/**
	 * 获取附近的人列表
	 */
	private void getNearbyPersonLists() {
		RequestApiData.getInstance().getNearbyUser(
				GetNearbyUserResponse.class, this);
	}

	/**
	 * 打招呼
	 */
	private void requestSayHello(String uid) {
		SayHelloRequest request = new SayHelloRequest(uid,
				9);
		RequestApiData.getInstance().sayHello(request,
				SayHelloResponse.class, this);
	};

	/**
	 * 群打招呼
	 */
	private void requestBatchSayHello(ArrayList<String> listUid) {
		BatchSayHelloRequest request = new BatchSayHelloRequest(
				2, listUid);
		RequestApiData.getInstance().batchSayHello(request,
				BatchSayHelloResponse.class, this);
	};

	/**
	 * 弹出提示框
	 */
	private void showHintDialog() {
		// Needs the preference flag and a loaded wall. The dialog is created once and reused on
		// later loads.
		if (YYPreferences.getInstance_2().isShowLmsgEnterHint()
				&& (nearbyMsgwall != null)) {
			if (nearbyPersonHintDialog == null) {
				nearbyPersonHintDialog = new NearbyPersonHintDialog(mActivity);
			}
			nearbyPersonHintDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.getDefault().unregister(this);
	}

	private void showNewReplyMsgCount() {
		if (nearbyPersonListAdapter != null) {
			YouYuanDb db = YouYuanDb.getInstance(mContext);
			// The count is read through a database callback. Index 0 is the new-message count and
			// index 1 is the user count.
			db.getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
				@Override
				public void callBack(int[] count) {
					if (count != null) {
						int msgCount = count[0];
						int userCount = count[1];
						// The event is received by this fragment's own onEventMainThread, which
						// passes the count to the adapter.
						EventBusHelper.getDefault().post(
								new UpdateNewReplyCountEvent(msgCount));
						if(LogUtils.DEBUG)
 							LogUtils.d("用户数：" + userCount + ", 消息数：" + msgCount);
					}
				}
			});
		}
	}

	/**收到新的爱情留言更新新回复个数*/
	public void onEventMainThread(UpdateNewReplyCountEvent event) {
		if (event != null) {
			int msgCount = event.getMsgCount();
			if (nearbyPersonListAdapter != null) {
				nearbyPersonListAdapter.setNewMsgCount(msgCount);
			}
		}
	}

	/**收到打招呼后刷新列表*/
	public void onEventMainThread(SayHelloEvent item) {
		if (nearbyPersonListAdapter == null || item == null) {
			return;
		}
		// The event's position is moved down by one to get an adapter index. Values outside
		// 0..count-1 are ignored.
		int position = item.getPosition() - 1;
		if (position > -1 && position < nearbyPersonListAdapter.getCount()) {
			NearbyUser nearbyUser = (NearbyUser) nearbyPersonListAdapter
					.getItem(position);
			if (item.isSayHello()) {
				// Only a true flag is applied, so an already greeted mark is never cleared here.
				nearbyUser.setIsSayHello(1);
			}
			nearbyPersonListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		LogUtils.i("Test", "onRefresh");
		// A pull within 1000 ms of the last one just closes the refresh header.
		if (!Tools.isFastDoubleClick(1000)) {
			onPullDownRefresh();
		} else {
			nearby_person_list.stopRefresh();
		}
	}

	/**
	 * 下拉刷新
	 */
	public void onPullDownRefresh() {
		// The refresh runs 1000 ms after the pull gesture. Repeated pulls within 1 second are
		// dropped by isFastDoubleClick in onRefresh, which closes their header.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOnRefresh = true;
				getNearbyPersonLists();
			}
		}, 1000);
	}

	/**
	 * Ends every loading state at once: the load-more guard, both list animations and the loading
	 * dialog. It also stamps the refresh time.
	 */
	private void onRefreshFinish() {
		dataLoading = false;
		nearby_person_list.stopRefresh();
		nearby_person_list.stopLoadMore();
		nearby_person_list.setRefreshTime(DateUtils
				.getNowDateFormat("yyyy-MM-dd HH:mm"));
		mActivity.dismissLoadingDialog();
	}

	@Override
	public void onLoadMore() {
		doMoreUpdate();
	}

	private void doMoreUpdate() {
		// Skipped while a page is pending or before any response has arrived.
		if ((dataLoading) || (lists == null)) {
		} else {
			dataLoading = true;
			// 延迟后加载下一页
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// page counts the pages already shown, so page+1 > lists.size() means every
					// page is shown. With 3 pages and page 3, this shows "no more" and disables
					// pull-up. With page 1, it adds lists.get(1) and page becomes 2.
					if (page+1 > lists.size()) {
						Tools.showToast(mContext.getString(R.string.str_no_more));
						sendHandlerMsg(REMOVE_FOOTER_VIEW);
						dataLoading = false;
					} else {// 添加下一页数据到nearbyUsers上，并notifyDataSetChanged();
						nearbyPersonListAdapter.addUsers(lists.get(page));
						nearbyPersonListAdapter.notifyDataSetChanged();
						page++;
						dataLoading = false;
						if(LogUtils.DEBUG){
							LogUtils.i("Test", "下次加载第："+(page+1)+"页");
							LogUtils.i("Test", "目前总数为："+nearbyPersonListAdapter.getCount());
						}
					}
				}
			}, 1500);
		}
	}

	/**
	 * State changes go through the handler queue instead of touching views directly.
	 */
	private void sendHandlerMsg(int what) {
		Message sendMsg = new Message();
		sendMsg.what = what;
		handler.sendMessage(sendMsg);
	}

	@Override
	public void onResponeStart(final String apiName) {
		// 如果数据为空，才自动加载loading
		if (!isHaveData()) {
			sendHandlerMsg(LOADING);
		}
		// Pressing back on the loading dialog removes this request's pending task by its api name.
		LoadingDialog loadingDialog = mActivity.getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

						@Override
						public void onBackCancel(DialogInterface dialog) {
							RequestApiData.getInstance().removeAsyncTask(
									NearbyTabFragment.this, apiName);
						}
					});
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object object) {
		if ("/nearby/getNearbyUser".equals(apiName)) {
			GetNearbyUserResponse response = (GetNearbyUserResponse) object;
			// A null list response keeps existing rows with a toast, or shows the error view when
			// the list is empty.
			if (response == null) {
				if (isHaveData()) {
					Tools.showToast("加载失败");
					onRefreshFinish();
				} else {
					sendHandlerMsg(LOAD_ERROR);
				}
			} else {
				nearbyListAssigninData(response);
			}
		} else if ("/msg/sayHello".equals(apiName)) {
			SayHelloResponse sayHelloResponse = (SayHelloResponse) object;
			if (sayHelloResponse != null) {
				sayHelloSuccess(sayHelloResponse);
			}
		} else if ("/msg/batchSayHello".equals(apiName)) {
			// The batch dialog opened in batchSayHello is closed before the response is checked.
			mActivity.dismissLoadingDialog();
			BatchSayHelloResponse batchSayHelloResponse = (BatchSayHelloResponse) object;
			if (batchSayHelloResponse != null) {
				batchSayHelloSuccess(batchSayHelloResponse);
			}
		} else if ("/nearby/getNearbyMsgwall".equals(apiName)) {
			// The instanceof check also skips a null response, leaving the wall unbound.
			if (object instanceof GetNearbyMsgwallResponse) {
				GetNearbyMsgwallResponse response = (GetNearbyMsgwallResponse) object;
				NearbyMsgwall nearbyMsgwall = response.getNearbyMsgwall();
				bindMsgWall(nearbyMsgwall);
			}
		}
	}

	@Override
	public void onFailure(String apiName, Throwable t, int errorNo,
						  String strMsg) {
		// Every failure dismisses the loading dialog, whatever request it came from.
		mActivity.dismissLoadingDialog();
		if ("/nearby/getNearbyUser".equals(apiName)) {
			if (isHaveData()) {
				Tools.showToast("加载失败");
				onRefreshFinish();
			} else {
				sendHandlerMsg(LOAD_ERROR);
			}
		} else if ("/msg/sayHello".equals(apiName)) {
			LogUtils.i("Test", "onFailure--sayHello--getMsg:" + strMsg);
			Tools.showToast(strMsg);
		} else if ("/msg/batchSayHello".equals(apiName)) {
			LogUtils.i("Test", "onFailure--batchSayHello--getMsg:" + strMsg);
			Tools.showToast(strMsg);
		}
	}

	private void sayHelloSuccess(SayHelloResponse sayHelloResponse) {
		int isSucceed = sayHelloResponse.getIsSucceed();
		String msg = sayHelloResponse.getMsg();
		// On success the dialog turns into a completion message and the tapped user is marked. Any
		// other value closes the dialog and shows the server message.
		if (isSucceed == 1) {// 表示ok
			mActivity
					.onCompleteLoadingDialog(
							mActivity
									.getResources()
									.getString(
											R.string.str_sayed_hello_message),
							mActivity
									.getResources()
									.getDrawable(
											R.drawable.say_hello_completed));
			if (nearbyUser != null && nearbyPersonListAdapter != null) {
				// 添加到已打招呼列表
				nearbyUser.setIsSayHello(isSucceed);
				nearbyPersonListAdapter.setSayHelloed(nearbyUser);
				nearbyPersonListAdapter.notifyDataSetChanged();
			}
		} else {
			mActivity.dismissLoadingDialog();
			Tools.showToast(msg);
		}
	}

	private void batchSayHelloSuccess(BatchSayHelloResponse batchSayHelloResponse) {
		LogUtils.i("Test", "batchSayHello--getIsSucceed:"
				+ batchSayHelloResponse.getIsSucceed());
		// The adapter is marked as group-greeted whatever getIsSucceed returns; that value is only
		// logged.
		nearbyPersonListAdapter.setBatchSayHelloSuccess();
		Tools.showToast(batchSayHelloResponse.getMsg());
	}

	private boolean isHaveData() {
		// The count includes the wall entry, so a loaded wall alone counts as having data.
		return (nearbyPersonListAdapter != null)
				&& (nearbyPersonListAdapter.getCount() != 0);
	}

	/**
	 * If the response carries no list, splitList returns null and nothing else happens here, so
	 * LOAD_FINISH is not sent.
	 */
	private void nearbyListAssigninData(GetNearbyUserResponse response) {
		//获取列表数据
		ArrayList<NearbyUser> listUser = new ArrayList<NearbyUser>();
		listUser.clear();
		listUser = response.getListUser();

		ArrayList<ArrayList<NearbyUser>> tempList = splitList(listUser,PAGE_SIZE);
		if (tempList != null) {
			if (lists != null) {
				lists.clear();
			}
			// The old pages are discarded, so load-more after a refresh reads only the new
			// response.
			lists = tempList;
			if(LogUtils.DEBUG){
				LogUtils.i("Test", "总lists.size():" + lists.size());
			}
			page = 0;// 重新从第一页开始加载数据

			// 下拉刷新初始化数据
			if (isOnRefresh) {
				// On refresh the old rows go first and the wall entry is added before the first
				// page, so it stays at the top.
				nearbyPersonListAdapter.clearNearbyUsers();
				bindMsgWall(nearbyMsgwall);// 下拉刷新时再绑定爱情留言
				isOnRefresh = false;
			}
			// 刚开始就加载第一页
			if (lists.size() > 0) {
				nearbyPersonListAdapter.addUsers(lists.get(page));
				page++;
				// Pull-up is enabled even for a single page; doMoreUpdate then reports that there
				// is nothing more.
				nearby_person_list.setPullLoadEnable(true);
			} else {
				nearby_person_list.setPullLoadEnable(false);
			}
			sendHandlerMsg(LOAD_FINISH);
		}
	}

	/**
	 * Wraps the wall in a NearbyUser list entry whose UserBase monologue shows the wall message.
	 * The wall is also kept in the field, so a refresh can add it again and showHintDialog can see
	 * it.
	 */
	private void bindMsgWall(NearbyMsgwall nearbyMsgwall) {
		if (nearbyMsgwall != null) {
			this.nearbyMsgwall = nearbyMsgwall;
			UserBase userBase = nearbyMsgwall.getUserBase();
			userBase.setMonologue(nearbyMsgwall.getMsg());
			NearbyUser topUser = new NearbyUser(0,
					nearbyMsgwall.getDistance(), null, userBase,
					nearbyMsgwall.getMsgCount(),
					2);
			// The item-click listener opens NearbyLeaveMsgActivity for entries whose getType() is
			// 2.
			nearbyPersonListAdapter.addOneUser(topUser);
			nearbyPersonListAdapter.notifyDataSetChanged();
			// 更新新回复消息个数
			showNewReplyMsgCount();
		}
	}

	/**
	 * Splits the list into consecutive pages of at most limit items each. It returns null for a
	 * null list and an empty result for an empty one.
	 */
	private <T> ArrayList<ArrayList<T>> splitList(ArrayList<T> list, int limit) {
		if (list == null)
			return null;
		int listSize = list.size();
		// Ceiling division. For example, 45 items with limit 20 give (45+19)/20 = 3 pages.
		int page = (listSize + (limit - 1)) / limit;
		ArrayList<ArrayList<T>> listArray = new ArrayList<ArrayList<T>>();
		for (int i = 0; i < page; i++) {
			ArrayList<T> subList = new ArrayList<T>();
			for (int j = 0; j < listSize; j++) {
				// The 1-based page of item j. With limit 20, j=19 gives (20+19)/20 = 1 and j=20
				// gives (21+19)/20 = 2, so the pages hold 20, 20 and 5 items.
				int pageIndex = ((j + 1) + (limit - 1)) / limit;
				if (pageIndex == (i + 1))
					subList.add(list.get(j));
				// This holds only when limit is 1. For larger limits every pass scans the whole
				// list and keeps only the items of page i.
				if ((j + 1) == ((j + 1) * limit))
					break;
			}
			listArray.add(subList);
		}
		return listArray;
	}
}
