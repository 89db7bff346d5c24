/*
 * Lists the members who viewed the current member's profile, with 20 rows per page. The first page
 * is requested on create, and the page after pageNum is requested each time the list's load-more
 * fires. Every non-empty answer goes to the adapter and sets pageNum to the page the server
 * reports. Load-more stays enabled while the server's total exceeds the rows held. A greeting
 * event from any screen updates the matching visitor's greeted flag, and a tapped row opens that
 * visitor's MemberSpaceActivity.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.event.SayHelloEvent;
import com.app.model.SeeMe;
import com.app.model.UserBase;
import com.app.model.request.GetSeeMeListRequest;
import com.app.model.response.GetSeeMeListResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.VisitorMeAdapter;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.pullrefresh.PullRefreshListView;

/**
 * 谁看过我: the visitors, a page at a time; a row opens the visitor's space.
 */
public class VisitorMeActivity extends YYBaseActivity implements PullRefreshListView.IXListViewListener,
        NewHttpResponeCallBack {

    private PullRefreshListView listView;
    private VisitorMeAdapter adapter;
    /**
     * The last page the server returned; load-more asks for the page after it.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_me);
        EventBusHelper.getDefault().register(this);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setRightBtnVisible(View.GONE);
        actionBarFragment.setTitleName("谁看过我");
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        listView = (PullRefreshListView) findViewById(R.id.list_view);
        // Pull-to-refresh stays off, since onRefresh does nothing. Load-more is off until an
        // answer shows that the server holds more rows.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setDivider(null);
        adapter = new VisitorMeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent's adapter, which is the one the clicked
                // position indexes.
                Object item = parent.getAdapter().getItem(position);
                // Rows without a user do nothing when tapped.
                if (item instanceof SeeMe && ((SeeMe) item).getUserBase() != null) {
                    UmsAgent.onCBtn(mContext, "listItemClick");
                    Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                    intent.putExtra("userBase", ((SeeMe) item).getUserBase());
                    // The row position is passed along with the visitor's user.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        RequestApiData.getInstance().getSeeMeList(new GetSeeMeListRequest(pageNum, pageSize),
                GetSeeMeListResponse.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        RequestApiData.getInstance().cancelAllTask(this);
    }

    /** Marks the greeted visitor, whichever screen the greeting came from. */
    public void onEventMainThread(SayHelloEvent event) {
        // Every row whose user id matches is updated, then the whole list is redrawn once.
        for (SeeMe seeMe : adapter.getList()) {
            UserBase userBase = seeMe.getUserBase();
            if (userBase != null && userBase.getId() != null && userBase.getId().equals(event.getUserId())) {
                userBase.setSayHello(event.isSayHello());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // When Tools.isFastDoubleClick(500) reports a repeat, no request is sent.
        if (!Tools.isFastDoubleClick(500)) {
            RequestApiData.getInstance().getSeeMeList(new GetSeeMeListRequest(pageNum + 1, pageSize),
                    GetSeeMeListResponse.class, this);
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        // The blocking dialog is shown only for the first load into an empty list.
        if (pageNum == 1 && adapter.getCount() == 0) {
            showLoadingDialog("正在加载中...");
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if (object instanceof GetSeeMeListResponse) {
            GetSeeMeListResponse response = (GetSeeMeListResponse) object;
            if (response.getListSeeMe() != null && response.getListSeeMe().size() > 0) {
                // pageNum advances only on a non-empty page, so after an empty answer load-more
                // asks for the same next page again.
                pageNum = response.getPageNum();
                adapter.setData(response.getListSeeMe());
                adapter.notifyDataSetChanged();
            } else if (adapter.getCount() == 0) {
                Tools.showToast("还没有人看过你");
            }
            // For example, a total of 45 with 40 rows held keeps load-more on, and 45 rows held
            // turns it off. An empty first page also shows the toast that nobody has visited.
            listView.setPullLoadEnable(response.getTotalCount() > adapter.getCount());
        }
        // Called on every answer, even one of another type, so the footer never stays in the
        // loading state.
        listView.stopLoadMore();
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // Failure leaves pageNum and load-more as they were, so the next load-more retries the
        // same page.
        Tools.showToast(StringUtils.isEmpty(strMsg) ? "加载失败" : strMsg);
        listView.stopLoadMore();
        dismissLoadingDialog();
    }
}
