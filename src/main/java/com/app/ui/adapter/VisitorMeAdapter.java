/*
 * Lists visitor records (SeeMe) in a ListView, each row showing an avatar, nickname, a description
 * built from age, height and area, the visit time and a say-hello control. Rows reuse views
 * through a ViewHolder tag. The avatar is reset to a default bitmap, decoded once, and then
 * requested from the application's ImageLoader. setData appends to the backing list while
 * setChangeData swaps it out. When a say-hello completes, its listener writes the returned
 * UserBase back into the record at that index, so later binds show it.
 */
package com.app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.SeeMe;
import com.app.model.UserBase;
import com.app.widget.viewflow.SayHelloView;
import com.yy.ui.BaseActivity;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

public class VisitorMeAdapter extends BaseAdapter{
	BaseActivity activity;
	private ArrayList<SeeMe> seeMeArr;
	
	/**
	 * Decoded once in the constructor and shared by every row, both as the reset image and as the
	 * loader's default and error image.
	 */
	final Bitmap defaultBitmap;
	public VisitorMeAdapter(BaseActivity activity){
		this.activity = activity;
		this.seeMeArr = new ArrayList<SeeMe>();
		
		defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_icon_default);
	}
	
	public void setData(ArrayList<SeeMe> seeMeArrs){
		// Appends the new records at the end; a null argument makes addAll throw
		// NullPointerException.
		this.seeMeArr.addAll(this.seeMeArr.size() , seeMeArrs);
	}
	
	public void setChangeData(ArrayList<SeeMe> seeMeArrs){
		// Replaces the reference with the caller's list, so later setData calls append into that
		// list; a null argument makes getCount throw.
		this.seeMeArr = seeMeArrs;
	}
	
	public ArrayList<SeeMe> getList(){
		return seeMeArr;
	}

	@Override
	public int getCount() {
		return this.seeMeArr.size();
	}

	@Override
	public Object getItem(int position) {
		return this.seeMeArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity,R.layout.visitor_item, null);
			holder.userImg = (ImageView) convertView.findViewById(R.id.user_icon);
			holder.nickNameTextView = (TextView) convertView.findViewById(R.id.nick_name);
			holder.time = (TextView) convertView.findViewById(R.id.time_text_view);
			holder.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
			holder.sayHelloView = (SayHelloView) convertView.findViewById(R.id.search_list_item_user_hello);
			
			convertView.setTag(holder);
		}else{
			holder  = (ViewHolder) convertView.getTag();
		}
		
		SeeMe info = this.seeMeArr.get(position);
		
		// A record with no UserBase leaves the recycled row's previous content as it was.
		if(info != null && null!=info.getUserBase()){
			
			UserBase userBase = info.getUserBase();
			
			// Reset before loading so a recycled row does not keep showing the previous user's
			// avatar.
			holder.userImg.setImageBitmap(defaultBitmap);
			setUserHeadPhoto(holder.userImg, userBase);
			holder.nickNameTextView.setText(userBase.getNickName());
			
			// For age 25, height "170" and an area with province P, city C and an empty area name,
			// desc becomes "25岁 170cm PC"; an age of 0 or a height of "0" or empty is left out.
			String desc = "";
			
			if(0 != userBase.getAge()){
				desc += userBase.getAge() + "岁 ";
			}
			
			if(!TextUtils.isEmpty(userBase.getHeight()) && !userBase.getHeight().equals("0")){
				desc += userBase.getHeight() + "cm ";
			}
			
			if(userBase.getArea() != null){
				Area area = userBase.getArea();
				String areaString = "";
				if(!TextUtils.isEmpty(area.getProvinceName())){
					areaString += area.getProvinceName();
				}
				if(!TextUtils.isEmpty(area.getCityName())){
					areaString += area.getCityName();
				}
				if(!TextUtils.isEmpty(area.getAreaName())){
					areaString += area.getAreaName();
				}
				
				if(!TextUtils.isEmpty(areaString)){
					desc += areaString;
				}
			}
			
			holder.descTextView.setText(desc);
			holder.time.setText(info.getTime());
			holder.sayHelloView.setUserBase(position, userBase,activity,10);
			
			// A new listener is set on every bind; the index check skips results for positions no
			// longer in the list.
			holder.sayHelloView.setOnCompleteListener(new SayHelloView.OnCompleteSayHelloListener() {
				@Override
				public void onSuccess(int index, UserBase info) {
					
					if(VisitorMeAdapter.this.seeMeArr.size() > index && info != null){
						SeeMe seeMeInfo = VisitorMeAdapter.this.seeMeArr.get(index);
						seeMeInfo.setUserBase(info);
						
					}
				}
					
			});
			
		}
		return convertView;
	}
	
	/**
	 * 判断用户是否有头像,有则加载，无则显示默认
	 */
	private void setUserHeadPhoto(ImageView userHeadPhoto, UserBase info) {
		
		if (info != null) {
			if (info.getImage() != null) {
				Image image = info.getImage();
				// Uses the layout-params sizes, which are the declared ones and not measured, as
				// the request size.
				int width = userHeadPhoto.getLayoutParams().width;
				int height = userHeadPhoto.getLayoutParams().height;
				String url = image.getThumbnailUrl();
				
				// Without a URL, no request is made and the default bitmap set in getView stays.
				if (!StringUtils.isEmpty(url)) {
					userHeadPhoto.setTag(url);
					YYApplication
							.getInstance_2()
							.getImageLoader()
							.get(url,
									VolleyUtil.getImageListener(userHeadPhoto,
											defaultBitmap, defaultBitmap), width,
											height, true);
				}
			}
		}
	}
	
	class ViewHolder{
		ImageView userImg;
		TextView nickNameTextView;
		TextView descTextView;
		TextView time;
		SayHelloView sayHelloView;
	}
}
