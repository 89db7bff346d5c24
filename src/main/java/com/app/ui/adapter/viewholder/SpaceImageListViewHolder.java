/*
 * Holds the image view found once in an inflated list item, so an adapter can reuse it without
 * looking it up again.
 */
package com.app.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.app.R;

public class SpaceImageListViewHolder extends BaseViewHolder {
   
	public ImageView imageView;
	
	public SpaceImageListViewHolder(View convertView) {
		super(convertView);
		imageView = (ImageView) convertView.findViewById(R.id.image_view_check);
	}
	
}
