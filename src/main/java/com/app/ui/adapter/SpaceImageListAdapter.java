/*
 * Binds a list of Image thumbnails into a RecyclerView, loading each one through the application's
 * photo-album Volley ImageLoader and rounding the bitmap's corners. Each ImageView is tagged with
 * the URL it was bound for, and the load callbacks compare that tag so a recycled view does not
 * take a bitmap meant for an earlier position. The thumbnail URL "empty" shows an upload drawable,
 * chosen by isMe. The last slot of a list shorter than five starts with that drawable, and a real
 * URL later replaces it. A failed load is retried once while the view still carries the same URL.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.model.Image;
import com.app.ui.adapter.viewholder.SpaceImageListViewHolder;
import com.yy.util.LogUtils;
import com.yy.util.image.ImageUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpaceImageListAdapter extends BaseRecyclerAdapter{
	
	/**
	 * Holds the caller's list reference, so clearData also empties the caller's list; it may be
	 * null until addListImage creates it.
	 */
	private List<Image> listImage;
	
	/**
	 * Pixel sizes read from dimension resources, truncated by the int cast.
	 */
	private int defaultWidth = 0;
	
	private int defaultHeight = 0;
	
	private boolean isMe;

	/**
	 * isMe selects which upload drawable the placeholder slots show.
	 */
	public SpaceImageListAdapter(List<Image> listImage,Context mContext,boolean isMe) {
		this.listImage = listImage;
		this.isMe = isMe;
		defaultWidth = (int)mContext.getResources().getDimension(
				R.dimen.member_space_list_image_item_width);
		defaultHeight = (int)mContext.getResources().getDimension(
				R.dimen.member_space_list_image_item_height);
	}
	
	/**
	 * Appends to the current list, creating it if needed; a null argument changes nothing, and no
	 * notify call is made here.
	 */
	public void addListImage(List<Image> listImage) {
		if (this.listImage == null) {
			this.listImage = new ArrayList<Image>();
		}
		if (listImage != null) {
			this.listImage.addAll(listImage);
		}
	}
	
	public void clearData() {
		if (listImage != null) {
			listImage.clear();
		}
	}

	@Override
	public int getItemCount() {
		if (listImage != null) {
			return listImage.size();
		}
		return 0;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflated with the application context and no parent.
		View itemView = View.inflate(YYApplication.getInstance_2(),R.layout.my_space_list_image_item, null);
		RecyclerView.ViewHolder holder = new SpaceImageListViewHolder(itemView);
		return holder;
	}
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		if(listImage != null && listImage.size() > 0){
			if(holder instanceof SpaceImageListViewHolder){
				
				SpaceImageListViewHolder viewHolder = (SpaceImageListViewHolder)holder;
				if (viewHolder.imageView != null) {
					// For 3 images, position 2 starts with the upload drawable while positions 0
					// and 1 start with picture_default; with 5 or more images, no slot starts as a
					// placeholder.
					if (listImage.size() < 5
							&&  (position == (listImage.size()-1))) {
						if(!isMe){
							viewHolder.imageView.setImageResource(R.drawable.setting_soldier_auth_upload_photo_selector);
						}else{
							viewHolder.imageView.setImageResource(R.drawable.photo_up);
						}
						
					} else { 
						viewHolder.imageView.setImageResource(R.drawable.picture_default);
					}
				}
				// The starting drawable set above stays only if this image has no usable URL.
				Image image = listImage.get(position);
				if (image != null) {
					
					String thumbnailUrl = image.getThumbnailUrl();
					if(!StringUtils.isEmpty(thumbnailUrl)){
						if (LogUtils.DEBUG) {
							LogUtils.d("position === "+ position+ " >> thumbnailUrl =========onBindViewHolder============="+ thumbnailUrl);
						}
						
						// The tag is set before any load starts so the callbacks can tell whether
						// this view has since been rebound.
						viewHolder.imageView.setTag(thumbnailUrl);
						if("empty".equals(thumbnailUrl)){
							if(!isMe){
								viewHolder.imageView.setImageResource(R.drawable.setting_soldier_auth_upload_photo_selector);
							}else{
								viewHolder.imageView.setImageResource(R.drawable.photo_up);
							}
						}else{
							
							
							// An isMain value of 10 shows a fixed drawable and starts no network
							// load.
							if (image.getIsMain() == 10) {
								viewHolder.imageView.setImageResource(R.drawable.check_album_g);
							} else {
								viewHolder.imageView.setImageResource(R.drawable.picture_default);
								// Passing true allows exactly one retry on error.
								getBitmap(viewHolder.imageView, thumbnailUrl,true);
							}
						}
					}
				}
				
			}
		}
		
	}
	
	
	
	
	
	
	
	/**
	 * 
	 * @param isAgain
	 *            是否再一次下载
	 */
	private void getBitmap(final ImageView imageView,
			final String thumbnailUrl, final boolean isAgain) {
		if (LogUtils.DEBUG) {
			LogUtils.d(" imageLoader.get = defaultWidth "+ defaultWidth + ", defaultHeight " + defaultHeight);
		}
		// Volley may call onResponse right away from this call with isImmediate set, with a null
		// bitmap when the image is not cached.
		YYApplication.getInstance_2().getPhotoAlbumImgLoader().get(thumbnailUrl, new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error != null) {
					String msg = error.getMessage();
					LogUtils.d("msg ==onErrorResponse=== " + msg);
					if (StringUtils.isEmpty(msg)) {
						
						Throwable throwable = error.getCause();
						
						if (throwable != null) {
							throwable.printStackTrace();
						} else {
							error.printStackTrace();
						}
					}
				}
				// Retries only while the view's tag still equals this URL, so a rebound view does
				// not trigger a retry for a stale image.
				if (!StringUtils.isEmpty(thumbnailUrl) && imageView != null) {

					String tag = (String)imageView.getTag();
					boolean isEquals = false;
					LogUtils.d("thumbnailUrl ==onErrorResponse===  "
							+ thumbnailUrl + "tag ===== " + tag);
					if (thumbnailUrl.equals(tag)) {
						isEquals = true;
					}
					LogUtils.d("msg ==onErrorResponse=== 重复下载  "
							+ isAgain + "isEquals ===== " + isEquals);

					// The retry passes false, so a second failure stops here.
					if (isAgain && isEquals) {
						getBitmap(imageView, thumbnailUrl, false);
					}
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response != null) {

					if (imageView != null) {
						String requestUrl = response.getRequestUrl();
						String tag = (String) imageView
								.getTag();
						LogUtils.d("thumbnailUrl ==onResponse===  "
								+ thumbnailUrl + "tag ===== " + tag);
						boolean isEquals = false;
						// Compares the container's request URL with the current tag; a mismatch
						// means the view now shows another position, and the bitmap is dropped.
						if (requestUrl.equals(tag)) {
							isEquals = true;
						}
						LogUtils.d("isEquals ==onResponse=== "
								+ isEquals);
						if (isEquals) {

							Bitmap bitmap = response.getBitmap();
							LogUtils.d("bitmap ==onResponse===  "
									+ bitmap);
							// A null bitmap, as in an immediate callback for an uncached image,
							// leaves the placeholder; otherwise the corners are rounded with
							// radius 10.
							if (bitmap != null) {
								bitmap = ImageUtil.getRoundedCornerBitmap(bitmap, 10);
								imageView.setImageBitmap(bitmap);
							} 

						}
					}
				}
			}
		}, defaultWidth, defaultWidth);
	}
	
	
	

}
