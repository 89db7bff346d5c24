/*
 * Shows the user's new replies from the local YouYuanDb store in a pull-load list and opens the
 * related topic when a row is tapped. onCreate wires the action bar and list, then bindNewReplyMsg
 * reads the total reply count and the unread replies; loadMoreMsg then appends pages on demand
 * until the adapter holds totalCount rows. The first batch of unread replies is kept in
 * tempNewReplyMsgs, and onDestroy saves each of them back with its new flag cleared. Leaving
 * through back posts a zero count event so listeners can reset their badge.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.event.UpdateNewReplyCountEvent;
import com.app.model.Image;
import com.app.model.LeaveMsg;
import com.app.model.NewReplyMsg;
import com.app.model.UserBase;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;
import com.yy.widget.RecyclingImageView;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyNewReplyActivity extends YYBaseActivity implements PullRefreshListView.IXListViewListener{
	
	
	private PullRefreshListView mListView;
	private TextView tv_new_msg_empty;
	private NewReplyAdapter adapter;
	private String fromTag = null;
	
	/**
	 * index is the next page number for loadMoreMsg and grows by one after each page that leaves
	 * rows still unloaded; totalCount is the reply count from the database and caps loading.
	 */
	private int index = 1, size = 10, totalCount = 0;
	
	/**
	 * Holds only the batch from bindNewReplyMsg, so setNewReplyMsgState marks just those replies
	 * as read, not pages added by loadMoreMsg.
	 */
	private List<NewReplyMsg> tempNewReplyMsgs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_new_reply_list_layout);
		fromTag = getIntent().getStringExtra("from");
		ActionBarFragment f = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		f.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(NearbyNewReplyActivity.this.mContext, "btnBack");
				onBackPressed();
			}
		});
		f.setTitleName(R.string.str_new_reply);
		init();
		// The dialog is closed in updateState, which runs on both the empty path and the list path
		// of bindNewReplyMsg.
		showLoadingDialog("正在获取新留言");
		bindNewReplyMsg();
	}
	
	private void init(){
		mListView = (PullRefreshListView) this.findViewById(R.id.nearb_new_msg_list_view);
		tv_new_msg_empty = (TextView) this.findViewById(R.id.tv_new_msg_empty);
		// Both pull gestures start disabled; load-more is turned on only once the loaded rows are
		// fewer than totalCount.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadFooterView(false);
		mListView.setRefreshTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm"));
		adapter = new NewReplyAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				UmsAgent.onCBtn(NearbyNewReplyActivity.this.mContext, "listItemClick");
				NewReplyMsg newReplyMsg = (NewReplyMsg) arg0.getItemAtPosition(position);
				if (newReplyMsg != null) {
					// The detail screen receives only the author id, message id and message text,
					// not the full NewReplyMsg.
					LeaveMsg lMsg = new LeaveMsg();
					UserBase userBase = new UserBase();
					userBase.setId(newReplyMsg.getMsgUid());
					lMsg.setUserBase(userBase);
					lMsg.setId(newReplyMsg.getMsgId());
					lMsg.setMsg(newReplyMsg.getMsg());
					Intent intent = new Intent(NearbyNewReplyActivity.this.mContext, NearbyTopicDetailsActivity.class);
					intent.putExtra("Lmsg", lMsg);
					intent.putExtra("from", "NearbyNewReplyActivity");
					NearbyNewReplyActivity.this.startActivity(intent);
				}

			}
		});
	}
	/**
	 * Left empty because pull-to-refresh is disabled in init.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		LogUtils.i("Test", "onLoadMore--index:"+index+" ---size:"+size);
		loadMoreMsg();
	}

	/**
	 * Pages through the reply list by index and size, appending each page to the adapter. For
	 * example, with totalCount 25 and size 10, a page that brings the count to 15 keeps load-more
	 * on and moves index to 2; the next page reaching 25 turns it off.
	 */
	private void loadMoreMsg(){
		
		YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getNewReplyMsgList(index, size, new YouYuanDb.IGetDBCallBack<List<NewReplyMsg>>() {

			@Override
			public void callBack(List<NewReplyMsg> result) {
				// An empty or null page only turns load-more off; index is left unchanged.
				if (result == null || result.size() <= 0) {
					if(mListView != null){
						mListView.setPullLoadEnable(false);
					}
				}else{
					if(adapter != null){
						adapter.setData(result);
						adapter.notifyDataSetChanged();
						if(adapter.getCount() >= totalCount){
							if(mListView != null){
								mListView.setPullLoadEnable(false);
							}
						}else{
							mListView.setPullLoadEnable(true);
							mListView.setPullLoadFooterView(true);
							index ++;
							LogUtils.i("Test", "下一页："+index);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Posts a count of 0 before finishing so that listeners can treat the new replies as seen.
		EventBusHelper.getDefault().post(new UpdateNewReplyCountEvent(0));
		finish();
		// Runs after finish so the exit animation replaces the default transition.
		dispearAnimationSet();
	}
	
	@Override
	protected void onDestroy() {
		setNewReplyMsgState();
		super.onDestroy();
	}

	private void dispearAnimationSet(){
		// The slide-out animation is used only when the screen was opened with the
		// "pushNewReplyMsg" tag.
		if ("pushNewReplyMsg".equals(fromTag)) {
			if (Build.VERSION.SDK_INT > 4) {
				overridePendingTransition(0, R.anim.out_to_right);
			}
		}
	}
	
	private void bindNewReplyMsg(){
		final YouYuanDb db = YouYuanDb.getInstance(mContext);
		db.getReplyMsgCount(new YouYuanDb.IGetDBCallBack<Integer>(){

			@Override
			public void callBack(Integer result) {
				LogUtils.i("Test", "totalCount:"+result);
				// A zero count shows the empty text and skips the list query.
				if(result == 0){
					updateState(true);
				}else{
					totalCount = result;
					// Fetches the unread replies with no paging arguments, unlike the paged call
					// in loadMoreMsg.
					db.getNewReplyMsgList(new YouYuanDb.IGetDBCallBack<List<NewReplyMsg>>(){

						@Override
						public void callBack(List<NewReplyMsg> result) {
							if(adapter != null && result != null && result.size() > 0){
								
								// The list is reused across calls and cleared first, so it holds
								// only the latest unread batch.
								if(tempNewReplyMsgs == null){
									tempNewReplyMsgs = new ArrayList<NewReplyMsg>();
								}else{
									tempNewReplyMsgs.clear();
								}
								tempNewReplyMsgs.addAll(result);
								
								adapter.setData(result);
								adapter.notifyDataSetChanged();
								if(LogUtils.DEBUG){
									LogUtils.e("消息总数："+totalCount+", getCount getCount" +adapter.getCount());
								}
								// Load-more turns on only when the database holds more replies
								// than were just shown.
								if(mListView != null && totalCount > adapter.getCount()){
									mListView.setPullLoadEnable(true);
									mListView.setPullLoadFooterView(true);
									mListView.setLoadMoreText("查看更多留言...");
								}
							}else{
								LogUtils.i("Test", "getNewReplyMsgList == 0");
								// With no unread replies, falls back to the first page of all
								// replies (index 1) and shows a toast.
								loadMoreMsg();
								Tools.showToast("没有未读的新消息");
							}
							
							// Runs on both branches, so the list is shown and the loading dialog
							// closed even when the unread batch was empty.
							updateState(false);
						}
					});
				}
			}
		});
	}
	
	private void updateState(boolean isEmpty){
		if(isEmpty){
			tv_new_msg_empty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			tv_new_msg_empty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
		dismissLoadingDialog();
	}
	
	/**
	 * 更新新回复消息状态。
	 */
	private void setNewReplyMsgState(){
		// Saving runs on a new thread so the database writes do not block the destroy path. Each
		// reply is saved with setNewMsg(false), and the list is then cleared.
		if(tempNewReplyMsgs != null){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					YouYuanDb db = YouYuanDb.getInstance(mContext);
					for(NewReplyMsg newReplyMsg : tempNewReplyMsgs){
						newReplyMsg.setNewMsg(false);
						db.saveNewReplyMsg(newReplyMsg);
					}
					tempNewReplyMsgs.clear();
				}
			}).start();
		}
	}
	
	@Override
	protected boolean canShowHeadMenu() {
		return true;
	}

	/**
	 * Backs the list with its own list that only grows: setData appends, so the earlier rows stay
	 * in place when a page is added.
	 */
	private class NewReplyAdapter extends BaseAdapter {

		private ArrayList<NewReplyMsg> listNewReplyMsg;
		private LayoutInflater inflater;
		private int imageWidht ;
		private int imageHeight;
		private Bitmap defaultImage;
		
		public NewReplyAdapter() {
			listNewReplyMsg = new ArrayList<NewReplyMsg>();
			inflater = LayoutInflater.from(mContext);
			imageWidht = (int) getResources().getDimension(R.dimen.message_user_image_width);
			imageHeight = (int) getResources().getDimension(R.dimen.message_user_image_height);
			// One decoded default bitmap is shared by all rows, both as the placeholder and as the
			// error image.
			defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_default);
		}

		private void setData(List<NewReplyMsg> list) {
			listNewReplyMsg.addAll(list);
		}

		@Override
		public int getCount() {
			return listNewReplyMsg != null ? listNewReplyMsg.size() : 0;
		}

		@Override
		public NewReplyMsg getItem(int position) {
			// Positions at or beyond the row count yield null, which getView and the click handler
			// both check.
			return listNewReplyMsg != null && position < getCount() ? listNewReplyMsg
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.nearby_new_reply_list_item_layout, null);
				holder.userImage = (RecyclingImageView) convertView
						.findViewById(R.id.iv_new_reply_item_head);
				holder.userName = (TextView) convertView
						.findViewById(R.id.tv_new_reply_item_name);
				holder.comment = (TextView) convertView
						.findViewById(R.id.tv_new_reply_item_des);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_new_reply_item_time);
				holder.mainContent = (TextView) convertView
						.findViewById(R.id.tv_new_reply_item_main_content);
				holder.line = convertView.findViewById(R.id.line);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			NewReplyMsg newReplyMsg = getItem(position);
			// The divider under the last row is hidden; other rows reset it to visible because
			// views are recycled.
			if(position == listNewReplyMsg.size() - 1){
				holder.line.setVisibility(View.INVISIBLE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
			if (newReplyMsg != null) {
				UserBase userBase = newReplyMsg.getUserBase();
				if(userBase != null){
					Image img = userBase.getImage();
					String image = "";
					if (img != null) {
						image = img.getThumbnailUrl();
					}
					// The row's image view is tagged with its thumbnail URL before loading, even
					// when that URL is empty.
					holder.userImage.setTag(image);
					// Only URLs starting with "http" are sent to the image loader, scaled to the
					// message image dimensions; any other value shows the default bitmap.
					if (!StringUtils.isEmpty(image) && image.startsWith("http")) {
						YYApplication.getInstance_2().getImageLoader()
								.get(image,
										VolleyUtil.getImageListener(holder.userImage,
												defaultImage, defaultImage),
										imageWidht, imageHeight,true);
					} else {
						holder.userImage.setImageBitmap(defaultImage);
					}
					holder.userName.setText(userBase.getNickName().trim());
				}
				
				StringBuilder builder = new StringBuilder();
				String replyName = newReplyMsg.getReplyName();
				// When a reply name is present, the comment gets a prefix naming who was replied
				// to; otherwise only the comment text is shown.
				if(!StringUtils.isEmpty(replyName)){
					builder.append("回复了").append(replyName).append(":");
				}
				builder.append(newReplyMsg.getCommentMsg());
				holder.comment.setText(builder);
				
				// Unread replies show the name and comment in black; read ones use two grey
				// shades, reset on every bind since rows are reused.
				if(newReplyMsg.isNewMsg()){
					holder.userName.setTextColor(Color.parseColor("#000000"));
					holder.comment.setTextColor(Color.parseColor("#000000"));
				}else{
					holder.userName.setTextColor(Color.parseColor("#3C3939"));
					holder.comment.setTextColor(Color.parseColor("#646464"));
				}
				holder.time.setText(newReplyMsg.getTime());
				holder.mainContent.setText(newReplyMsg.getMsg());
				
			}
			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private RecyclingImageView userImage;
		private TextView userName;
		private TextView comment;
		private TextView time;
		private TextView mainContent;
		private View line;
	}

}
