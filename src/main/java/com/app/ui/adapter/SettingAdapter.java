/*
 * Supplies the rows of a settings ListView from an array of byte codes, where each code picks an
 * icon, a label string and a trailing indicator for one row. getView reuses recycled row views
 * through a ViewHolder kept in the view's tag. It first picks the rounded background from the
 * row's position (first, last or middle) and then fills the row through a switch on the code at
 * that position. A code with no case leaves the holder's views as they were when that row view was
 * last bound.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;

public class SettingAdapter extends BaseAdapter{

	/**
	 * Codes in display order; position i shows the row for settingItems[i].
	 */
	private byte[] settingItems;
	private Context context;
	public SettingAdapter(Context context, byte[] settingItems){
		this.context = context;
		this.settingItems = settingItems;
	}
	
	@Override
	public int getCount() {
		// A null array reports -1 rather than 0.
		return settingItems == null ? -1 : settingItems.length;
	}

	@Override
	public Byte getItem(int position) {
		// With a null array, -1 is boxed into a Byte, and getView treats -1 as "no row"; a
		// position past the end throws ArrayIndexOutOfBoundsException.
		return settingItems != null ? settingItems[position] : -1;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids follow the array order rather than the codes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Auto-unboxes the Byte; a code of -1, whether stored or coming from a null array, makes
		// getView return null instead of a view.
		byte item = getItem(position);
		if(item == -1){
			return null;
		}else{
			ViewHolder holder = null;
			// Inflates and looks up the child views only for a new row, caching them in the tag so
			// recycled rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.setting_list_item, null);
				holder = new ViewHolder();
				holder.settingItemIcon = (ImageView)convertView.findViewById(R.id.setting_item_icon);
				holder.settingItemName = (TextView)convertView.findViewById(R.id.setting_item_name);
				holder.settingItemArrows = (TextView)convertView.findViewById(R.id.setting_item_arrows);
				holder.settingItemDivider = convertView.findViewById(R.id.setting_item_divider);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// For a length of 4: row 0 gets the top background with the divider shown, rows 1 and
			// 2 the middle one, and row 3 the bottom one with the divider hidden; middle rows
			// leave the divider's visibility as the recycled view had it.
			if(position == 0){
				convertView.setBackgroundResource(R.drawable.search_view_top);
				holder.settingItemDivider.setVisibility(View.VISIBLE);
			}else if(position == (settingItems.length -1)){
				convertView.setBackgroundResource(R.drawable.search_view_buttom);
				holder.settingItemDivider.setVisibility(View.INVISIBLE);
			}
			else{convertView.setBackgroundResource(R.drawable.search_view_certen);}
			// Most codes show an empty arrows text with the right-arrow background; code 4 shows
			// text instead.
			switch(item){
				case 0:
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_01_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_user_info));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
					break;
				case 1:
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_02_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_integity_auth));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
					break;
				case 3:
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_07_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_about));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
					break;
				case 4:
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_08_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_check_update));
					// The check-update row shows a prompt string and clears the arrow background,
					// so a recycled arrow row does not keep its arrow.
					holder.settingItemArrows.setText(context.getResources().getString(R.string.setting_click_update));
					holder.settingItemArrows.setBackgroundDrawable(null);
					break;
				case 5://勿打扰
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_04_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_avodi_interference));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
						
					break;
				case 6:
					// This case sets only the icon and name; the arrows view keeps whatever text
					// and background the recycled row last had.
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_05_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_reply));
					break;
				case 7://情侣
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_06_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_lover_women));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
					break;
				case 8:
					holder.settingItemIcon.setBackgroundResource(R.drawable.set_icons_09_);
					holder.settingItemName.setText(context.getResources().getString(R.string.setting_custom_call));
					holder.settingItemArrows.setText("");
					holder.settingItemArrows.setBackgroundResource(R.drawable.right_nor);
					break;
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the four child views of one row, stored in the row view's tag.
	 */
	public static class ViewHolder{
		private ImageView settingItemIcon;
		private TextView settingItemName;
		private TextView settingItemArrows;
		private View settingItemDivider;
	}
	
}
