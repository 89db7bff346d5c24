/*
 * Lets the user change one profile field in a dialog fragment, chosen by the "flag" argument. The
 * nickname flag gets a text box limited to maxSize characters; every other flag gets a one-column
 * picker, filled with fixed height or weight numbers or with IdNamePair lists from YYDataPool.
 * onCreateView reads the flag, builds the matching view and works out selectedIndex from the
 * current value, and the picker listener keeps that index up to date. On OK the choice goes to
 * OnCompleteListener with the flag: a number string for height and weight, the IdNamePair for
 * lists, and the typed text for the nickname. show and dismiss are overridden so they also work
 * after the activity's state has been saved.
 */
package com.app.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.IdNamePair;
import com.app.widget.pickerView.PickerView;
import com.yy.util.BaseTools;

import java.util.ArrayList;

public class ChangeInfomationDialog extends DialogFragment {

	/**
	 * Source of the option lists; set in onCreate, which the fragment lifecycle runs before
	 * onCreateView reads it.
	 */
	private YYDataPool pool;
	private PickerView picker1;
	private String[] names;
	/**
	 * Picker position shared by the matching code, the picker listener and the OK handler; it is 0
	 * on a new instance.
	 */
	private int selectedIndex;
	private OnCompleteListener onClickListener;
	/**
	 * The list behind names for the list flags; names[i] is pairs.get(i).getName(), so one index
	 * fits both arrays.
	 */
	private ArrayList<IdNamePair> pairs;
	private String flag;

	/**
	 * With no change_value_flag argument, list flags start at index 0.
	 */
	public static ChangeInfomationDialog newInstance(String flag) {
		ChangeInfomationDialog dialog = new ChangeInfomationDialog();
		Bundle bundle = new Bundle();
		bundle.putString("flag", flag);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * info selects the current entry by id; data is the current value, matched by id for blood
	 * type, by name or id for the other lists, and as the plain number for height and weight.
	 */
	public static ChangeInfomationDialog newInstance(String flag,IdNamePair info,String data) {
		ChangeInfomationDialog dialog = new ChangeInfomationDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("change_data_flag", info);
		bundle.putString("change_value_flag", data);
		bundle.putString("flag", flag);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME leaves all framing to the layout and the AgePickerTheme style.
		setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
		pool = YYDataPool.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments come from the newInstance factories; on an instance built another way
		// getArguments() is null.
		flag = getArguments().getString("flag");
		View v = null;
		if("change_nick_flag".equals(flag)){
			v = inflater.inflate(R.layout.change_nick_dialog, container, false);
			setNickView(v);
		}else{
			v = inflater.inflate(R.layout.new_age_picker_dialog_layout, container, false);
			initPickerView(v);
		}
		
		// Dismisses when a touch lands outside the root's first child, taken as the visible panel;
		// returning false lets the touch go on to normal handling.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof ViewGroup) {
					View layoutView = ((ViewGroup) v).getChildAt(0);
					if (layoutView != null) {
						// 点击区域是否在界面内
						float y = event.getY();
						float x = event.getX();
						// The child's edges are in the root's coordinates, the same frame as the
						// event's x and y on the root, so the two can be compared directly.
						Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(), layoutView.getRight(), layoutView.getBottom());
						if (!rect.contains((int) x, (int) y)) {
							dismiss();
						}
						rect.setEmpty();
					}
				}
				return false;
			}
		});
		return v;
	}

	
	private void initPickerView( View v){
		TextView title = (TextView) v.findViewById(R.id.age_dialog_title);
		TextView rightText = (TextView) v.findViewById(R.id.right_title);
		IdNamePair mIdNamePair = null;
		if(getArguments().getSerializable("change_data_flag")!=null){
			mIdNamePair = (IdNamePair) getArguments().getSerializable("change_data_flag");
		}
		// Cleared first, so list flags without a unit show nothing on the right.
		rightText.setText("");
		if ("change_height_flag".equals(flag)) {
			title.setText("身高");
			// Values "150" to "199"; a current value of "170" selects index 20. Only an exact
			// match counts, so "170cm" or an out-of-range value leaves selectedIndex as it was.
			names = getHeightArr();
			String height = getArguments().getString("change_value_flag");
			if(!TextUtils.isEmpty(height)){
				for(int i=0;i<names.length;i++){
					if(height.equals(names[i])){
						selectedIndex = i;
						break;
					}
				}
			}
			rightText.setText("cm");
		}else if("change_weight_flag".equals(flag)){
			title.setText("体重");
			// Values "80" to "199"; a current value of "100" selects index 20.
			names = getWightArr();
			String weight = getArguments().getString("change_value_flag");
			if(!TextUtils.isEmpty(weight)){
				for(int i=0;i<names.length;i++){
					if(weight.equals(names[i])){
						selectedIndex = i;
						break;
					}
				}
			}
			rightText.setText("斤");
		}else if ("change_blood_flag".equals(flag)) {
			title.setText("血型");
			// For blood type a plain current value is matched against ids only, while getArr also
			// accepts names.
			pairs = pool.getXuexing();
			names = getBloodArr(mIdNamePair);
			rightText.setText("型");
		} else if ("change_xl_flag".equals(flag)) {
			title.setText("学历");
			pairs = pool.getXueli();
			names = getArr(mIdNamePair);
		} else if ("change_matcher_xl_flag".equals(flag)) {
			title.setText("最低学历");
			pairs = pool.getXueli();
			names = getArr(mIdNamePair);
		} else if ("change_work_flag".equals(flag)) {
			title.setText("职业");
			pairs = pool.getWork();
			names = getArr(mIdNamePair);
		} else if ("change_income_flag".equals(flag)) {
			title.setText("收入");
			pairs = pool.getShouru();
			names = getArr(mIdNamePair);
		} else if ("change_matcher_income_flag".equals(flag)) {
			title.setText("最低收入");
			pairs = pool.getShouru();
			names = getArr(mIdNamePair);
		} else if ("change_charm_flag".equals(flag)) {
			title.setText("魅力部位");
			pairs = pool.getMeilibuwei();
			names = getArr(mIdNamePair);
		} else if ("change_housing_situation_flag".equals(flag)) {
			title.setText("住房情况");
			pairs = pool.getHouse();
			names = getArr(mIdNamePair);
		} else if ("change_other_love_flag".equals(flag)) {
			title.setText("异地恋");
			pairs = pool.getYiDiLian();
			names = getArr(mIdNamePair);
		} else if ("change_love_opposite_flag".equals(flag)) {
			title.setText("喜欢的异性类型");
			pairs = pool.getLike_sex();
			names = getArr(mIdNamePair);
		} else if ("change_sex_flag".equals(flag)) {
			title.setText("接受亲密行为");
			pairs = pool.getPremaritalSex();
			names = getArr(mIdNamePair);
		} else if ("change_liverel_flag".equals(flag)) {
			title.setText("和父母同住");
			pairs = pool.getParentsLiveWith();
			names = getArr(mIdNamePair);
		} else if ("change_ch_flag".equals(flag)) {
			title.setText("是否要小孩");
			pairs = pool.getChildStatus();
			names = getArr(mIdNamePair);
		} else if ("change_marr_flag".equals(flag)) {
			title.setText("婚姻状况");
			pairs = pool.getHunyin();
			names = getArr(mIdNamePair);
		}

		// For a flag not matched above, nothing here sets names, and in that case the picker and
		// buttons are not wired.
		if (names != null) {
			picker1 = (PickerView) v.findViewById(R.id.number_picker_1);
			// The range 0 to names.length-1 makes the picker value a direct index into names and
			// pairs.
			picker1.setMaxValue(names.length - 1);
			picker1.setMinValue(0);
			picker1.setDisplayedValues(names);
			picker1.setFocusable(true);
			picker1.setFocusableInTouchMode(true);
			picker1.setEditTextInput(false);

			ImageView btnUp1 = (ImageView) v.findViewById(R.id.num_up_1);
			ImageView btnDown1 = (ImageView) v.findViewById(R.id.num_down_1);
			Button btnOk = (Button) v.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onClickListener != null){
						// Height and weight have no pairs, so the label string itself is the
						// result.
						if("change_height_flag".equals(flag) || "change_weight_flag".equals(flag)){
							onClickListener.onComplete(flag,names[selectedIndex]);
						}else{
							// If the index is out of range for pairs, no callback is made, but the
							// dialog still closes.
							if(selectedIndex<pairs.size()){
								onClickListener.onComplete(flag,pairs.get(selectedIndex));
							}
						}
					}
					dismiss();
				}
			});
			
			btnUp1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					picker1.changeValueByOne(false);

				}
			});
			btnDown1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					picker1.changeValueByOne(true);

				}
			});
			picker1.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
				@Override
				public void onValueChange(PickerView picker, int oldVal, int newVal) {
					// selectedIndex is the only record of the selection, so the OK handler depends
					// on this listener running before it.
					selectedIndex=newVal;
				}
			});

			// Set after the labels and listener, so the picker opens on the matched entry;
			// selectedIndex already holds it, so OK without any scrolling returns that entry.
			picker1.setValue(selectedIndex);
		}
	}
	private String[] getWightArr(){
		// 120 entries, where index i holds i+80.
		String[] arr = new String[120];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = String.valueOf(i+80);
		}
		return arr;
	}
	private String[] getHeightArr() {
		String[] arr = new String[50];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = String.valueOf(i + 150);
		}
		return arr;
	}
	
	private String[] getBloodArr(IdNamePair mIdNamePair) {
		String[] ss = null;
		if (pairs != null) {
			ss = new String[pairs.size()];
			if(mIdNamePair != null){
				for (int i = 0; i < ss.length; i++) {
					// There is no break, so if several ids match the last one wins; with no match
					// selectedIndex keeps its previous value.
					if (mIdNamePair.getId().equals(pairs.get(i).getId())) {
						selectedIndex = i;
					}
					ss[i] = pairs.get(i).getName();
				}
			}else{
				
				ss = new String[pairs.size()];
				if(getArguments().getString("change_value_flag") != null ){
					String current = getArguments().getString("change_value_flag");
					for (int i = 0; i < ss.length; i++) {
						if (current.equals(pairs.get(i).getId())) {
							selectedIndex = i;
						}
						ss[i] = pairs.get(i).getName();
					}
				}else{
					for (int i = 0; i < ss.length; i++) {
						ss[i] = pairs.get(i).getName();
					}
					// With no current value at all, the first entry is selected.
					selectedIndex = 0;
				}
			}
		}
		return ss;
	}

	private String[] getArr(IdNamePair mIdNamePair) {
		String[] ss = null;
		if (pairs != null) {
			ss = new String[pairs.size()];
			if (mIdNamePair != null) {
				for (int i = 0; i < ss.length; i++) {
					if (mIdNamePair.getId().equals(pairs.get(i).getId())) {
						selectedIndex = i;
					}
					ss[i] = pairs.get(i).getName();
				}
			}else{
				ss = new String[pairs.size()];
				if(getArguments().getString("change_value_flag")==null){
					for (int i = 0; i < ss.length; i++) {
						ss[i] = pairs.get(i).getName();
					}
					selectedIndex = 0;
				}else{
					String current = getArguments().getString("change_value_flag");
					for (int i = 0; i < ss.length; i++) {
						// An empty current value keeps every name but leaves selectedIndex at
						// whatever it already held.
						if(!TextUtils.isEmpty(current)) {
							// A current value may be the display name or the id; either one
							// selects, and the last matching index wins.
							if (current.equals(pairs.get(i).getName()) || current.equals(pairs.get(i).getId())) {
								selectedIndex = i;
							}
						}
						ss[i] = pairs.get(i).getName();
					}
				}
			}
		}
		return ss;
	}
	
	private TextView size;
	private int mInputCount ;
	private EditText et_content;
	/**
	 * Nickname length limit in characters, enforced by the watcher below.
	 */
	private int maxSize = 7;
	/**
	 * The last accepted nickname text; the box is restored to it when an edit goes past maxSize.
	 */
	private String tempContent = "";
	private InputMethodManager manager = null;
	//昵称
	private void setNickView(View v) {
		// Kept so onCancel can hide the keyboard; only nickname mode sets it.
		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		size =  (TextView) v.findViewById(R.id.size);
		et_content = (EditText) v.findViewById(R.id.et_input_dialog_content);
		// The counter starts at 0.
		setTitleBg("0");
		v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only non-empty text is sent, and it is not trimmed; the dialog closes either
				// way.
				if(et_content != null && onClickListener != null && !TextUtils.isEmpty(et_content.getText().toString())){
					onClickListener.onComplete(flag,et_content.getText().toString());
				}
				dismiss();
			}
		});
		
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = et_content.getText().toString();

				mInputCount = content.length();
				// Over the limit, the text is cut to its first maxSize characters, unless an
				// earlier overflow already stored a full-length tempContent; then that stored text
				// is put back instead. Example: typing an eighth letter onto "abcdefg" keeps
				// "abcdefg" and stores it. A later edit to "abXcdefg" is cut to "abXcdef", but
				// because tempContent is 7 long the box goes back to "abcdefg".
				if (mInputCount > maxSize) {
					content = content.substring(0, maxSize);
					if (tempContent.length() == maxSize) {
						content = tempContent;
					} else {
						tempContent = content;
					}
					// setText runs this watcher again at once with 7 characters, which takes the
					// equal branch and sets mInputCount to 7, so the counter call below shows 7
					// rather than the overlong count.
					et_content.setText(content);
					et_content.setSelection(maxSize);
					BaseTools.showToast("您输入的字数过长");
				}else if(mInputCount < maxSize){
					tempContent = content;
				}else{
					et_content.setSelection(maxSize);
				}
				setTitleBg(String.valueOf(mInputCount));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Hides the keyboard on cancel, but only in nickname mode where manager is set, and only
		// when a focused view with a window token exists.
		if (manager != null && getActivity() != null
				&& getActivity().getCurrentFocus() != null
				&& getActivity().getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void dismiss() {
		// dismissAllowingStateLoss lets the dialog close even after state is saved; any exception
		// falls back to a plain dismiss. The OK handlers and the outside-touch handler all go
		// through this override.
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// The isAdded check keeps a second show from adding the same fragment again. If the
			// normal show throws IllegalStateException, the fragment is added with
			// commitAllowingStateLoss instead.
			if (!this.isAdded()) {
				super.show(manager, tag);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (!this.isAdded()) {
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Fills the counter from the format resource and the count, and colours the first
	 * changeSize.length() characters, for example the first two for "12"; this marks the count
	 * when the format starts with it.
	 */
	private void setTitleBg(String changeSize) {
		String sizeFormat = getString(R.string.str_modify_my_info_name_num);
		String str = String.format(sizeFormat, changeSize);
		SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
		mSpannableStringBuilder.setSpan(new ForegroundColorSpan(
				getResources().getColor(R.color.user_info_text_size)), 0,
				changeSize.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		size.setText(mSpannableStringBuilder);
	}

	/**
	 * value is a String for height, weight and nickname, and an IdNamePair for the list flags.
	 */
	public interface OnCompleteListener {
		void onComplete(String flag,Object value);
	}

	/**
	 * The listener is held in a plain field, so a recreated fragment starts without one until this
	 * is called again.
	 */
	public void setOnCompleteListener(OnCompleteListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
