/*
 * Shows the paged notice list in a pull-refresh list, fetches the first page when onVisible
 * reports isInit, and deletes single notices on request. pageIndex counts the pages already
 * requested: each fetch increments it before sending, a refresh resets it to zero first, and a
 * failed fetch undoes the increment. Fetch and delete responses both arrive in onSuccess and share
 * the loading dialog. totalCount, taken from the last page response, decides whether loading more
 * is offered.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.Notice;
import com.app.model.request.DelNoticeRequest;
import com.app.model.request.GetMsgNoticeRequest;
import com.app.model.response.DelNoticeResponse;
import com.app.model.response.GetMsgNoticeResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.NotificationAdapter;
import com.app.util.Tools;
import com.yy.ui.fragment.MyFragment;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;

/**
 * 系统通知：分页列表，可删除
 */
public class NotificationFragment extends MyFragment implements PullRefreshListView.IXListViewListener,
        NewHttpResponeCallBack {

    private PullRefreshListView listView;
    private NotificationAdapter adapter;
    private View rootView;
    private YYBaseActivity mContext;
    private TextView msgEmptyView;
    /**
     * The number of notices requested per page.
     */
    private int pageSize = 20;
    /** 已请求的页，下一次请求 pageIndex + 1 */
    private int pageIndex = 0;
    /**
     * The server total from the last page response, lowered by one for each successful delete. It
     * is compared with the adapter count to decide whether more pages exist.
     */
    private int totalCount = 0;
    /** 正在删除的通知id */
    private long delNoticeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (YYBaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept across onCreateView calls so the list and its data
        // survive. It is detached from any old parent before being returned, because a view can
        // have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.notification_layout, container, false);
            listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
            listView.setPullRefreshEnable(true);
            // Load-more starts disabled; showList turns it on once totalCount exceeds the loaded
            // count.
            listView.setPullLoadEnable(false);
            listView.setXListViewListener(this);
            msgEmptyView = (TextView) rootView.findViewById(R.id.msg_empty);
            adapter = new NotificationAdapter(mContext);
            adapter.setFragment(this);
            listView.setAdapter(adapter);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onVisible(boolean isInit) {
        // Fetches only when isInit is true; otherwise the list already loaded is kept.
        if (isInit) {
            mContext.showLoadingDialog("获取通知中...");
            getMsgNotice();
        }
    }

    private void getMsgNotice() {
        // Incremented before the request, so the first call asks for page 1. onSuccess uses
        // pageIndex 1 to tell a first page from later ones.
        pageIndex++;
        RequestApiData.getInstance().getMsgNotice(new GetMsgNoticeRequest(pageIndex, pageSize),
                GetMsgNoticeResponse.class, this);
    }

    /** 删除一条通知（NotificationAdapter 的删除按钮） */
    public void delNotice(Notice notice) {
        delNoticeId = notice.getId();
        mContext.showLoadingDialog("正在删除...");
        RequestApiData.getInstance().delNotice(new DelNoticeRequest(delNoticeId), DelNoticeResponse.class, this);
    }

    @Override
    public void onRefresh() {
        // Reset to 0 so getMsgNotice requests page 1, and the response goes through the first-page
        // path.
        pageIndex = 0;
        getMsgNotice();
    }

    @Override
    public void onLoadMore() {
        // Example: with pageSize 20, a totalCount of 45 and 40 notices loaded requests page 3;
        // with 45 loaded, it only ends the load-more spinner.
        if (totalCount > adapter.getCount()) {
            getMsgNotice();
        } else {
            onLoadComplete();
        }
    }

    private void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the pull header with the current time.
        listView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        boolean isEmpty = adapter.getCount() < 1;
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Load-more stays enabled only while the server reports more notices than are loaded.
        listView.setPullLoadEnable(totalCount > adapter.getCount());
        msgEmptyView.setText(R.string.str_no_notice);
        // The empty view's text and click handler are reset on every redraw.
        msgEmptyView.setOnClickListener(null);
        msgEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponeStart(String apiName) {
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        // Responses that arrive when the activity is gone or finishing are ignored entirely,
        // including the dialog dismissal and task removal.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (object instanceof GetMsgNoticeResponse) {
            GetMsgNoticeResponse response = (GetMsgNoticeResponse) object;
            totalCount = response.getTotalCount();
            ArrayList<Notice> list = response.getListNotice();
            // Page 1, from the first load or a refresh, goes through onRefreshUpData; later pages
            // go through setData.
            if (pageIndex == 1) {
                adapter.onRefreshUpData(list);
            } else {
                adapter.setData(list);
            }
            showList();
            onLoadComplete();
        } else if (object instanceof DelNoticeResponse) {
            DelNoticeResponse response = (DelNoticeResponse) object;
            // An isSucceed of 1 removes the stored id's row and lowers totalCount so the load-more
            // check stays in step. Any other value shows the server message, if there is one.
            if (response.getIsSucceed() == 1) {
                adapter.upDataItem(delNoticeId);
                totalCount--;
                showList();
            } else if (!StringUtils.isEmpty(response.getMsg())) {
                Tools.showToast(response.getMsg());
            }
        }
        mContext.dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, apiName);
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        }
        // Only a failed page fetch rolls pageIndex back, so the next attempt asks for the same
        // page again; a failed delete only shows its message.
        if ("/msg/getMsgNotice".equals(apiName)) {
            pageIndex--;
            listView.loadMoreFailed();
            onLoadComplete();
        }
        mContext.dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, apiName);
    }
}
