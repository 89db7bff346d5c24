/*
 * One picker lists provinces from YYDataPool; the flag picks the title and how city and area are
 * reported. Picker values are list indexes, starting on the entry whose id matches the given
 * province, else 0. OK maps the index back to its list entry, calls the listener and dismisses.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.IdNamePair;
import com.app.widget.pickerView.PickerView;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * Picks a province. For the home and native place flags it also reports the city and area: the
 * ones given when the province is kept, none (id 0, empty name) for another province. The
 * matcher flag offers "不限" (id 0, empty name) first and reports no city or area.
 */
public class ChangeResidenceDialog extends DialogFragment {

    private ArrayList<IdNamePair> provinces;
    private PickerView picker;
    private OnCompleteListener onCompleteListener;

    public static ChangeResidenceDialog newInstance(String flag, IdNamePair province, IdNamePair city) {
        // Stores a null area, which a kept province then reports as is.
        return newInstance(flag, province, city, null);
    }

    public static ChangeResidenceDialog newInstance(String flag, IdNamePair province, IdNamePair city,
            IdNamePair area) {
        ChangeResidenceDialog dialog = new ChangeResidenceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putSerializable("province", province);
        bundle.putSerializable("city", city);
        bundle.putSerializable("area", area);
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
        View v = inflater.inflate(R.layout.new_age_picker_dialog_layout, container, false);
        final String flag = getArguments().getString("flag");
        // Only this exact flag means matcher mode; any other value, including null, takes the home
        // or native place path.
        final boolean isMatcher = "change_matcher_home_range".equals(flag);
        final IdNamePair province = (IdNamePair) getArguments().getSerializable("province");
        TextView title = (TextView) v.findViewById(R.id.age_dialog_title);
        // Matcher mode shows 地区, the native place flag shows 籍贯, and anything else shows 居住地.
        title.setText(isMatcher ? "地区" : "change_old_home_range".equals(flag) ? "籍贯" : "居住地");
        ((TextView) v.findViewById(R.id.right_title)).setText("");

        provinces = YYDataPool.getInstance(getActivity()).getProvinces();
        if (isMatcher) {
            // The blank entry at index 0 is the no-limit choice shown as 不限, and it moves each
            // province one index down.
            provinces.add(0, pair("0", ""));
        }
        String[] names = new String[provinces.size()];
        int index = 0;
        // Names share indexes with provinces, so picker value i maps back to provinces.get(i); any
        // entry with an empty name shows as 不限.
        for (int i = 0; i < names.length; i++) {
            IdNamePair pair = provinces.get(i);
            names[i] = StringUtils.isEmpty(pair.getName()) ? "不限" : pair.getName();
            // No match or a null province leaves index 0; with duplicate ids the last match wins.
            if (province != null && pair.getId().equals(province.getId())) {
                index = i;
            }
        }
        picker = (PickerView) v.findViewById(R.id.number_picker_1);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setEditTextInput(false);
        picker.setValue(index);
        v.findViewById(R.id.num_up_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up steps with false and down with true.
                picker.changeValueByOne(false);
            }
        });
        v.findViewById(R.id.num_down_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.changeValueByOne(true);
            }
        });
        v.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list entry at the picker's index, which in matcher mode may be the 不限
                // entry.
                IdNamePair chosen = provinces.get(picker.getValue());
                if (onCompleteListener != null) {
                    if (isMatcher) {
                        onCompleteListener.onComplete(chosen, null, null);
                    } else if (province != null && chosen.getId().equals(province.getId())) {
                        onCompleteListener.onComplete(chosen, getArguments().getSerializable("city"),
                                getArguments().getSerializable("area"));
                    } else {
                        // Another province resets city and area to fresh id-0 pairs with empty
                        // names, never null.
                        onCompleteListener.onComplete(chosen, pair("0", ""), pair("0", ""));
                    }
                }
                dismissAllowingStateLoss();
            }
        });
        return v;
    }

    private static IdNamePair pair(String id, String name) {
        IdNamePair pair = new IdNamePair();
        pair.setId(id);
        pair.setName(name);
        return pair;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        /**
         * Values are typed Object: the chosen IdNamePair, then for city and area either null, the
         * original arguments or new blank pairs.
         */
        void onComplete(Object province, Object city, Object area);
    }
}
