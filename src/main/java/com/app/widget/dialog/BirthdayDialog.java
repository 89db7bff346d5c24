/*
 * A dialog fragment with year, month and day pickers whose values are indexes. Year index 0 is
 * 1950 and runs up to the current year minus 18; months run 0 to 11, and days run 0 to the month
 * length minus one. The birthday argument seeds the pickers, defaulting to year 1990, month 1, day
 * 1, and each year or month change recomputes the day range. OK reports the three values as
 * strings, with month and day zero-padded, and dismisses.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;
import com.app.widget.pickerView.PickerView;
import com.yy.util.string.StringUtils;

import java.util.Calendar;

/**
 * Picks a birthday with year, month and day pickers; the start date is "yyyy-MM-dd" or empty.
 */
public class BirthdayDialog extends DialogFragment implements View.OnClickListener {

    private static final int MIN_YEAR = 1950;
    private static final int MIN_AGE = 18;

    private PickerView pickerYear;
    private PickerView pickerMonth;
    private PickerView pickerDay;
    private int maxYear;
    private OnCompleteListener onCompleteListener;

    public static BirthdayDialog newInstance(String birthday) {
        BirthdayDialog dialog = new BirthdayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("birthday", birthday);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.birthday_dialog, container, false);
        // The latest year keeps any chosen year at least 18 below the current one; the earliest is
        // 1950.
        maxYear = Calendar.getInstance().get(Calendar.YEAR) - MIN_AGE;
        int year = 1990;
        int month = 1;
        int day = 1;
        String birthday = getArguments().getString("birthday");
        if (!StringUtils.isEmpty(birthday)) {
            String[] parts = birthday.split("-");
            try {
                year = Integer.parseInt(parts[0].trim());
                month = Integer.parseInt(parts[1].trim());
                // The day keeps at most two characters, so "07 08:30" still parses as 7.
                day = Integer.parseInt(parts[2].trim().substring(0, Math.min(2, parts[2].trim().length())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The initial index is the offset from 1950, e.g. 1990 gives 40.
        pickerYear = initPicker(v, R.id.number_picker_year, R.id.num_up_year, R.id.num_down_year,
                values(MIN_YEAR, maxYear, "年"), year - MIN_YEAR);
        pickerMonth = initPicker(v, R.id.number_picker_month, R.id.num_up_month, R.id.num_down_month,
                values(1, 12, "月"), month - 1);
        // The day starts at index 0 over 31 entries only as a placeholder; updateDays narrows the
        // range below.
        pickerDay = initPicker(v, R.id.number_picker_day, R.id.num_up_day, R.id.num_down_day,
                values(1, 31, "日"), 0);
        PickerView.OnValueChangeListener dayRange = new PickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(PickerView picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        pickerYear.setOnValueChangedListener(dayRange);
        pickerMonth.setOnValueChangedListener(dayRange);
        // Run once by hand, since the pickers got their values before the listener existed.
        updateDays();
        // Applied after updateDays so the seeded day meets the real month length, not the 31-entry
        // placeholder.
        pickerDay.setValue(day - 1);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        return v;
    }

    private PickerView initPicker(View v, int pickerId, int upId, int downId, String[] values, int value) {
        final PickerView picker = (PickerView) v.findViewById(pickerId);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setEditTextInput(false);
        picker.setValue(value);
        v.findViewById(upId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.changeValueByOne(false);
            }
        });
        v.findViewById(downId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.changeValueByOne(true);
            }
        });
        return picker;
    }

    private static String[] values(int from, int to, String unit) {
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (from + i) + unit;
        }
        return values;
    }

    /** Limits the day picker to the days of the chosen month. */
    private void updateDays() {
        Calendar cal = Calendar.getInstance();
        // The month index is 0-based like Calendar's month, so it is used as is. The day is set to
        // 1 because keeping today's day could roll e.g. February 31 into March and give the wrong
        // length.
        cal.set(MIN_YEAR + pickerYear.getValue(), pickerMonth.getValue(), 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day when it fits, else clamps: 31 (index 30) moved to a 30-day month
        // becomes index 29, the 30th.
        int day = Math.min(pickerDay.getValue(), days - 1);
        pickerDay.setMaxValue(days - 1);
        pickerDay.setDisplayedValues(values(1, days, "日"));
        pickerDay.setValue(day);
    }

    @Override
    public void onClick(View v) {
        if (onCompleteListener != null) {
            // Indexes turn back into values: year is 1950 plus the index, and month and day are
            // the index plus 1, e.g. index 2 becomes "03".
            onCompleteListener.onComplete(String.valueOf(MIN_YEAR + pickerYear.getValue()),
                    twoDigits(pickerMonth.getValue() + 1), twoDigits(pickerDay.getValue() + 1));
        }
        dismissAllowingStateLoss();
    }

    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(String year, String month, String day);
    }
}
