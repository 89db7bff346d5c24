/*
 * Shows a paged list of recent contacts fetched from the "/msg/getRecentContact" API, loading the
 * first page the first time the fragment becomes visible and later pages through the
 * pull-to-refresh list. Each request increments pageIndex before it is sent, and a refresh resets
 * it to 0 so the next request asks for page 1. The response callbacks use pageIndex and the
 * server's totalCount to choose how the adapter receives the data and whether load-more stays on.
 * Tapping a contact opens its member space, and an empty result or a network error replaces the
 * list with a message view.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.Contact;
import com.app.model.UserBase;
import com.app.model.request.GetRecentContactRequest;
import com.app.model.response.GetRecentContactResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.adapter.RecentlyContactAdapter;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;

/**
 * 最近联系人
 *
 */
public class RecentlyContactFragment extends MyFragment implements PullRefreshListView.IXListViewListener, NewHttpResponeCallBack {
	private PullRefreshListView listView;
	private RecentlyContactAdapter adapter;
	private View rootView;
	private YYBaseActivity mContext;
	private TextView msgEmptyView;
	/**
	 * Number of contacts asked for per page, sent with every request.
	 */
	private int pageSize = 20;
	/**
	 * Last page requested; 0 means none yet, so the next call to getRecentContact asks for page 1.
	 */
	private int pageIndex = 0;
	/**
	 * Total reported by the last successful response, compared with the adapter's item count to
	 * decide whether more pages exist.
	 */
	private int totalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host activity to be a YYBaseActivity, or it throws
		// ClassCastException.
		mContext = (YYBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so it is inflated only once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.notification_layout, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Runs on every onCreateView, rebinding the list, its listener and the empty view from the
		// cached root view.
		initView();

		return rootView;
	}

	private void initView() {
		listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is enabled in onSuccess only when totalCount exceeds the items
		// already loaded.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmsAgent.onCBtn(mContext, "listItemClick");
				Object o = parent.getItemAtPosition(position);
				// Only rows whose item is a Contact open a member space; any other item is
				// ignored.
				if (o instanceof Contact) {
					Contact contact = (Contact) o;
					UserBase userBase = contact.getUserBase();
					//跳转个人空间
					Intent intent = new Intent(mContext, MemberSpaceActivity.class);
					intent.putExtra("userBase", userBase);
					startActivity(intent);
				}
			}
		});
		msgEmptyView = (TextView) rootView.findViewById(R.id.msg_empty);
	}

	@Override
	protected void onVisible(boolean isFirstVisible) {
		// Data loads only the first time the fragment becomes visible; later visibility changes
		// keep the current list.
		if (isFirstVisible) {
			initData();
		}
	}

	private void initData() {
		if (adapter == null) {
			adapter = new RecentlyContactAdapter(mContext);
		}
		// An existing adapter is reused, so its contents are kept when it is set again.
		listView.setAdapter(adapter);
		mContext.showLoadingDialog("获取联系人中...");
		getRecentContact();
	}

	private void getRecentContact() {
		// Incremented before the request so pageIndex always names the page being fetched: the
		// first load and a refresh send 1, and each load-more sends the next page.
		pageIndex++;
		RequestApiData.getInstance().getRecentContact(new GetRecentContactRequest(pageIndex, pageSize),
				GetRecentContactResponse.class, this);
	}

	public void onRefresh(boolean isShowLoading) {
		// When Tools.isFastDoubleClick(1000) reports a repeat call, no request is sent and only
		// the refresh header is stopped, so it does not keep spinning.
		if (!Tools.isFastDoubleClick(1000)) {
			if (isShowLoading && mContext != null) {
				mContext.showLoadingDialog("正在获取最近联系人");
			}
			// Reset to 0 so getRecentContact requests page 1, which onSuccess treats as a refresh.
			pageIndex = 0;
			getRecentContact();
		} else if (listView != null) {
			listView.stopRefresh();
		}
	}

	@Override
	public void onRefresh() {
		onRefresh(false);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalCount 45 and 40 items loaded, another page is requested; once 45 are
		// loaded the loader is just stopped.
		if (totalCount > adapter.getCount()) {
			if (!Tools.isFastDoubleClick(500)) {
				getRecentContact();
			}
		} else {
			onLoadComplete();
		}
	}

	private void onLoadComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
	}

	@Override
	public void onResponeStart(String apiName) {

	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	@Override
	public void onSuccess(String apiName, Object object) {
		// Responses that arrive after the activity is gone or finishing are dropped before any
		// view is touched.
		if (mContext == null || mContext.isFinishing()) {
			return;
		}

		if ("/msg/getRecentContact".equals(apiName) && object instanceof GetRecentContactResponse) {
			GetRecentContactResponse response = (GetRecentContactResponse) object;
			totalCount = response.getTotalCount();
			ArrayList<Contact> arrayList = response.getListContact();
			if (adapter != null && arrayList != null) {
				// pageIndex 1 means the first page, from the initial load or a refresh, so it goes
				// to onRefreshUpData; later pages go to setData.
				if (pageIndex == 1) {
					adapter.onRefreshUpData(arrayList);
				} else {
					adapter.setData(arrayList);
				}
				adapter.notifyDataSetChanged();
			}
		}

		// A total below 1 hides the list and shows the no-recent-contact text with no click
		// action; otherwise the list is shown and load-more stays on only while the loaded items
		// fall short of totalCount.
		if (totalCount < 1) {
			listView.setPullLoadEnable(false);
			listView.setVisibility(View.GONE);
			if (msgEmptyView != null && mContext != null) {
				msgEmptyView.setText(mContext.getResources().getString(R.string.str_no_recent_contact));
				msgEmptyView.setOnClickListener(null);
				msgEmptyView.setVisibility(View.VISIBLE);
			}
		} else {
			listView.setVisibility(View.VISIBLE);
			if (msgEmptyView != null) {
				msgEmptyView.setVisibility(View.GONE);
			}

			if (totalCount <= adapter.getCount()) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}

		// Stops both the refresh and load-more indicators and stamps the refresh time whatever the
		// response held.
		onLoadComplete();
		if (mContext != null) {
			mContext.dismissLoadingDialog();
		}
	}

	@Override
	public void onFailure(String s, Throwable throwable, int errorNo, String strMsg) {
		if (mContext == null || mContext.isFinishing()) {
			return;
		}

		if (listView != null) {
			listView.stopRefresh();
			// Load-more is marked failed and then disabled, so the user must pull to refresh to
			// try again.
			listView.loadMoreFailed();

			if (!StringUtils.isEmpty(strMsg)) {
				Tools.showToast(strMsg);
			} else {
				Tools.showToast("获取最近联系人数据失败！" + (LogUtils.DEBUG ? ("：" + strMsg) : ""));
			}
			listView.setPullLoadEnable(false);

			if (mContext != null) {
				mContext.dismissLoadingDialog();
			}

			// Error number 10002 with nothing loaded turns the empty view into a retry button that
			// calls onRefresh().
			if (errorNo == 10002) {//网络没有加载到数据
				if (adapter != null && adapter.getCount() < 1) {
					listView.setPullLoadEnable(false);
					listView.setVisibility(View.GONE);
					if (msgEmptyView != null && mContext != null) {
						msgEmptyView.setText(mContext.getResources()
								.getString(R.string.net_error_click));
						msgEmptyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onRefresh();
							}
						});
						msgEmptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
