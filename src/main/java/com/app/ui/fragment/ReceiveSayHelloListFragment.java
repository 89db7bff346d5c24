/*
 * Lists received greetings from the local database in a pull-to-refresh list and reloads on each
 * resume, on each RefreshMsgBoxEvent, on pull-down and on load-more. Each load first reads the
 * total count, then reads the rows in the count's callback, and the whole list replaces the
 * adapter's contents. Load-more is offered only while fewer rows are shown than the count. Tapping
 * a greeting opens the conversation and marks that sender read, both in the database and in the
 * shown row.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.db.YouYuanDb;
import com.app.event.RefreshMsgBoxEvent;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.app.receiver.AlarmReceiver;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.adapter.ReceiveSayHelloListAdapter;
import com.app.util.EventBusHelper;
import com.wbtech.ums.UmsAgent;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.List;

/**
 * 收到的招呼：本地信箱中的招呼（type=2），未读在前
 */
public class ReceiveSayHelloListFragment extends Fragment implements PullRefreshListView.IXListViewListener {

    private static final int PAGE_SIZE = 20;
    /** 已显示的页数，刷新时重读这么多条 */
    private int pageNum = 1;
    /**
     * Set by each load from the database count and compared with the shown rows to decide whether
     * load-more is offered.
     */
    private int totalCount = 0;
    private PullRefreshListView listView;
    private TextView emptyView;
    private ReceiveSayHelloListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receive_say_hello_list_layout, container, false);
        listView = (PullRefreshListView) view.findViewById(R.id.list_view);
        emptyView = (TextView) view.findViewById(R.id.msg_empty);
        listView.setPullRefreshEnable(true);
        // Load-more starts off, and showList turns it on once the count is larger than what is
        // shown.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new ReceiveSayHelloListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // Anything at the position that is not a MsgBox, null included, is ignored.
                if (object instanceof MsgBox) {
                    MsgBox msgBox = (MsgBox) object;
                    UserBase userBase = msgBox.getUserBase();
                    if (userBase != null) {
                        UmsAgent.onCBtn(getActivity(), "listItemClick");
                        Intent intent = new Intent(getActivity(), MessageContentActivity.class);
                        intent.putExtra("userBase", userBase);
                        intent.putExtra("isShowMsgGuide", msgBox.getIsShowMsgGuide());
                        startActivity(intent);
                        // The row is marked read by sender id in the database and also in memory,
                        // so the list updates without waiting for a reload.
                        YouYuanDb.getInstance().setRead(userBase.getId());
                        msgBox.setIsRead(1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means that coming back from a conversation shows the rows read
        // there.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
    }

    /** 从本地库读出前 pageNum 页 */
    private void loadData() {
        final YouYuanDb db = YouYuanDb.getInstance();
        db.getAllSayHelloMsgCount(new YouYuanDb.IGetDBCallBack<Integer>() {
            @Override
            public void callBack(Integer count) {
                totalCount = count != null ? count : 0;
                // Passes 1 and pageNum*PAGE_SIZE, which is 60 when pageNum is 3. One query covers
                // every page shown so far, so a reload keeps them all.
                db.getAllSayHelloMsgList(1, pageNum * PAGE_SIZE, new YouYuanDb.IGetDBCallBack<List<MsgBox>>() {
                    @Override
                    public void callBack(List<MsgBox> list) {
                        showList(list);
                    }
                });
            }
        });
    }

    private void showList(List<MsgBox> list) {
        // The database answers through a callback that may come after the view is gone, and then
        // nothing is touched.
        if (getView() == null) {
            return;
        }
        // Each load rereads from the first row, so it replaces the list rather than appending.
        adapter.clearData();
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        listView.stopRefresh();
        listView.stopLoadMore();
        // With 20 rows shown and a count of 35, load-more stays on. At 35 of 35 it turns off.
        listView.setPullLoadEnable(adapter.getCount() < totalCount);
        emptyView.setText(R.string.str_no_receive_say_hell);
        emptyView.setVisibility(adapter.getCount() < 1 ? View.VISIBLE : View.GONE);
    }

    /** 收到新消息（轮询保存后）时刷新 */
    public void onEventMainThread(RefreshMsgBoxEvent event) {
        loadData();
    }

    @Override
    public void onRefresh() {
        // Asks AlarmReceiver to poll for messages now as well as rereading the local rows.
        AlarmReceiver.refreshLoopMsg();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // pageNum is only ever raised, so later refreshes keep reading the larger range.
        pageNum++;
        loadData();
    }
}
