/*
 * Backs a list with two row kinds kept together in one MsgBox list: a greeting-count header (item
 * type 1) and message rows (item type 2). setData appends rows, and setSayHelloMsgCount creates or
 * updates the header at index 0 and then refreshes the list. getView picks a layout from each
 * entry's item type and binds it through a view holder stored in the row's tag. The header format
 * string, the icon size and the default icon bitmap are loaded once in the constructor and shared
 * by every row.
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

/**
 * 写信列表适配器
 */
public class PersonalLetterListAdapter extends BaseAdapter {

	/**
	 * 打招呼未读消息提示格式
	 */
	private String sayHelloMsgFormat = null;
	/**
	 * Header and message entries share this list; setSayHelloMsgCount puts its header at index 0.
	 */
	private ArrayList<MsgBox> models = new ArrayList<MsgBox>();
	private Context mContext;

	/**
	 * Number of recycled-view pools reported to the list; real rows use types 1 and 2.
	 */
	private final int VIEW_TYPE_COUNT = 5;
	/**
	 * 头像图片宽高
	 */
	private int imageWH = 0;

	/**
	 * 默认头像图片
	 */
	private Bitmap defaultBitmap = null;

	public PersonalLetterListAdapter() {
		// Uses the application instance instead of a passed-in Context, so the adapter can be
		// built without an activity.
		this.mContext = YYApplication.getInstance_2();
		Resources res = mContext.getResources();
		this.sayHelloMsgFormat = res.getString(R.string.str_receive_say_hello_tips);
		this.imageWH = (int) res.getDimension(R.dimen.personal_msg_item_image_wh);
		// Decoded once and reused by every row as both placeholder and error avatar.
		this.defaultBitmap = BitmapFactory.decodeResource(res, R.drawable.user_icon_default);
	}

	/**
	 * Appends without refreshing, so notifyDataSetChanged must follow; call clearData first to
	 * replace the rows.
	 */
	public void setData(ArrayList<MsgBox> listMsgBoxs) {
		models.addAll(listMsgBoxs);
	}

	/**
	 * Ensures index 0 is a type-1 header carrying count by updating an existing header or
	 * inserting a new one in front. For example, [chatA, chatB] with count 3 becomes [header(3),
	 * chatA, chatB], and a later call with 5 only changes that header to 5. A null first entry
	 * stays and the header goes before it.
	 */
	public void setSayHelloMsgCount(int count) {
		if (models.size() > 0) {
			MsgBox msgBox = models.get(0);
			if (msgBox != null) {
				int itemType = msgBox.getItemType();
				if (itemType == 1) {
					msgBox.setSayHelloMsgCount(count);
				} else {
					MsgBox msgBox1 = new MsgBox();
					msgBox1.setItemType(1);
					msgBox1.setSayHelloMsgCount(count);
					models.add(0, msgBox1);
				}
			} else {
				MsgBox msgBox1 = new MsgBox();
				msgBox1.setItemType(1);
				msgBox1.setSayHelloMsgCount(count);
				models.add(0, msgBox1);
			}
		} else {
			MsgBox msgBox = new MsgBox();
			msgBox.setItemType(1);
			msgBox.setSayHelloMsgCount(count);
			models.add(0, msgBox);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		models.clear();
	}

	@Override
	public int getCount() {
		return (models != null && models.size() > 0) ? models.size() : 0;
	}

	@Override
	public MsgBox getItem(int position) {
		return (models != null && models.size() > 0) ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Each entry's own type picks the layout; -1 for a null entry is the framework's value for
		// rows left out of recycling.
		MsgBox model = models.get(position);
		return (model != null) ? model.getItemType() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		MsgBox msgBox = getItem(position);
		// convertView comes from the pool of the same type, so its tag holds the matching holder.
		switch (itemType) {
		case 1:// 收到打招呼
			ReceiveSayHelloCountViewHolder receiveSayHelloCountViewHolder;
			if (convertView == null) {
				receiveSayHelloCountViewHolder = new ReceiveSayHelloCountViewHolder();
				convertView = View.inflate(mContext, R.layout.personal_letter_list_item_receive_count_layout, null);
				receiveSayHelloCountViewHolder.countTextView = (TextView) convertView
						.findViewById(R.id.receive_message_count);
				convertView.setTag(receiveSayHelloCountViewHolder);
			} else {
				receiveSayHelloCountViewHolder = (ReceiveSayHelloCountViewHolder) convertView.getTag();
			}
			if (msgBox != null) {
				int sayHelloMsgCount = msgBox.getSayHelloMsgCount();
				// A positive count is wrapped as "(3)", placed into the format string, and only
				// that substring is colored; zero or less shows the alternate text.
				if (sayHelloMsgCount > 0) {
					StringBuilder countText = new StringBuilder();
					countText.append("(").append(msgBox.getSayHelloMsgCount()).append(")");
					String receiveSayHello = String.format(sayHelloMsgFormat, countText.toString());
					CharSequence tempStr = StringUtils.setKeywordColor(receiveSayHello, null, countText.toString(),
							-1.0f, mContext.getResources().getColor(R.color.color_dd368c));
					if (!StringUtils.isEmpty(tempStr)) {
						receiveSayHelloCountViewHolder.countTextView.setText(tempStr);
					}
				} else {
					receiveSayHelloCountViewHolder.countTextView.setText(mContext.getResources().getString(
							R.string.str_receive_say_hello_tips2));
				}
			}
			break;
		case 2:// 聊天消息
			PersonalLetterMessageViewHolder messageViewHolder;
			if (convertView == null) {
				messageViewHolder = new PersonalLetterMessageViewHolder();
				convertView = View.inflate(mContext,
						R.layout.personal_letter_list_item_receive_chat_message_layout, null);
				messageViewHolder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
				messageViewHolder.imgLook = (ImageView) convertView.findViewById(R.id.img_look);
				messageViewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
				messageViewHolder.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
				messageViewHolder.showTimeView = (TextView) convertView.findViewById(R.id.show_time);
				messageViewHolder.dividerView = convertView.findViewById(R.id.item_divider_view);
				messageViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.look_layout);
				convertView.setTag(messageViewHolder);
			} else {
				messageViewHolder = (PersonalLetterMessageViewHolder) convertView
						.getTag();
			}
			if (msgBox != null) {
				UserBase userBase = msgBox.getUserBase();
				if (userBase != null) {
					// set user name
					messageViewHolder.userNameTextView.setText(userBase.getNickName());
					// set user icon
					messageViewHolder.userIcon.setImageBitmap(defaultBitmap);
					// The default bitmap was set first so that a reused row does not show the
					// previous avatar while this one loads at imageWH square.
					Image image = userBase.getImage();
					if (image != null) {
						String url = image.getThumbnailUrl();
						// set user icon tag
						messageViewHolder.userIcon.setTag(url);
						// show user icon with url
						if (!StringUtils.isEmpty(url)) {
							YYApplication.getInstance_2().getImageLoader().get(
									url,
									VolleyUtil.getImageListener(messageViewHolder.userIcon, defaultBitmap,
											defaultBitmap), imageWH, imageWH, true);
						}
					}
					// set desc
					if (StringUtils.isEmpty(userBase.getId()) || "1".equals(userBase.getId())) {
						// An empty id or the id "1" gets a blank description.
						messageViewHolder.descTextView.setText("");
					} else {
						// Age, height-or-income and province each get four trailing spaces and are
						// skipped when zero or empty; age 25 with only a province gives "25岁    "
						// plus the province and four spaces.
						StringBuilder descTxt = new StringBuilder();
						int age = userBase.getAge();
						if (age > 0) {
							descTxt.append(age + "岁    ");
						}
						String heightOrSalary = Tools.convertHeightOrIncome(userBase.getGender(),
								userBase.getHeight(), userBase.getIncome());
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
						messageViewHolder.descTextView.setText(descTxt);
					}
					// set time view
					String createDate = msgBox.getTime();
					// Today's messages show hour and minute only; other days show full date and
					// time.
					String formatType = "yyyy-MM-dd HH:mm";
					boolean isToday = DateUtils.isToday(createDate);
					if (isToday) {
						formatType = "HH:mm";
					}
					messageViewHolder.showTimeView.setText(DateUtils.getDateFormat(createDate, formatType));
					// 0表示没有看过他的信 1表示看过他的信 0或1
					if (msgBox.getIsRead() == 0) {
						// Unread rows (isRead 0) show the marker and use a 7dp top margin on
						// look_layout; read rows hide it and use 15dp, so either state resets a
						// reused row.
						messageViewHolder.imgLook.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams timelp = (RelativeLayout.LayoutParams) messageViewHolder.layout
								.getLayoutParams();
						if (timelp != null) {
							timelp.topMargin = dipToPixels(7);
							messageViewHolder.layout.setLayoutParams(timelp);
						}

					} else {
						messageViewHolder.imgLook.setVisibility(View.GONE);
						RelativeLayout.LayoutParams timelp = (RelativeLayout.LayoutParams) messageViewHolder.layout
								.getLayoutParams();

						if (timelp != null) {
							timelp.topMargin = dipToPixels(15);
							messageViewHolder.layout.setLayoutParams(timelp);
						}

					}

					// The last row's divider is INVISIBLE, keeping its space, only when the
					// current user's gender is 0; it is shown otherwise, also with no current
					// user.
					User currentUser = YYApplication.getInstance_2().getCurrentUser();
					if (currentUser != null) {
						if (currentUser.getGender() == 0) {
							if (position == models.size() - 1) {
								messageViewHolder.dividerView.setVisibility(View.INVISIBLE);
							} else {
								messageViewHolder.dividerView.setVisibility(View.VISIBLE);
							}
						} else {
							messageViewHolder.dividerView.setVisibility(View.VISIBLE);
						}
					} else {
						messageViewHolder.dividerView.setVisibility(View.VISIBLE);
					}
				}
			}

			break;

		default:
			if (convertView == null) {
				// Any other type gets an empty View so a non-null view is returned.
				convertView = new View(mContext);
			}
			break;
		}
		return convertView;
	}

	private static class ReceiveSayHelloCountViewHolder {
		private TextView countTextView;
	}

	private static class PersonalLetterMessageViewHolder {

		private ImageView userIcon;

		private ImageView imgLook;
		private TextView userNameTextView;
		private TextView descTextView;
		private TextView showTimeView;

		private View dividerView;
		private LinearLayout layout;
	}

	/**
	 * Scales by display density and truncates; at density 1.5, 7dp is 10.5 and becomes 10px.
	 */
	private int dipToPixels(float dip) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources()
				.getDisplayMetrics());
		return (int) px;
	}

}
