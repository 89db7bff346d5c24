/*
 * Lists recent contacts, each row showing an avatar, a nickname, a profile summary and a write
 * button that opens MessageContentActivity for that contact. setData appends and creates the list
 * on first use. onRefreshUpData replaces the list with the caller's own list object. Neither
 * refreshes the view. getView binds a view holder kept in the row's tag and attaches a fresh click
 * listener carrying the row's Contact.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.business.YYDataPool;
import com.app.model.Area;
import com.app.model.Contact;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.activity.MessageContentActivity;
import com.app.util.Tools;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 最近联系人
 */
public class RecentlyContactAdapter extends BaseAdapter {

	private ArrayList<Contact> arrayList;
	private Context mContext;

	/**
	 * 头像图片宽高
	 */
	private int imageWH = 0;

	public RecentlyContactAdapter(Context mContext) {
		this.mContext = mContext;
		Resources res = mContext.getResources();
		// Avatar request size in pixels, read once from the dimension resource.
		this.imageWH = (int) res.getDimension(R.dimen.personal_msg_item_image_wh);
	}

	public void setData(ArrayList<Contact> arrayList) {
		if (this.arrayList == null) {
			this.arrayList = new ArrayList<Contact>();
		}
		if (arrayList != null) {
			this.arrayList.addAll(arrayList);
		}
	}

	/**
	 * Keeps a reference to the given list, so later changes by the caller show up here; null gives
	 * zero rows.
	 */
	public void onRefreshUpData(ArrayList<Contact> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList != null && arrayList.size() > 0 ? arrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.recently_contact_item_layout, null);
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.nickNameTextView = (TextView) convertView.findViewById(R.id.nick_name);
			viewHolder.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
			viewHolder.writeTextView = (TextView) convertView.findViewById(R.id.write_text_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset before any check, so a reused row shows the default icon even when the new user
		// has no image.
		viewHolder.userImg.setImageResource(R.drawable.user_icon_default);
		if (arrayList != null && arrayList.size() > 0) {
			Contact contact = arrayList.get(position);
			UserBase userBase = contact.getUserBase();
			if (userBase != null) {
				// set user name
				String nickName = userBase.getNickName();
				if (!StringUtils.isEmpty(nickName)) {
					viewHolder.nickNameTextView.setText(nickName);
				} else {
					viewHolder.nickNameTextView.setText("");
				}
				// set user info
				StringBuilder builder = new StringBuilder();
				// Summary is age, height-or-income and province with four spaces after each, then
				// the marital status name looked up in YYDataPool with no trailing space; zero or
				// empty parts are skipped.
				int age = userBase.getAge();
				if (age > 0) {
					builder.append(age + "岁    ");
				}
				String heightOrSalary = Tools.convertHeightOrIncome(userBase.getGender(), userBase.getHeight(),
						userBase.getIncome());
				if (!StringUtils.isEmpty(heightOrSalary)) {
					builder.append(heightOrSalary + "    ");
				}
				Area area = userBase.getArea();
				if (area != null) {
					String prov = area.getProvinceName();
					if (!StringUtils.isEmpty(prov)) {
						builder.append(prov + "    ");
					}
				}
				YYDataPool yDataPool = YYDataPool.getInstance();
				String hunYinStr = yDataPool.getKvsName(yDataPool.getHunyin(), userBase.getMaritalStatus());
				if (!StringUtils.isEmpty(hunYinStr)) {
					builder.append(hunYinStr);
				}
				viewHolder.descTextView.setText(builder);
				// A new listener per bind replaces the one from a previous binding of this reused
				// row.
				viewHolder.writeTextView.setOnClickListener(new WriteLetterClickListener(contact));
				// set user icon
				Image image = userBase.getImage();
				if (image != null) {
					String thumbnailUrl = image.getThumbnailUrl();
					viewHolder.userImg.setTag(thumbnailUrl);
					if (!StringUtils.isEmpty(thumbnailUrl)) {
						// No placeholder is passed to the listener; the default icon set above
						// shows until loading finishes.
						YYApplication.getInstance_2().getImageLoader().get(thumbnailUrl, VolleyUtil.getImageListener(viewHolder.userImg), imageWH,
								imageWH, true);
					}
				}
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView userImg;
		TextView nickNameTextView;
		TextView descTextView;
		TextView writeTextView;
	}

	/**
	 * Opens the message screen with the contact's UserBase, its match flag and
	 * "recentlyContactActivity" as the source marker.
	 */
	private class WriteLetterClickListener implements View.OnClickListener {
		private Contact contact;

		public WriteLetterClickListener(Contact mContact) {
			this.contact = mContact;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, MessageContentActivity.class);
			intent.putExtra("userBase", contact.getUserBase());
			intent.putExtra("IsConformMatcher", contact.getIsConformMatcher());
			intent.putExtra("from", "recentlyContactActivity");
			mContext.startActivity(intent);
		}

	}

}
