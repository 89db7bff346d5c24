/*
 * Shows received greetings as a single kind of row, binding each MsgBox into the same message
 * layout the personal letter list uses. setData creates the backing list on first use and appends,
 * and clearData empties it. Neither refreshes the view, so callers follow them with
 * notifyDataSetChanged. getView reuses a view holder kept in the row's tag and sets the avatar, a
 * profile description, a timestamp, a read marker and the divider.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.util.Tools;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的打招呼列表
 *
 */
public class ReceiveSayHelloListAdapter extends BaseAdapter {

	/**
	 * Null until the first setData; getCount and getItem treat null or empty as no rows.
	 */
	private List<MsgBox> result;
	private Context mContext;
	/**
	 * 默认头像图片
	 */
	private Bitmap defaultBitmap = null;

	public ReceiveSayHelloListAdapter(Context mContext) {
		this.mContext = mContext;
		// Decoded once and shared by all rows as placeholder and error avatar.
		this.defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_icon_default);
	}

	/**
	 * A null argument still creates the empty list but adds nothing.
	 */
	public void setData(List<MsgBox> result) {
		if (this.result == null) {
			this.result = new ArrayList<MsgBox>();
		}
		if (result != null) {
			this.result.addAll(result);
		}
	}

	public void clearData() {
		if (result != null) {
			result.clear();
		}
	}

	/**
	 * Scales by display density and truncates; 50dp is 100px at density 2.0 and 75px at 1.5.
	 */
	private int dipToPixels(int dip) {
		Resources r = mContext.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int) px;
	}

	@Override
	public int getCount() {
		return result != null && result.size() > 0 ? result.size() : 0;
	}

	@Override
	public MsgBox getItem(int position) {
		return result != null && result.size() > 0 ? result.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder chatMessageViewHolder;
		if (convertView == null) {
			chatMessageViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.personal_letter_list_item_receive_chat_message_layout, null);
			chatMessageViewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
			chatMessageViewHolder.imgLook = (ImageView) convertView.findViewById(R.id.img_look);
			chatMessageViewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
			chatMessageViewHolder.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
			chatMessageViewHolder.showTimeView = (TextView) convertView.findViewById(R.id.show_time);
			chatMessageViewHolder.dividerView = convertView.findViewById(R.id.item_divider_view);
			chatMessageViewHolder.layout=(LinearLayout) convertView.findViewById(R.id.look_layout);
			convertView.setTag(chatMessageViewHolder);
		} else {
			chatMessageViewHolder = (ViewHolder) convertView.getTag();
		}
		MsgBox msgBox = getItem(position);

		if (msgBox != null) {
			UserBase userBase = msgBox.getUserBase();
			if (userBase != null) {
				// set user name
				chatMessageViewHolder.userNameTextView.setText(userBase.getNickName());
				// set user icon
				chatMessageViewHolder.userIcon.setImageBitmap(defaultBitmap);
				// The default avatar was set just before, so that a reused row does not show the
				// previous picture while a 50dp square image is requested.
				Image image = userBase.getImage();
				if (image != null) {
					String url = image.getThumbnailUrl();
					// set user icon tag
					chatMessageViewHolder.userIcon.setTag(url);
					// show user icon with url
					if (!StringUtils.isEmpty(url)) {
						YYApplication.getInstance_2().getImageLoader().get(url, VolleyUtil.getImageListener(chatMessageViewHolder.userIcon, defaultBitmap,
								defaultBitmap), dipToPixels(50), dipToPixels(50), true);
					}
				}
				// set desc
				if (StringUtils.isEmpty(userBase.getId()) || "1".equals(userBase.getId())) {
					// An empty id or the id "1" gets a blank description.
					chatMessageViewHolder.descTextView.setText("");
				} else {
					// Age, height-or-income and province each get four trailing spaces and are
					// skipped when zero or empty.
					StringBuilder descTxt = new StringBuilder();
					int age = userBase.getAge();
					if (age > 0) {
						descTxt.append(age + "岁    ");
					}
					String heightOrSalary = Tools.convertHeightOrIncome(userBase.getGender(), userBase.getHeight(),
							userBase.getIncome());
					if (!StringUtils.isEmpty(heightOrSalary)) {
						descTxt.append(heightOrSalary + "    ");
					}
					Area area = userBase.getArea();
					if (area != null) {
						String prov = area.getProvinceName();
						if (!StringUtils.isEmpty(prov)) {
							descTxt.append(prov + "    ");
						}
					}
					chatMessageViewHolder.descTextView.setText(descTxt);
				}
				// set time view
				String createDate = msgBox.getTime();
				// Hour and minute only for today, full date and time otherwise.
				String formatType = "yyyy-MM-dd HH:mm";
				boolean isToday = DateUtils.isToday(createDate);
				if (isToday) {
					formatType = "HH:mm";
				}
				chatMessageViewHolder.showTimeView.setText(DateUtils.getDateFormat(createDate, formatType));
				//0表示没有看过他的信   1表示看过他的信 0或1
				if (msgBox.getIsRead() == 0) {
					// Unread rows (isRead 0) show the marker; only the read branch sets
					// look_layout's top margin, to 15dp.
					chatMessageViewHolder.imgLook.setVisibility(View.VISIBLE);
				} else {
					chatMessageViewHolder.imgLook.setVisibility(View.GONE);
					RelativeLayout.LayoutParams timelp=(RelativeLayout.LayoutParams) chatMessageViewHolder.layout.getLayoutParams();
					if(timelp!=null){
						timelp.topMargin=dipToPixels(15);
						chatMessageViewHolder.layout.setLayoutParams(timelp);
					}
					
				}

				// With current user gender 0 the last row's divider is GONE, collapsing its space;
				// in every other case it is shown.
				User currentUser = YYApplication.getInstance_2().getCurrentUser();
				if (currentUser != null) {
					if (currentUser.getGender() == 0) {
						if (position == result.size()-1) {
							chatMessageViewHolder.dividerView.setVisibility(View.GONE);
						} else {
							chatMessageViewHolder.dividerView.setVisibility(View.VISIBLE);
						}
					} else {
						chatMessageViewHolder.dividerView.setVisibility(View.VISIBLE);
					}
				} else {
					chatMessageViewHolder.dividerView.setVisibility(View.VISIBLE);
				}

			}
		}

		return convertView;
	}

	/**
	 * Caches the views found at inflation; stored in each row's tag.
	 */
	private static class ViewHolder {

		ImageView userIcon;
		
		private ImageView imgLook;
		TextView userNameTextView;
		TextView descTextView;
		TextView showTimeView;

		private View dividerView;
		private LinearLayout layout;
	}

}
