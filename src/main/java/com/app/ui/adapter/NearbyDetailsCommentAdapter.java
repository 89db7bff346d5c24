/*
 * Binds a list of Comment objects to rows of a comment list. Items of type 1 are bare "no comment"
 * placeholders. Every other type gets a holder-backed row with avatar, name, time and text. The
 * comments list passed in is used directly and changed in place by the add, clear and
 * placeholder-removal methods. leaveMsg supplies the owner id that decides when a row shows "name
 * 回复 replyName". mFrom gates the avatar click.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Comment;
import com.app.model.Image;
import com.app.model.LeaveMsg;
import com.app.model.UserBase;
import com.app.ui.activity.MemberSpaceActivity;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 *评论列表适配器
 *
 */
public class NearbyDetailsCommentAdapter extends BaseAdapter
{

	private Context context;

	private List<Comment> comments;

	private LeaveMsg leaveMsg;

	private Bitmap defaultImage;

	/**
	 * Both values come from the same dimension, so avatars load as squares.
	 */
	private int imageWidht, imageHeight;
	
	/**
	 * Names the caller; avatar clicks open a member page only when it equals
	 * "NearbyNewReplyActivity".
	 */
	private String mFrom ;

	public NearbyDetailsCommentAdapter(String from ,Context context, List<Comment> comments, LeaveMsg leaveMsg)
	{
		this.mFrom = from ;
		this.context = context;
		this.comments = comments;
		this.leaveMsg = leaveMsg;
		Resources res = context.getResources();
		// Decoded once and shared by all rows as the placeholder and error image.
		defaultImage = BitmapFactory.decodeResource(res, R.drawable.user_icon_default);
		imageWidht = (int)res.getDimension(R.dimen.message_user_image_width);
		imageHeight = (int)res.getDimension(R.dimen.message_user_image_width);
	}

	@Override
	public int getCount()
	{
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Comment getItem(int position)
	{
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// getItemViewType must therefore return 0, 1 or 2, so comment types must stay in that
		// range.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		Comment comment = getItem(position);
		// A missing list yields type 0, the normal comment row.
		return comment != null ? comment.getType() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		int type = getItemViewType(position);

		// 类型 1 为无评论的占位项
		if (convertView == null)
		{
			// Placeholder rows get no ViewHolder; later code uses holder == null and type 1 to
			// skip binding them.
			switch (type)
			{
				case 1:
					convertView = View.inflate(context, R.layout.nearby_topic_not_comment_layout, null);
					break;
				default:
					convertView = View.inflate(context, R.layout.nearby_topic_comment_item_layout, null);
					holder = new ViewHolder();
					holder.iv_icon = (ImageView)convertView.findViewById(R.id.iv_comment_item_icon);
					holder.iv_image = (ImageView)convertView.findViewById(R.id.iv_comment_item_head);
					holder.line = convertView.findViewById(R.id.line);
					holder.tv_name = (TextView)convertView.findViewById(R.id.tv_comment_item_name);
					holder.tv_time = (TextView)convertView.findViewById(R.id.tv_comment_item_time);
					holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment_item_comment);
					convertView.setTag(holder);
					break;
			}
		}
		else
		{
			if (type != 1)
			{
				// The list recycles views only within the same view type, so a non-placeholder
				// convertView carries a ViewHolder tag.
				holder = (ViewHolder)convertView.getTag();
			}
		}

		if (type != 1 && holder != null)
		{
			Comment comment = comments.get(position);
			if (comment == null)
			{
				return convertView;
			}
			UserBase userBase = comment.getUserBase();

			if (userBase != null)
			{
				// The leading icon shows only on the first row; other rows keep its space as
				// INVISIBLE so the layout stays aligned.
				if (position == 0)
				{
					holder.iv_icon.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.iv_icon.setVisibility(View.INVISIBLE);
				}

				// The divider is hidden only under the last row.
				if (position == comments.size() - 1)
				{
					holder.line.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.line.setVisibility(View.VISIBLE);
				}

				String imageUrl = null;
				Image image = userBase.getImage();
				if (image != null)
				{
					imageUrl = image.getThumbnailUrl();
				}
				// The URL and the member are stored on the view, so the shared click listener
				// reads the member of the row it is bound to now.
				holder.iv_image.setTag(imageUrl);
				holder.iv_image.setTag(R.id.member_obj, userBase);
				holder.iv_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						if ("NearbyNewReplyActivity".equals(mFrom)) {
							
							Object object = v.getTag(R.id.member_obj);

							if (object instanceof UserBase) {
								UserBase user = (UserBase)object;
								Intent intent = new Intent(context, MemberSpaceActivity.class);
								intent.putExtra("userBase", user);
								context.startActivity(intent);
							}
						}
						
					}
				});
				// Only URLs starting with "http" are loaded through the application's image
				// loader; null, empty or other values show the default avatar.
				if (!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http"))
				{
					YYApplication.getInstance_2().getImageLoader().get(imageUrl, VolleyUtil.getImageListener(holder.iv_image, defaultImage, defaultImage), imageWidht, imageHeight, true);
				}
				else
				{
					holder.iv_image.setImageBitmap(defaultImage);
				}

				String replyName = comment.getReplyName();
				try
				{
					// The reply form is used only when a reply name exists and the commenter is
					// the owner of leaveMsg. A null leaveMsg or missing ids throw and land in the
					// catch below.
					if (!StringUtils.isEmpty(replyName) && leaveMsg.getUserBase().getId().equals(comment.getUserBase().getId()))
					{
						String name = userBase.getNickName();
						int nameLength = name.length();
						SpannableStringBuilder style = new SpannableStringBuilder(name);
						style.append(" ").append("回复").append(" ");
						style.append(replyName);
						// The gray span covers nameLength to nameLength+3, that is, the space and
						// the two characters of "回复". For example, with name "Tom" it spans
						// indices 3 to 6, and the reply name after the second space keeps the
						// default color.
						style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nameLength, nameLength + 3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						LogUtils.i("Test", "tv_name:" +style + "  position:"+position);
						holder.tv_name.setText(style);
					}
					else
					{
						holder.tv_name.setText(userBase.getNickName());
					}
				}
				catch (Exception e)
				{
					// Any failure while building the reply label falls back to the plain nickname.
					holder.tv_name.setText(userBase.getNickName());
				}
				
				if(comment.isReviewStatus()){
					holder.tv_time.setText("评论审核中");
				}else{
					String createDate = comment.getReleaseTime();
					String format = "MM-dd HH:mm";
					// Comments under review show a status text instead of a time. Other comments
					// show only "HH:mm" for today and "MM-dd HH:mm" for earlier dates.
					if (DateUtils.isToday(createDate))
					{
						format = "HH:mm";
					}
					holder.tv_time.setText(DateUtils.getDateFormat(createDate, format));
				}
				holder.tv_comment.setText(comment.getMsg());
				holder.comment = comment;
			}
		}

		return convertView;
	}

	public void addItem(Comment comment)
	{
		comments.add(comment);
	}

	public void addList(List<Comment> commentList)
	{
		comments.addAll(commentList);
	}
	
	
	public void clearComments() {
		
		if (comments != null) {
			comments.clear();
		}
	}

	public void clearNoDataView()
	{
		if (comments != null && comments.size() > 0)
		{
			Comment comment = comments.get(0);
			// Removes the "no comment" placeholder only when it is the first item, for example
			// before real comments are added.
			if (comment.getType() == 1)
			{
				comments.remove(0);
			}
		}
	}

	static public class ViewHolder
	{

		private ImageView iv_icon;

		private ImageView iv_image;

		private TextView tv_name;

		private TextView tv_time;

		private TextView tv_comment;

		private View line;

		public Comment comment;
	}
}
