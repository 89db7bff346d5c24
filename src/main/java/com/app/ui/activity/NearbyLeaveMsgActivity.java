/*
 * Shows a pull-to-refresh wall of nearby members' leave messages, where the user can post a
 * message, like an entry, or open an entry's detail page or the new-reply list. Every load goes
 * through getNearbyMsgwall. The wall, like and send requests all report back to this activity's
 * one onSuccess/onFailure pair, which branches on the API path. The unread-reply count is read
 * from the database on each resume and also arrives through UpdateNewReplyCountEvent posts. It is
 * cached in newMsgCount and handed to the adapter again after every wall reload.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.db.YouYuanDb;
import com.app.event.UpdateNewReplyCountEvent;
import com.app.model.LeaveMsg;
import com.app.model.NearbyMsgwall;
import com.app.model.request.PraisesRequest;
import com.app.model.request.SendLeaveMsgRequest;
import com.app.model.response.GetNearbyMsgwallResponse;
import com.app.model.response.PraisesResponse;
import com.app.model.response.SendLeaveMsgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.NearbyLMsgListAdapter;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.BandInputBoxDialog;
import com.app.widget.dialog.LMsgHintDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱情留言墙：附近的人的留言，发留言，喜欢，进入留言详情
 */
public class NearbyLeaveMsgActivity extends YYBaseActivity implements View.OnClickListener, NewHttpResponeCallBack,
        BandInputBoxDialog.BandInputBoxClickListener, LMsgHintDialog.LMsgHintDialogSureClickListener,
        PullRefreshListView.IXListViewListener {

    /**
     * Request code passed by openDetails, so onActivityResult can tell when the detail screen has
     * returned.
     */
    private static final int REQUEST_DETAILS = 1;

    private PullRefreshListView mListView;
    private TextView netError;
    private NearbyLMsgListAdapter adapter;
    private BandInputBoxDialog inputBoxDialog;
    private LMsgHintDialog lMsgHintDialog;
    /**
     * Entry whose like request is in flight. It is set just before the request, and the
     * "/nearby/praises" success branch reads it to update that entry in place.
     */
    private LeaveMsg praiseMsg;
    /**
     * Cached so each wall reload can hand the count back to the adapter after the list is rebuilt.
     */
    private int newMsgCount = 0;
    /**
     * Template flag of the last send. It is kept until the send reply arrives, where it picks
     * between the template and the plain success toast.
     */
    private int isTemplate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_leave_msg_layout);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives count
        // updates for the activity's whole life.
        EventBusHelper.getDefault().register(this);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.nearby_lmsg_action_bar);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.str_msg_wall);
        actionBar.setRightBtnName(R.string.str_nearby_send_lmsg, new ActionBarFragment.IActionBarRightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog is created on the first tap and then reused. This activity is
                // its listener, so a send always starts in onBandInputBoxClickListener.
                if (inputBoxDialog == null) {
                    inputBoxDialog = new BandInputBoxDialog(NearbyLeaveMsgActivity.this);
                    inputBoxDialog.setBandInputBoxClickListener(NearbyLeaveMsgActivity.this);
                }
                inputBoxDialog.show(2, null);
            }
        });

        netError = (TextView) findViewById(R.id.tv_msg_net_error);
        netError.setOnClickListener(this);
        mListView = (PullRefreshListView) findViewById(R.id.lv_nearby_lmsg_list);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off, matching the empty onLoadMore; each pull-to-refresh reloads the
        // whole wall instead.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        adapter = new NearbyLMsgListAdapter(this, new ArrayList<LeaveMsg>());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the parent, and the instanceof check ignores any
                // position whose item is not a LeaveMsg.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof LeaveMsg) {
                    LeaveMsg lMsg = (LeaveMsg) item;
                    // Entries of type 1 open the new-reply list instead of a detail page. All
                    // other entries open details with no "from" extra.
                    if (lMsg.getType() == 1) {
                        startActivity(new Intent(mContext, NearbyNewReplyActivity.class));
                    } else {
                        openDetails(lMsg, null);
                    }
                }
            }
        });
        // This dialog is closed by whichever of onSuccess or onFailure answers the request.
        showLoadingDialog(getString(R.string.str_nearby_lmsg_get));
        getNearbyMsgwall();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count arrives asynchronously through the callback. A null array leaves the current
        // count unchanged, and only element 0 is used.
        YouYuanDb.getInstance(mContext).getNewReplyMsgCount(new YouYuanDb.IGetDBCallBack<int[]>() {
            @Override
            public void callBack(int[] count) {
                if (count != null) {
                    setNewMsgCount(count[0]);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its name and calls it on the main thread, so the adapter can
     * be updated directly.
     */
    public void onEventMainThread(UpdateNewReplyCountEvent event) {
        setNewMsgCount(event.getMsgCount());
    }

    private void setNewMsgCount(int count) {
        newMsgCount = count;
        adapter.setNewMsgCount(count);
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    private void getNearbyMsgwall() {
        RequestApiData.getInstance().getNearbyMsgwall(GetNearbyMsgwallResponse.class, this);
    }

    /**
     * from is optional; null adds no extra. The detail screen reports back through
     * onActivityResult under REQUEST_DETAILS.
     */
    private void openDetails(LeaveMsg lMsg, String from) {
        Intent intent = new Intent(mContext, NearbyTopicDetailsActivity.class);
        intent.putExtra("Lmsg", lMsg);
        if (from != null) {
            intent.putExtra("from", from);
        }
        startActivityForResult(intent, REQUEST_DETAILS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页喜欢成功后返回 RESULT_OK，重新拉取留言
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK) {
            getNearbyMsgwall();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the network-error text and two kinds of item views. The two item
        // branches cast the view's tag to LeaveMsg, so those views must carry their entry as tag.
        int viewId = v.getId();
        if (viewId == R.id.tv_nearby_msg_item_comment_count) {
            UmsAgent.onCBtn(mContext, "nearbyMsgItemComment");
            openDetails((LeaveMsg) v.getTag(), "nearbyMsgItemComment");
        } else if (viewId == R.id.tv_nearby_msg_item_praise_count) {
            LeaveMsg lMsg = (LeaveMsg) v.getTag();
            // A like on an entry already marked 1 is refused locally without a request. An entry
            // with no userBase is ignored, because the request needs the author's id.
            if (lMsg.getIsPraises() == 1) {
                Tools.showToast("不能重复喜欢");
            } else if (lMsg.getUserBase() != null) {
                praiseMsg = lMsg;
                showLoadingDialog("正在喜欢");
                RequestApiData.getInstance().praises(new PraisesRequest(lMsg.getUserBase().getId(), lMsg.getId()), PraisesResponse.class, this);
            }
        } else if (viewId == R.id.tv_msg_net_error) {
            showLoadingDialog(getString(R.string.str_nearby_lmsg_get));
            getNearbyMsgwall();
        }
    }

    @Override
    public void onRefresh() {
        getNearbyMsgwall();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onBandInputBoxClickListener(int type, String msg_conten, String uid, int isTemplate) {
        // Only the text and the template flag are sent; type and uid are not used. The sending
        // dialog is shown by onResponeStart, not here.
        this.isTemplate = isTemplate;
        RequestApiData.getInstance().sendLeaveMsg(new SendLeaveMsgRequest(msg_conten, isTemplate), SendLeaveMsgResponse.class, this);
    }

    @Override
    public void onLMsgHintDialogSureClickListener(int type, String url) {
        // Type 2 is the type this activity passes when it shows the hint dialog for a payUrl.
        // Confirming it opens that url in the web view.
        if (type == 2) {
            showWebViewActivity(url, getString(R.string.str_title_update_vip));
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        // Only the send call gets its dialog here. Wall loads and likes show theirs before the
        // request is made.
        if ("/nearby/sendLeaveMsg".equals(apiName)) {
            showLoadingDialog("正在发送留言...");
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        // Dismissed first for every API, before branching.
        dismissLoadingDialog();
        if ("/nearby/getNearbyMsgwall".equals(apiName)) {
            mListView.stopRefresh();
            mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
            if (object instanceof GetNearbyMsgwallResponse) {
                NearbyMsgwall msgwall = ((GetNearbyMsgwallResponse) object).getNearbyMsgwall();
                // A missing wall or list still clears the adapter, so an empty reply empties the
                // screen instead of leaving the old entries.
                List<LeaveMsg> list = msgwall != null ? msgwall.getListLeaveMsg() : null;
                adapter.clearNearbyLMsgs();
                if (list != null) {
                    adapter.addList(list);
                }
                adapter.setNewMsgCount(newMsgCount);
                adapter.notifyDataSetChanged();
                // A successful load hides the error text and restores the list, even after an
                // earlier failure had swapped them.
                netError.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        } else if ("/nearby/praises".equals(apiName)) {
            if (object instanceof PraisesResponse) {
                PraisesResponse response = (PraisesResponse) object;
                // On success the entry is changed in place, for example a count of 4 becomes 5
                // with no refetch. A failed like, or a missing target, shows the server message
                // instead.
                if (response.getIsSucceed() == 1 && praiseMsg != null) {
                    Tools.showToast("喜欢成功");
                    praiseMsg.setIsPraises(1);
                    praiseMsg.setPraiseNum(praiseMsg.getPraiseNum() + 1);
                    adapter.setPraise(praiseMsg);
                    adapter.notifyDataSetChanged();
                } else {
                    Tools.showToast(response.getMsg());
                }
            }
        } else if ("/nearby/sendLeaveMsg".equals(apiName)) {
            if (object instanceof SendLeaveMsgResponse) {
                SendLeaveMsgResponse response = (SendLeaveMsgResponse) object;
                if (response.getIsSucceed() == 1) {
                    // A successful send reloads the whole wall so the new message appears.
                    Tools.showToast(getString(isTemplate == 1 ? R.string.lmsg_template_success : R.string.lmsg_success));
                    getNearbyMsgwall();
                } else if (!StringUtils.isEmpty(response.getPayUrl())) {
                    if (lMsgHintDialog == null) {
                        lMsgHintDialog = new LMsgHintDialog(this);
                        lMsgHintDialog.setLMsgHintDialogSureClickListener(this);
                    }
                    lMsgHintDialog.show(2, response.getPayUrl());
                } else {
                    Tools.showToast(!StringUtils.isEmpty(response.getMsg()) ? response.getMsg() : getString(R.string.send_error));
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        if (LogUtils.DEBUG) {
            LogUtils.e("NearbyLeaveMsgActivity onFailure " + apiName + " " + strMsg);
        }
        dismissLoadingDialog();
        if ("/nearby/getNearbyMsgwall".equals(apiName)) {
            mListView.stopRefresh();
            // The error text replaces the list only when nothing has been loaded yet. With entries
            // already on screen they stay, and a toast reports the failure.
            if (adapter.getCount() == 0) {
                netError.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                Tools.showToast("加载失败");
            }
        } else if ("/nearby/sendLeaveMsg".equals(apiName)) {
            Tools.showToast(getString(R.string.send_error));
        } else if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        }
    }
}
