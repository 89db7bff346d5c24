/*
 * Backs a list of leave messages with three row types: type 0 is a full message row, type 1 is a
 * banner row showing how many new messages arrived, and any other type inflates the message layout
 * but binds nothing. setNewMsgCount keeps the banner at index 0 of the shared list. setPraise
 * stores a replacement message that the next matching getView swaps in once. Clicks on the praise
 * and comment counts are forwarded to the hosting activity, which must implement
 * View.OnClickListener, with the bound LeaveMsg available as the view's tag.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.model.LeaveMsg;
import com.app.model.UserBase;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyLMsgListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so add and clear calls change the caller's list. It may be null for
	 * getCount and clearNearbyLMsgs, but addLMsg, addList and getItemViewType need it non-null.
	 */
	List<LeaveMsg> nearbyLMsgs;
	private Context context;
	private Bitmap defaultImage;
	private int imageWidht;
	private int imageHeight;
	/**
	 * Set by setPraise and cleared by the first getView whose row id matches it.
	 */
	private LeaveMsg lMsgPraise;
	private Activity activity;
	
	public NearbyLMsgListAdapter(Activity activity, List<LeaveMsg> nearbyLMsgs) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.nearbyLMsgs = nearbyLMsgs;
		// getDimension returns float pixels, which the cast truncates; both sizes are passed to
		// the image loader for avatar requests.
		imageWidht = (int)activity.getResources().getDimension(R.dimen.message_user_image_width);
		imageHeight = (int)activity.getResources().getDimension(R.dimen.message_user_image_height);
		// Serves as both the placeholder and the error image, and is also shown for non-http URLs.
		defaultImage = BitmapFactory.decodeResource(
				activity.getResources(),
				R.drawable.user_icon_default);
	}
	
	/**
	 * Example: count 3 on [A] gives [banner(3), A]; a later count 5 removes that banner and gives
	 * [banner(5), A]; count 0 gives [A]. A null list is created only when count is above zero.
	 */
	public void setNewMsgCount(int count) {
		if(count > 0) {
			if(nearbyLMsgs==null) {
				nearbyLMsgs = new ArrayList<LeaveMsg>();
			} else if(nearbyLMsgs.size()>0) {
				LeaveMsg nearbyLMsg = nearbyLMsgs.get(0);
				if(nearbyLMsg.getType()==1) {
					nearbyLMsgs.remove(0);
				}
			}
			LeaveMsg nearbyLMsg = new LeaveMsg();
			nearbyLMsg.setType(1);
			nearbyLMsg.setNewMsgCount(count);
			nearbyLMsgs.add(0, nearbyLMsg);
			notifyDataSetChanged();
		} else {
			if((nearbyLMsgs!=null) && (nearbyLMsgs.size()>0)) {
				LeaveMsg nearbyLMsg = nearbyLMsgs.get(0);
				if(nearbyLMsg.getType()==1) {
					nearbyLMsgs.remove(0);
					notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return nearbyLMsgs!=null?nearbyLMsgs.size():0;
	}
	
	@Override
	public LeaveMsg getItem(int position) {
		return nearbyLMsgs!=null?nearbyLMsgs.get(position):null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * getItemViewType returns the raw message type, so every type must lie in 0..2 for ListView
	 * recycling to work.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		return nearbyLMsgs.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// ListView recycles only by type, so a non-null convertView already carries the holder
		// layout for this same type.
		int type = getItemViewType(position);
		View view;
		if (convertView == null) {
			switch(type) {
			case 0:
				view = View.inflate(context, R.layout.nearby_leave_message_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.iv_nearby_msg_item_head);
				holder.name = (TextView) view.findViewById(R.id.tv_nearby_msg_item_name);
				holder.age = (TextView) view.findViewById(R.id.tv_nearby_msg_item_age);
				holder.height = (TextView) view.findViewById(R.id.tv_nearby_msg_item_height);
				holder.distance = (TextView) view.findViewById(R.id.tv_nearby_msg_item_dis);
				holder.loginTime = (TextView) view.findViewById(R.id.tv_nearby_msg_item_time);
				holder.des = (TextView) view.findViewById(R.id.tv_nearby_msg_item_des);
				holder.tv_praise_count = (TextView) view.findViewById(R.id.tv_nearby_msg_item_praise_count);
				holder.tv_comment_count = (TextView) view.findViewById(R.id.tv_nearby_msg_item_comment_count);
				view.setTag(holder);
				break;
			case 1:
				view = View.inflate(context, R.layout.nearby_leave_new_msg_count_item, null);
				holder = new ViewHolder();
				holder.tv_newMsgCount = (TextView) view.findViewById(R.id.tv_nearby_new_msg_count);
				view.setTag(holder);
				break;
			// Type 2 gets an empty holder, so the holder.nearbyLMsg assignment below has a
			// non-null holder for that type.
			default:
				view = View.inflate(context, R.layout.nearby_leave_message_item, null);
				holder = new ViewHolder();
				view.setTag(holder);
				break;
			}
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// A null entry is only logged, and its view is returned unbound.
		LeaveMsg lMsg = nearbyLMsgs.get(position);
		if(lMsg==null) {
			LogUtils.i("Test", "lMsg == null");
		} else {
			UserBase userBase = lMsg.getUserBase();
			// a pending praise update for this message replaces it once
			if(lMsgPraise!=null) {
				if(lMsgPraise.getId().equals(lMsg.getId())) {
					lMsg = lMsgPraise;
					lMsgPraise = null;
				}
			}
			switch (type) {
			case 0:
				// Type 0 requires non-null user, image, nickname, distance, release time and
				// message text.
				Image image = userBase.getImage();
				String imgUrl = image.getThumbnailUrl();
				if (!StringUtils.isEmpty(imgUrl)) {
					setImageByUrl(holder.image, imgUrl, imageWidht, imageHeight);
				} else {
					// Gender 1 gets the girl placeholder; any other value gets the man
					// placeholder.
					if (userBase.getGender() == 1) {
						holder.image.setImageResource(R.drawable.round_image_head_girl);
					} else {
						holder.image.setImageResource(R.drawable.round_image_head_man);
					}
				}
				holder.name.setText(userBase.getNickName().trim());
				holder.age.setText(userBase.getAge() + "岁");
				holder.height.setText(userBase.getHeight() + "cm");
				holder.distance.setText(lMsg.getDistance().trim());
				String createDate = lMsg.getReleaseTime().trim();
				String format = "MM-dd HH:mm";
				// Messages from today show only hours and minutes; older ones also show month and
				// day.
				if(DateUtils.isToday(createDate)) {
					format = "HH:mm";
				}
				holder.loginTime.setText(DateUtils.getDateFormat(createDate, format));
				holder.des.setText(lMsg.getMsg().trim());
				holder.tv_praise_count.setText(lMsg.getPraiseNum() + "");
				holder.tv_comment_count.setText(lMsg.getCommentNum() + "");
				// The tag lets the activity's onClick read the message through v.getTag(); the
				// cast throws ClassCastException if the activity is not a View.OnClickListener.
				holder.tv_comment_count.setTag(lMsg);
				holder.tv_comment_count.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						((View.OnClickListener)activity).onClick(v);
					}
				});
				// An isPraises value of 0 shows the normal icon; any other value shows the
				// selected one.
				if (lMsg.getIsPraises()==0) {
					holder.tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_normal_bg, 0, 0, 0);
				} else {
					holder.tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nearby_praise_select_bg, 0, 0, 0);
				}
				holder.tv_praise_count.setTag(lMsg);
				holder.tv_praise_count.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						((View.OnClickListener)activity).onClick(v);
					}
				});
				break;
			case 1:
				// The count is followed by the fixed suffix, so a count of 3 renders as "3" plus
				// that suffix.
				StringBuilder builder = new StringBuilder();
				builder.append(lMsg.getNewMsgCount());
				builder.append("条新消息");
				holder.tv_newMsgCount.setText(builder);
				break;
			default:
				break;
			}
			// Records the message actually bound, which is the praise copy when one was swapped
			// in.
			holder.nearbyLMsg = lMsg;
		}
		return view;
	}
	
	/**
	 * Returns its argument and does not call notifyDataSetChanged, so the swap only appears when
	 * the row is next bound.
	 */
	public LeaveMsg setPraise(LeaveMsg lMsg) {
		lMsgPraise = lMsg;
		return lMsgPraise;
	}

	/**
	 * Neither add method calls notifyDataSetChanged; callers must do so.
	 */
	public void addLMsg(LeaveMsg lMsg) {
		nearbyLMsgs.add(lMsg);
	}

	public void addList(List<LeaveMsg> lMsgs) {
		nearbyLMsgs.addAll(lMsgs);
	}
	
	public void clearNearbyLMsgs() {
		if(nearbyLMsgs!=null) {
			nearbyLMsgs.clear();
		}
	}
	
	public String getResString(int id) {
		return context.getResources().getString(id);
	}
	
	public void setImageByUrl(ImageView imageView, String imageUrl, int w, int h) {
		// Only URLs starting with "http", which includes https, are requested; the view's tag
		// records the URL asked for.
		if (imageUrl.startsWith("http")) {
			imageView.setTag(imageUrl);
			YYApplication.getInstance_2().getImageLoader()
					.get(imageUrl, VolleyUtil.getImageListener(imageView, defaultImage, defaultImage), w, h, true);
		} else {
			imageView.setImageBitmap(defaultImage);
		}
	}
	
	/**
	 * Type 1 holders fill only tv_newMsgCount, type 0 holders fill every view field except it, and
	 * holders for other types fill none.
	 */
	public static class ViewHolder {
		public LeaveMsg nearbyLMsg;
		TextView name;
		TextView age;
		TextView height;
		TextView loginTime;
		TextView des;
		TextView distance;
		ImageView image;
		TextView tv_comment_count;
		TextView tv_praise_count;
		TextView tv_newMsgCount;
	}
}
