package com.app.widget.pickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker over the indexes of its displayed values, with its own change listener and
 * one-step moves for the dialogs' up and down buttons.
 */
public class PickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(PickerView picker, int oldVal, int newVal);
    }

    private OnValueChangeListener onValueChangeListener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
        // The framework listener is wrapped so callers get this PickerView; a null listener still
        // installs the wrapper, which then does nothing.
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(PickerView.this, oldVal, newVal);
                }
            }
        });
    }

    /**
     * Drops the old values first when they are too few for the new range, so the values of the
     * new range can follow.
     */
    @Override
    public void setMaxValue(int maxValue) {
        String[] values = getDisplayedValues();
        // NumberPicker rejects displayed values shorter than the range. With min 0, five values
        // and setMaxValue(9), ten are needed, so the values are dropped and the caller sets new
        // ones after.
        if (values != null && values.length < maxValue - getMinValue() + 1) {
            super.setDisplayedValues(null);
        }
        super.setMaxValue(maxValue);
    }

    /**
     * Whether the value can be typed in; false leaves only scrolling and the buttons.
     */
    public void setEditTextInput(boolean editable) {
        // Blocking descendant focus keeps the inner text field from taking input.
        setDescendantFocusability(editable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Moves one step (wrapping like the wheel) and tells the listener.
     */
    public void changeValueByOne(boolean increment) {
        int oldVal = getValue();
        int newVal = increment ? oldVal + 1 : oldVal - 1;
        if (newVal > getMaxValue()) {
            // With min 0, max 9 and value 9, a step up gives 0 when wrapping, otherwise stays 9
            // and no change is reported.
            newVal = getWrapSelectorWheel() ? getMinValue() : getMaxValue();
        } else if (newVal < getMinValue()) {
            newVal = getWrapSelectorWheel() ? getMaxValue() : getMinValue();
        }
        if (newVal != oldVal) {
            // setValue does not call the change listener, so it is called here.
            setValue(newVal);
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, oldVal, newVal);
            }
        }
    }
}
