/*
 * Shows a frameless dialog with two pickers for choosing a minimum and a maximum, either heights
 * in cm or ages, depending on the flag argument. newInstance stores the flag and the two initial
 * strings as arguments. initPickerView builds the full value array, then the maximum array from
 * the chosen minimum. The minimum picker's listener, the maximum picker's listener and the OK
 * button share minInitIndex and maxInitIndex. Moving the minimum rebuilds the maximum list so it
 * starts at the new minimum. OK passes the flag and both chosen strings to OnCompleteListener and
 * then dismisses.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.widget.pickerView.PickerView;

/**
 * <p>
 * Title: 选择择偶界别对话框
 * </p>
 */
public class MatcherDialog extends DialogFragment implements View.OnClickListener {
    private PickerView pickerMin;
    private PickerView pickerMax;
    private YYDataPool pool;
    /**
     * array holds every selectable value for the current kind. arrayMax holds only values from the
     * chosen minimum upward, so the maximum picker cannot go below the minimum.
     */
    private String[] array;
    private String[] arrayMax;
    private String flag;// "change_age_range"表示年龄，"change_height_range"表示身高
    private String minInitializationStr;//最小年龄或身高初始值字符串
    private String maxInitializationStr;//最大年龄或身高初始值字符串
    /**
     * Both indices are the live selections: the array builders set them first, then the picker
     * listeners update them, and OK reads them. maxInitIndex indexes arrayMax, not array.
     */
    private int minInitIndex = 0;//表示最小值在数组中的位置
    private int maxInitIndex = 0;//表示满足最小值之后最大值在数组中的位置

    /**
     * To be preselected, minValue and maxValue must equal array entries exactly, e.g. "165" rather
     * than "165cm". If nothing matches, the index keeps its current value, which is 0 on a fresh
     * instance.
     */
    public static MatcherDialog newInstance(String flag, String minValue, String maxValue) {
        MatcherDialog dialog = new MatcherDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("min", minValue);
        bundle.putSerializable("max", maxValue);
        bundle.putString("flag", flag);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
        pool = YYDataPool.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is read before initPickerView because the choice of arrays and titles branches
        // on it.
        flag = getArguments().getString("flag");
        View v = inflater.inflate(R.layout.change_home_dialog, container, false);
        initPickerView(v);
        return v;
    }

    @SuppressWarnings({"deprecation"})
	private void initPickerView(View v) {
        TextView leftTitle = (TextView) v.findViewById(R.id.left_title);
        TextView rightTitle = (TextView) v.findViewById(R.id.right_title);
        TextView title = (TextView) v.findViewById(R.id.age_dialog_title);
        // The initial strings are read before the array builders run: the min builders compare
        // against minInitializationStr and the max builders against maxInitializationStr.
        minInitializationStr = getArguments().getString("min");
		maxInitializationStr = getArguments().getString("max");
        if ("change_height_range".equals(this.flag)) {
			leftTitle.setText("cm");
			rightTitle.setText("cm");
			title.setText("身高");
			// The order matters: getHeightArr fills array and minInitIndex, and getMaxHeightArr
			// reads both.
			array = this.getHeightArr();
            arrayMax = this.getMaxHeightArr();
		} else if("change_age_range".equals(this.flag)){
			leftTitle.setText("岁");
			rightTitle.setText("岁");
			title.setText("年龄");
			array = this.getAgeArr();
            arrayMax = this.getMaxAgeArr();
		}
        pickerMin = (PickerView) v.findViewById(R.id.number_picker_province);
        // The picker ranges over indices 0..length-1 and shows the matching strings, so setValue
        // takes the index found by the builder, not the value itself.
        pickerMin.setMaxValue(array.length - 1);
        pickerMin.setMinValue(0);
        pickerMin.setDisplayedValues(array);
        pickerMin.setFocusable(true);
        pickerMin.setFocusableInTouchMode(true);
        pickerMin.setEditTextInput(false);
        pickerMin.setValue(minInitIndex);
        ImageView btnUp1 = (ImageView) v.findViewById(R.id.num_up_province);
        ImageView btnDown1 = (ImageView) v.findViewById(R.id.num_down_province);
        btnUp1.setOnClickListener(this);
        btnDown1.setOnClickListener(this);
        pickerMin.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
			@Override
			public void onValueChange(PickerView picker, int oldVal, int newVal) {
                // Each move of the minimum rebuilds arrayMax as the tail of array and resets the
                // maximum to equal the minimum. For height, index 10 ("160") gives arrayMax
                // "160".."199" (40 entries) with the maximum shown at "160".
                minInitIndex = newVal;
                if(array != null){
                    if (minInitIndex < array.length) {
                        int size = array.length - minInitIndex;
                        arrayMax = new String[size];
                        for (int i = 0; i < size; i++) {
                            arrayMax[i] = array[minInitIndex + i];
                        }
                        maxInitIndex = 0;
                        setMaxPicker();
                    } else if(minInitIndex == array.length -1) {
                        int size = 1;
                        arrayMax = new String[size];
                        arrayMax[0] = array[minInitIndex];
                        maxInitIndex = 0;
                        setMaxPicker();
                    }
                }
            }
		});
        // arrayMax is null when getMaxHeightArr gets no max string and the minimum is the last
        // entry. In that case the maximum picker and its buttons are not wired.
        if(arrayMax != null){
            pickerMax = (PickerView) v.findViewById(R.id.number_picker_city);
            setMaxPicker();
            ImageView btnUpCity = (ImageView) v.findViewById(R.id.num_up_city);
            ImageView btnDownCity = (ImageView) v.findViewById(R.id.num_down_city);
            btnUpCity.setOnClickListener(this);
            btnDownCity.setOnClickListener(this);
            pickerMax.setOnValueChangedListener(new PickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(PickerView picker, int oldVal, int newVal) {
                    maxInitIndex = newVal;
                }
            });
        }
        Button btnOk = (Button) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
		// A touch on the root view outside the bounds of its first child (the visible panel)
		// dismisses the dialog. Child bounds are in the parent's coordinates, the same space as
		// the event.
		v.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof ViewGroup) {
	                View layoutView = ((ViewGroup) v).getChildAt(0);
	                if (layoutView != null) {
	                    float y = event.getY();
	                    float x = event.getX();
	                    Rect rect = new Rect(layoutView.getLeft(), layoutView.getTop(),
	                    		layoutView.getRight(), layoutView.getBottom());
	                    if (!rect.contains((int) x, (int) y)) {
	                        dismiss();
	                    }
	                    rect.setEmpty();
	                }
	            }
	            // Returning false leaves the touch unconsumed, so normal handling continues.
	            return false;
			}
		});
    }
    /**
     * 设置最大值选择器
     */
    private void setMaxPicker(){
        try {
            // The picker is updated only when maxInitIndex fits the new array; otherwise it is
            // left as it was. Any exception from PickerView is printed and swallowed.
            if (arrayMax.length > maxInitIndex) {
                pickerMax.setMaxValue(arrayMax.length - 1);
                pickerMax.setMinValue(0);
                pickerMax.setDisplayedValues(arrayMax);
                pickerMax.setFocusable(true);
                pickerMax.setFocusableInTouchMode(true);
                pickerMax.setEditTextInput(false);
                pickerMax.setValue(maxInitIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
     * 得到身高种类 String[]
     */
    private String[] getHeightArr() {
        // Builds 50 heights, "150".."199". With a min string, minInitIndex becomes the matching
        // index, e.g. "165" gives 15. Without one, the index is 0 and minInitializationStr becomes
        // "150".
        String arr[] = new String[50];
		if (!TextUtils.isEmpty(minInitializationStr)) {
            for (int i = 0; i < arr.length; i++) {
        		 arr[i] = String.valueOf(i+150);
                if (arr[i].equals(minInitializationStr)) {
                    minInitIndex = i;
                }
            }
            return arr;
    	} else {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = String.valueOf(i+150);
            }
            minInitIndex = 0;
            minInitializationStr = arr[minInitIndex];
            return arr;
    	}
    }
    
    /**
     * With a max string, values run from the chosen minimum upward and the match sets
     * maxInitIndex. For min "165" (index 15): size 50-15=35, values "165".."199", and max "180"
     * gives index 15.
     */
    private String[] getMaxHeightArr() {
        String arr[] = null;
            if (minInitIndex < array.length) {
                int size = array.length - minInitIndex;
                if(size > 0) {
                    arr = new String[size];
                    if (!TextUtils.isEmpty(maxInitializationStr) && minInitIndex < array.length) {
                        int height =  Integer.valueOf(array[minInitIndex]);
                        for (int i = 0; i < size; i++) {
                            arr[i] = String.valueOf(i + height);
                            if (arr[i].equals(maxInitializationStr)) {
                                maxInitIndex = i;
                            }
                        }
                    } else {
                        // With no max string, values start one above the minimum. Index 15 gives
                        // "166".."200" (35 entries, maximum at index 0). If the minimum is the
                        // last entry, the result is null.
                        if(minInitIndex + 1 < array.length) {
                            int height = Integer.valueOf(array[minInitIndex + 1]);
                            for (int i = 0; i < size; i++) {
                                arr[i] = String.valueOf(i + height);
                            }
                            maxInitIndex = 0;
                        } else {
                            arr = null;
                        }
                    }
                }
            }
        return arr;
    }

    /**
     * 得到年龄情况种类 String[]
     */
    private String[] getAgeArr() {
        // Builds 48 ages, "18".."65". A min string of "25" sets minInitIndex to 7. An empty one
        // selects "18".
        String arr[] = new String[48];
		if (!TextUtils.isEmpty(minInitializationStr)) {
            for (int i = 0; i < arr.length; i++) {
        		 arr[i] = String.valueOf(i+18);
                if (arr[i].equals(minInitializationStr)) {
                    minInitIndex = i;
                }
            }
            return arr;
    	} else {
            for (int i = 0; i < arr.length; i++) {
                arr[i] = String.valueOf(i+18);
            }
            minInitIndex = 0;
            minInitializationStr = arr[minInitIndex];
            return arr;
    	}
    }

    /**
     * Both branches start at the minimum itself, unlike the height version's no-max branch. For
     * min "25": size 48-7=41, values "25".."65", and max "30" gives maxInitIndex 5.
     */
    private String[] getMaxAgeArr() {
        String arr[] = null;
        if (minInitIndex < array.length) {
            int size = array.length - minInitIndex;
            if (size > 0) {
                arr = new String[size];
                if (!TextUtils.isEmpty(maxInitializationStr) && minInitIndex < array.length) {
                    int minAge =  Integer.valueOf(array[minInitIndex]);
                    for (int i = 0; i < size; i++) {
                        arr[i] = String.valueOf(i + minAge);
                        if (arr[i].equals(maxInitializationStr)) {
                            maxInitIndex = i;
                        }
                    }
                } else {
                    if (minInitIndex < array.length) {
                        int minAge = Integer.valueOf(array[minInitIndex]);
                        for (int i = 0; i < size; i++) {
                            arr[i] = String.valueOf(i + minAge);
                        }
                        maxInitIndex = 0;
                    }
                }
            }
        }
        return arr;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
    }

    @Override
    public void show(FragmentManager manager, String tag) {
    	try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
    }

	/**
	 * OK calls this listener without a null check, so setOnCompleteListener must be called before
	 * the user can press OK.
	 */
	private OnCompleteListener onClickListener;

    public void setOnCompleteListener(OnCompleteListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
	public void onClick(View v) {
		// Up calls changeValueByOne(false) and down calls it with true. The two if-chains are
		// separate, so the minimum's buttons never reach the OK branch.
		if (R.id.num_up_province == v.getId()) {
            pickerMin.changeValueByOne(false);
        } else if (R.id.num_down_province == v.getId()) {
            pickerMin.changeValueByOne(true);
        }
		if (R.id.num_up_city == v.getId()) {
            pickerMax.changeValueByOne(false);
        } else if (R.id.num_down_city == v.getId()) {
            pickerMax.changeValueByOne(true);
        } else if (R.id.btn_ok == v.getId()) {
            // The listener gets array[minInitIndex] and arrayMax[maxInitIndex] only when both
            // indices are in range. The dialog is dismissed either way.
            if(array != null && arrayMax != null) {
                if(minInitIndex < array.length && maxInitIndex < arrayMax.length) {
                    onClickListener.onComplete(this.flag, array[minInitIndex], arrayMax[maxInitIndex]);
                }
            }
			dismiss();
        }
	}

    /**
     * <p>
     * Description: 对话框完成时的接口
     * </p>
     *
     */
    public interface OnCompleteListener {

        /**
         * <p>
         * Description：完成时执行的方法
         * </p>
         *
         * @param flag
         *            年龄或身高的标记
         * @param row
         *            最小值
         * @param value
         *            最大值
         */
        public void onComplete(String flag, Object row, Object value);
    }
}
