/*
 * Shows a frameless single-picker dialog for an age from "18岁" to "65岁". The preset label is
 * parsed to pick the starting row, and OK reports the chosen age as a label through
 * IAgePickerDialogListener. setAgeValue supplies the preset, the picker listener tracks the
 * selection in value1, and cancelling forwards to the listener's onCancel.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.app.R;
import com.app.widget.pickerView.PickerView;
import com.yy.util.string.StringUtils;

/**
 * <p>
 * Description: 选择年龄
 * </p>
 * 
 */
public class NewAgePickerDialog extends DialogFragment implements View.OnClickListener {
	private PickerView picker1;
	/**
	 * value1 is the age number; the picker index is value1-18. The default 18 matches index 0.
	 */
	private int value1 = 18;
	private IAgePickerDialogListener listener;
	/**
	 * The picker does not change age; only setAgeValue and state restore do. So the saved state
	 * keeps the preset label, not the current selection.
	 */
	private String age="24岁";

	public static NewAgePickerDialog newInstance() {
		return new NewAgePickerDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preset is restored in onCreate and again in onCreateView, so either restore path
		// recovers the saved label.
		if (savedInstanceState != null) {
			age = savedInstanceState.getString("age");
		}
		setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			age = savedInstanceState.getString("age");
		}
		View v = inflater.inflate(R.layout.new_age_picker_dialog_layout, container, false);
		initPickerView(v);
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof ViewGroup) {
					View layoutView = ((ViewGroup) v).getChildAt(0);
					if (layoutView != null) {
						float y = event.getY();
						float x = event.getX();
						Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(), layoutView.getRight(), layoutView.getBottom());
						rect.contains((int) x, (int) y);
						rect.setEmpty();
					}
				}
				return false;
			}
		});
		return v;
	}

	private void initPickerView(View v) {
		picker1 = (PickerView) v.findViewById(R.id.number_picker_1);
		picker1.setMaxValue(getAgeData().length - 1);
		picker1.setMinValue(0);
		picker1.setDisplayedValues(getAgeData());
		picker1.setFocusable(true);
		picker1.setFocusableInTouchMode(true);
		picker1.setEditTextInput(false);
		
		ImageView btnUp1 = (ImageView) v.findViewById(R.id.num_up_1);
		ImageView btnDown1 = (ImageView) v.findViewById(R.id.num_down_1);

		Button btnOk = (Button) v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		
		btnUp1.setOnClickListener(this);
		btnDown1.setOnClickListener(this);
		
		picker1.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
				// Converts an index back to an age, e.g. index 6 gives 24.
				value1 = newVal+18;
			}
		});
		initPickerValue();
	}
	
	private void initPickerValue() {
		if(!StringUtils.isEmpty(age)){
			try {
				// Only the first two characters are parsed: "24岁" gives 24 and index 6. A shorter
				// string throws, the exception is caught, value1 keeps its value and the picker is
				// not moved.
				value1 = Integer.valueOf(age.substring(0, 2));
				picker1.setValue(value1-18);
		      } catch (Exception e) {
		    	e.printStackTrace();
		      }
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.num_up_1 == v.getId()) {
			picker1.changeValueByOne(false);
		} else if (R.id.num_down_1 == v.getId()) {
			picker1.changeValueByOne(true);
		} else if (R.id.btn_ok == v.getId()) {
			setAge();
		}
	}
	/**
	 * 设置年龄
	 */
	private void setAge() {
		if(listener !=null){
			// Reports the label form, e.g. "24岁", then dismisses. A missing listener just skips
			// the report.
			listener.onValue(value1+"岁");
		}
		this.dismiss();
	}

	private String[] getAgeData() {
		// Builds 48 labels, "18岁".."65岁". Index i holds age i+18, matching the offset used for
		// value1.
		String[] arrs = new String[48];
		int age = 18;
		for (int i = 0; i < arrs.length; i++) {
			arrs[i] = (age++)+"岁";
		}
		return arrs;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			// Only the preset label is kept across recreation.
			outState.putString("age", age);
		}
	}
	
	public void setAgeValue(String age){
		this.age = age;
	}
	
	@Override
	public void dismiss() {
		try {
			super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(listener != null){
			listener.onCancel();
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// The isAdded check keeps the same instance from being added twice, in both the normal
			// path and the fallback.
			if(!isAdded()){
				super.show(manager, tag);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if(!isAdded()){
				FragmentTransaction ft = manager.beginTransaction();
				ft.add(this, tag);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnAgePickerDialogListener(IAgePickerDialogListener listener){
		this.listener = listener;
	}
	
	public interface IAgePickerDialogListener{
		public void onValue(String value);
		public void onCancel();
	}
}
