/*
 * Shows the user's message-box list, using the local database as the source for every row.
 * initData asks the database whether the box was ever filled. If it wasn't, it fetches page 1 of
 * up to 200 entries from the server. onSuccess stores each server batch in the database and then
 * calls getMsgBoxList, which reads 20-entry local pages back and passes them to onSuccess again as
 * a list that fills the adapter. The user's gender decides whether all boxes or only ordinary
 * messages plus a say-hello count are read. pageNum, totalCount, isRefresh and isAddHeaderView are
 * shared by the refresh, load-more, callback and failure paths.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.db.YouYuanDb;
import com.app.event.RefreshMsgBoxEvent;
import com.app.event.UpdateMsgCountEvent;
import com.app.model.MsgBox;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.ReceiveSayHelloListActivity;
import com.app.ui.adapter.PersonalLetterListAdapter;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalLetterListFragment extends MyFragment implements PullRefreshListView.IXListViewListener, NewHttpResponeCallBack {

	private PullRefreshListView listView;
	private PersonalLetterListAdapter adapter;
	private HomeActivity mActivity;
	/**
	 * Page size for server requests only; local pages use localPageSize.
	 */
	public static final int pageSize = 200;
	/**
	 * Shared by server requests and local database paging. Every full reload resets it to 1, and
	 * onLoadMore increments it; page 1 makes onSuccess clear the adapter before adding rows.
	 */
	private int pageNum = 1;
	private int localPageSize = 20;
	/**
	 * Set from the database count callbacks and compared with the adapter count to decide whether
	 * load-more is offered.
	 */
	private int totalCount = 0;
	private TextView emptyView;
	private RecommendDataLinearLayout footerView;
	private RelativeLayout relative;

	/**
	 * Changed only by negation right after an add or remove, so each removeHeaderView call pairs
	 * with the single add in addHeaderView.
	 */
	private boolean isAddHeaderView; //是否header已经添加到listview
	private View headerView;
	private View rootView;
	/**
	 * Set after the first visible load so that onResume reloads only once data has been requested.
	 */
	private boolean isInitData = false;
	/**
	 * One-shot flag consumed by the next onResponeStart for the list URL, which then skips its own
	 * loading dialog because the caller already shows one or the pull header is showing progress.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be attached to a HomeActivity, or this cast throws.
		mActivity = (HomeActivity) getActivity();
		// Paired with the unregister in onDestroy; without it onEventMainThread never receives
		// RefreshMsgBoxEvent.
		EventBusHelper.getDefault().register(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.notification_layout, container, false);
		}
		// The cached rootView may still sit in the previous container, and returning a view that
		// already has a parent would make the framework throw when it adds it again.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// Runs on every view creation, so views and the click listener are re-bound, while the
		// adapter and header are created only once.
		initView();
		return rootView;
	}

	private void initView() {
		listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
		relative = (RelativeLayout) rootView.findViewById(R.id.relative);

		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		/** 是否可以下拉刷新 */
		listView.setPullRefreshEnable(true);
		/** 是否可以加载更多 */

		listView.setPullLoadEnable(false);
		// Load-more stays off until onSuccess finds totalCount larger than the adapter count.
		listView.setPullLoadFooterView(false);
		listView.setXListViewListener(this);
		listView.setDivider(null);

		emptyView = (TextView) rootView.findViewById(R.id.msg_empty);
		// Used as an in-list empty notice for gender 0 users in place of emptyView.
		headerView = View.inflate(getActivity(), R.layout.empty_layout, null);
		TextView headerViewEmptyView = (TextView) headerView.findViewById(R.id.msg_empty);
		headerViewEmptyView.setText(getResources().getString(R.string.str_no_personal));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmsAgent.onCBtn(mActivity, "listItemClick");
				// Header and footer rows return no MsgBox here, so the instanceof check makes taps
				// on them do nothing.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof MsgBox) {
					MsgBox msgBox = (MsgBox) object;

					if (msgBox != null) {
						int type = msgBox.getItemType();
						// Type 1 opens the received say-hello list, type 2 opens the conversation,
						// and any other type is ignored.
						if (type == 1) {
							// 最近招呼人头像
							startActivity(new Intent(getActivity(), ReceiveSayHelloListActivity.class));
						} else if (type == 2) {
							// 跳转到消息内容
							UserBase userBase = msgBox.getUserBase();
							if (userBase != null) {
								Intent intent = new Intent(getActivity(), MessageContentActivity.class);
								intent.putExtra("userBase", userBase);
								intent.putExtra("isShowMsgGuide", msgBox.getIsShowMsgGuide());
								startActivity(intent);
								// 当点击该项时，要将未读变为已读
								YouYuanDb db = YouYuanDb.getInstance(mActivity);
								// The row is marked read locally after the conversation opens; the
								// unread badge is recounted only on the next local load in
								// onSuccess.
								db.setRead(userBase.getId());
							}

						}
					}
				}
			}
		});
		// addHeaderView reads adapter.getCount() and emptyView, so the adapter must be assigned
		// and emptyView looked up before it runs, and the header is added before setAdapter.
		if (adapter == null) {
			adapter = new PersonalLetterListAdapter();
			addHeaderView(); //addHeaderView必须在这行之前执行
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onVisible(boolean isInit) {
		// Loads on the first visibility, or again whenever the list is still empty. isRefresh is
		// set because the dialog is shown here already.
		if (isInit || (adapter != null && adapter.getCount() == 0)) {
			isInitData = true;
			isRefresh = true;
			if (mActivity != null) {
				mActivity.showLoadingDialog("\u83b7\u53d6\u4fe1\u7bb1\u6570\u636e\u4e2d...");
			}
			initData();
		}
	}

	/**
	 * Unlike onVisible this leaves isRefresh alone, so a server request from here shows its own
	 * dialog in onResponeStart.
	 */
	public void refreshData() {
		if (adapter != null && adapter.getCount() == 0) {
			isInitData = true;
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded on resume only after a first load has happened, and only while the message
		// tab is the current tab.
		if (isInitData && mActivity != null && mActivity.getCurrentTabId() == HomeActivity.HOME_TAB_MESSAGE) {
			initData();
		}
	}

	private void initData() {
		if (adapter == null && mActivity != null) {
			adapter = new PersonalLetterListAdapter();
			addHeaderView(); //addHeaderView必须在这行之前执行
			listView.setAdapter(adapter);
		}
		YouYuanDb db = YouYuanDb.getInstance();
		// The database answers asynchronously. If the result is false, page 1 comes from the
		// server, whose success handler saves it and then reads it locally; if true, the local
		// pages are read directly.
		db.isInitMsgBox(new YouYuanDb.IGetDBCallBack<Boolean>() {

			@Override
			public void callBack(Boolean result) {
				if (LogUtils.DEBUG) {
					LogUtils.e("isInitMsgBox\u521d\u59cb\u5316\u4fe1\u7bb1\u72b6\u6001\uff1a " + result);
				}
				pageNum = 1;
				if (!result) {
					RequestApiData.getInstance().getMsgBoxList(new GetMsgBoxListRequest(pageNum, pageSize),
							GetMsgBoxListResponse.class, PersonalLetterListFragment.this);
				} else {
					getMsgBoxList();
				}
			}
		});
	}

	/**
	 * Shows recommended users as a list footer only while the list has fewer than 4 rows and
	 * listUser is non-empty. For example, with 2 rows and 5 users the background turns grey and
	 * the footer is bound; with 4 rows it only resets the background to white.
	 */
	public void setRecommendList(ArrayList<Search> listUser) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (rootView == null) {
			rootView = getView();
		}

		// Without a view tree there is nowhere to attach the footer.
		if (rootView == null) {
			return;
		}

		if (relative == null) {
			relative = (RelativeLayout) rootView.findViewById(R.id.relative);
		}

		if (listView == null) {
			listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
		}

		if (adapter != null && (adapter.getCount() >= 4 || listUser == null || listUser.size() <= 0)) {
			relative.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			return;
		}
		relative.setBackgroundColor(getActivity().getResources().getColor(R.color.color_f2efef));

		/**
		 * 如果已经显示了加载更多或者刷新按钮，就移除这些按钮
		 */
		listView.setPullLoadEnable(false);
		// Load-more is turned off while recommendations fill the bottom of the list.
		listView.setPullLoadFooterView(false);

		// The footer is added to the list once and only rebound on later calls; clearRecommendList
		// sets it to null so that the next call adds a fresh one.
		if (footerView == null) {
			footerView = new RecommendDataLinearLayout(getActivity().getApplicationContext());
			footerView.setListUser(listUser);
			footerView.bindData();
			listView.addFooterView(footerView);
		} else {
			footerView.setListUser(listUser);
			footerView.bindData();
		}
		if (getActivity() instanceof YYBaseActivity) {
			footerView.setYYActivity((YYBaseActivity) getActivity());
		}

	}

	public void clearRecommendList() {
		if (footerView != null) {
			footerView.clearListUser();
			//关于以下顺序，请注意，revmoeFooterView 之前一定要执行 footerView.clearListUser();
			listView.removeFooterView(footerView);
			// Nulling the field lets setRecommendList add a new footer later and keeps onDestroy
			// from touching a removed one.
			footerView = null;
			relative.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			if (LogUtils.DEBUG) {
				LogUtils.d("clearRecommendList \u6e05\u9664\u731c\u4f60\u559c\u6b22\u6570\u636e");
			}
		}
	}

	/**
	 * 刷新信箱列表
	 */
	public void onEventMainThread(RefreshMsgBoxEvent event) {
		if (LogUtils.DEBUG) {
			LogUtils.e("\u5237\u65b0\u4fe1\u7bb1\u5217\u8868onRefreshData");
		}
		// Triggered through the bus registered in onCreate.
		onRefreshData();
	}	

	/**
	 * 外部自动刷新
	 */
	public void onRefreshData() {
		if (adapter == null && mActivity != null) {
			adapter = new PersonalLetterListAdapter();
		}
		if (listView != null && listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		pageNum = 1;
		// The empty header is dropped once rows exist, and the flag is flipped so the header is
		// not removed twice.
		if (isAddHeaderView && adapter.getCount() > 0 && listView != null) {
			listView.removeHeaderView(headerView);
			isAddHeaderView = !isAddHeaderView;
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		getMsgBoxList();

	}



	@Override
	public void onRefresh() {
		// Pull-to-refresh gesture, which shows no dialog because the pull header already shows
		// progress.
		onRefresh(false);
	}

	public void onRefresh(boolean isShowLoading) {
		// Refresh requests within one second of each other are ignored and the header closed.
		// onLoadMore uses a 1.5 second window.
		if (Tools.isFastDoubleClick(1000)) {
			onLoad();
			return;
		}
		if (isShowLoading){
			if (mActivity !=null) {
				mActivity.showLoadingDialog("\u83b7\u53d6\u4fe1\u7bb1\u6570\u636e\u4e2d...");
			}
		}
		if (adapter == null && mActivity != null) {
			adapter = new PersonalLetterListAdapter();

		}
		if (listView != null && listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		// Makes the coming onResponeStart skip the dialog.
		isRefresh = true;
		pageNum = 1;
		if (isAddHeaderView && adapter.getCount() > 0 && listView != null) {
			listView.removeHeaderView(headerView);
			isAddHeaderView = !isAddHeaderView;
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		// A refresh always asks the server for page 1; the result reaches the screen only after
		// onSuccess saves it and reads local page 1 back.
		RequestApiData.getInstance().getMsgBoxList(new GetMsgBoxListRequest(pageNum,pageSize),
				GetMsgBoxListResponse.class, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.getDefault().unregister(this);
		if (footerView != null) {
			footerView.onDestroy();
		}

	}

	private void onLoad() {
		if (listView != null) {
			// Both the pull header and the load-more footer are closed, whichever one started the
			// load.
			listView.stopRefresh();
			listView.stopLoadMore();

		}
	}

	public void listTopAction() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	@Override
	public void onLoadMore() {
		if (Tools.isFastDoubleClick(1500)) {
			return;
		}
		// The next local page of 20 is read. With pageNum 2, onSuccess keeps the existing rows and
		// passes the second batch to setData.
		pageNum++;
		getMsgBoxList();

	}

	@Override
	public void onResponeStart(String url) {
		if (mActivity != null) {
			if ("/msg/getMsgBoxList".equals(url)) {
				// A request started without the flag shows the dialog; a flagged request only
				// clears the flag.
				if (!isRefresh) {
					mActivity.showLoadingDialog("\u83b7\u53d6\u4fe1\u7bb1\u6570\u636e\u4e2d...");
				} else {
					isRefresh = false;
				}

			}
		}

	}

	@Override
	public void onSuccess(String url, Object object) {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		if ("/msg/getMsgBoxList".equals(url)) {
			if (object instanceof GetMsgBoxListResponse) {
				GetMsgBoxListResponse response = (GetMsgBoxListResponse) object;
				YYPreferences pref = YYPreferences.getInstance_2();
				// The last message time and box id from every server batch are stored before the
				// batch is saved.
				pref.setMessageTime(response.getLastTime());
				pref.setMessageBoxId(response.getLastMsgBoxId());
				ArrayList<MsgBox> listMsgBoxs = response.getListMsgBox();
				if (listMsgBoxs != null && listMsgBoxs.size() > 0) {

					YouYuanDb db = YouYuanDb.getInstance();
					// The server data is not shown directly; after the asynchronous save, the
					// current local page is read and comes back through the ArrayList branch.
					db.saveMessageBoxAsync(listMsgBoxs, new YouYuanDb.ISaveOkListener() {

						@Override
						public void onSaveOk() {
							getMsgBoxList();
						}

					});

				} else {
					onLoad();
					mActivity.dismissLoadingDialog();
					showNoDataTips();
				}
			} else if (object instanceof ArrayList) {
				//数据库的数据记得是ArrayList<MsgBox>=>List<MsgBox>
				@SuppressWarnings("unchecked")
				ArrayList<MsgBox> listMsgBoxs = (ArrayList<MsgBox>) object;
				if (adapter == null) {
					adapter = new PersonalLetterListAdapter();
				}
				// Only page 1 replaces the rows; later pages are added by setData.
				if (pageNum == 1) {
					adapter.clearData();
				}
				adapter.setData(listMsgBoxs);
				adapter.notifyDataSetChanged();
				YouYuanDb db = YouYuanDb.getInstance();
				// The unread total is recounted after each local load and posted for other
				// screens.
				db.getAllUnreadMsgBoxCount(new YouYuanDb.IGetDBCallBack<Integer>() {

					@Override
					public void callBack(Integer cout) {
						EventBusHelper.getDefault().post(new UpdateMsgCountEvent(cout));

					}
				});
				int adapterCount = adapter.getCount();
				if (adapterCount > 0) {
					if (isAddHeaderView && adapter.getCount() > 0) {
						listView.removeHeaderView(headerView);
						isAddHeaderView = !isAddHeaderView;
					}
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);

				}
				if (LogUtils.DEBUG) {
					LogUtils.d("adapterCount " + adapterCount + ", totalCount " + totalCount);

				}
				// Load-more is offered while the database holds more than the adapter shows. For
				// example, a totalCount of 45 with 20 rows enables it, and 45 with 45 rows
				// disables it.
				if (totalCount > adapterCount) {
					listView.setPullLoadEnable(true);
					listView.setPullLoadFooterView(true);
				} else {
					listView.setPullLoadEnable(false);
					listView.setPullLoadFooterView(false);

				}

				// Acts only for gender 1 users, whose say-hello count is added to the adapter.
				showSayHelloCount();

				onLoad();
				mActivity.dismissLoadingDialog();
				showNoDataTips();
			} else {
				onLoad();
				mActivity.dismissLoadingDialog();
				showNoDataTips();
			}
			// More than 3 rows means recommendations are no longer shown, matching the 4-row limit
			// in setRecommendList.
			if (adapter.getCount() > 3) {
				clearRecommendList();
			}
		}
		// Run for the local result too, since it arrives with the same URL.
		RequestApiData.getInstance().removeAsyncTask(this, url);
	}

	/**
	 * If the header is attached it serves as the empty notice; otherwise emptyView appears only
	 * when the adapter is empty, and its click listener is cleared to drop any retry set by
	 * onFailure.
	 */
	private void showNoDataTips() {
		if (isAddHeaderView) {
			headerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else if (adapter.getCount() < 1 && !isAddHeaderView) {
			if (mActivity != null) {
				emptyView.setText(mActivity.getResources().getString(R.string.str_no_personal));
			}
			headerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setOnClickListener(null);
		}
	}

	private void showSayHelloCount() {
		// With no current user the gender stays 0, so nothing is queried.
		int gender = 0;
		UserBase userBase = YYApplication.getInstance_2().getCurrentUser();
		if (userBase != null) {
			gender = userBase.getGender();
		}
		if (1 == gender) {
			YouYuanDb db = YouYuanDb.getInstance();
			db.getSayHelloMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {//收到招呼的最近联系人

				@Override
				public void callBack(Integer result) {
					if (mActivity != null && !mActivity.isFinishing()) {
						if (adapter == null) {
							adapter = new PersonalLetterListAdapter();
						}
						if (listView != null && listView.getAdapter() == null) {
							listView.setAdapter(adapter);
						}
						// The count arrives asynchronously, after the list has been bound, so it
						// may make a previously empty adapter non-empty; the header and emptyView
						// are handled here for that case.
						adapter.setSayHelloMsgCount(result);
						int adapterCount = adapter.getCount();
						if (LogUtils.DEBUG) {
							LogUtils.d("lettMsg", "getSayHelloMsgUnreadCount result " + result + ", adapterCount "
									+ adapterCount);
						}
						if (adapterCount > 0) {
							if (isAddHeaderView && adapter.getCount() > 0) {
								listView.removeHeaderView(headerView);
								isAddHeaderView = !isAddHeaderView;
							}
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);

						}

					}
				}
			});
		}
	}

	/**
	 * Added only for gender 0 users, on page 1, while the adapter is empty and no header is
	 * present. Flipping the flag records the add for the later removals.
	 */
	private void addHeaderView() {
		emptyView.setVisibility(View.GONE);
		User user = YYApplication.getInstance_2().getCurrentUser();
		if (user != null && user.getGender() == 0 && pageNum == 1 && !isAddHeaderView && adapter.getCount() < 1) {
			listView.addHeaderView(headerView);
			isAddHeaderView = !isAddHeaderView;
		}
	}

	/** 从本地获取消息列表 */
	private void getMsgBoxList() {
		YouYuanDb db = YouYuanDb.getInstance();
		UserBase userBase = YYApplication.getInstance_2().getCurrentUser();
		// Without a current user nothing is read, and the loading UI is left as it is.
		if (userBase == null) {
			return;
		}
		// Gender 0 reads every message box; any other gender reads the say-hello count and the
		// ordinary messages as two independent queries.
		if (userBase.getGender() == 0) {//得到信箱最近联系人
			db.getMsgBoxTotalCount(new YouYuanDb.IGetDBCallBack<Integer>() {

				@Override
				public void callBack(Integer result) {
					if (result != null) {
						totalCount = result;
						if (LogUtils.DEBUG) {
							LogUtils.d("getMsgBoxList 1 getMsgBoxTotalCount " + totalCount + ", pageNum " + pageNum);
						}
						if (totalCount > 0) {
							// The page is passed to onSuccess under the list URL so that it
							// reaches the ArrayList branch.
							db.getAllMsgBoxList(pageNum, localPageSize, new YouYuanDb.IGetDBCallBack<List<MsgBox>>() {

								@Override
								public void callBack(List<MsgBox> result) {
									onSuccess("/msg/getMsgBoxList", result);
								}
							});
						} else {
							onLoad();
							mActivity.dismissLoadingDialog();
							// For gender 0 an attached header already shows the empty notice, so
							// emptyView appears only when there is no header.
							if (adapter.getCount() < 1 && !isAddHeaderView) {
								emptyView.setText(getResources().getString(R.string.str_no_personal));
								emptyView.setVisibility(View.VISIBLE);
								emptyView.setOnClickListener(null);
							}
						}
					} else {
						onLoad();
						mActivity.dismissLoadingDialog();
						if (adapter.getCount() < 1 && !isAddHeaderView) {
							emptyView.setText(getResources().getString(R.string.str_no_personal));
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setOnClickListener(null);
						}
					}

				}
			});
		} else {
			//显示收到的招呼人头像
			db.getAllSayHelloMsgCount(new YouYuanDb.IGetDBCallBack<Integer>() {//收到招呼的最近联系人

				@Override
				public void callBack(Integer result) {
					if (LogUtils.DEBUG) {
						LogUtils.d("lettMsg", "getAllSayHelloMsgCount result " + result);
					}
					// Only a positive say-hello count triggers the query that pushes the unread
					// count into the adapter.
					if (result != null && result > 0) {
						showSayHelloCount();
					}
				}
			});
			db.getOrdinaryMsgCount(new YouYuanDb.IGetDBCallBack<Integer>() {

				@Override
				public void callBack(Integer result) {
					if (LogUtils.DEBUG) {
						LogUtils.d("lettMsg", "getOrdinaryMsgCount result " + result);
					}
					if (result != null) {
						totalCount = result;
						if (LogUtils.DEBUG) {
							LogUtils.d("getMsgBoxList 2 getMsgBoxTotalCount " + totalCount + ", pageNum " + pageNum);
						}
						if (totalCount > 0) {
							db.getAllOrdinaryMsgList(pageNum, localPageSize, new YouYuanDb.IGetDBCallBack<List<MsgBox>>() {

								@Override
								public void callBack(List<MsgBox> result) {
									onSuccess("/msg/getMsgBoxList", result);
								}
							});
						} else {
							onLoad();
							mActivity.dismissLoadingDialog();
							showNoDataTips();
						}
					} else {
						onLoad();
						mActivity.dismissLoadingDialog();
						showNoDataTips();
					}

				}
			});
		}
	}

	@Override
	protected boolean isTrace() {
		return false;
	}

	@Override
	public void onFailure(String url, Throwable t, int errorNo, String strMsg) {
		if (mActivity != null && !mActivity.isFinishing()) {

			Tools.showToast(strMsg);
			onLoad();
			RequestApiData.getInstance().removeAsyncTask(this, url);
			mActivity.dismissLoadingDialog();
			if ("/msg/getMsgBoxList".equals(url)) {
				boolean isEmpty = false;
				UserBase userBase = YYApplication.getInstance_2().getCurrentUser();
				if (userBase != null) {
					if (1 == userBase.getGender()) {

						// Gender 1 needs an existing but empty adapter.
						if (errorNo == 10002 && adapter != null && adapter.getCount() < 1) {
							isEmpty = true;
						}

					} else if (errorNo == 10002 && (footerView == null || footerView.getChildCount() < 0)
							&& (adapter == null || (adapter != null && adapter.getCount() < 1))) {
						// Other genders need footerView to be null (a child count is never
						// negative) and the adapter to be null or empty.
						isEmpty = true;
					}
				}
				if (isEmpty) {
					listView.setPullLoadEnable(false);
					listView.setVisibility(View.GONE);
					emptyView.setText(getActivity().getResources().getString(R.string.net_error_click));
					emptyView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The retry starts again from page 1 on the server; isRefresh is not
							// set, so onResponeStart shows the dialog.
							pageNum = 1;
							RequestApiData.getInstance().getMsgBoxList(new GetMsgBoxListRequest(pageNum,pageSize),
									GetMsgBoxListResponse.class, PersonalLetterListFragment.this);
						}
					});
					emptyView.setVisibility(View.VISIBLE);
				}

			}

		}

	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onLoading(String url, long count, long current) {
	}

}
