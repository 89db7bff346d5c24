/*
 * Inflates the match-preference rows and forwards a tapped row's id from ROW_IDS to the
 * OnCompleteListener. setUserInfo fills the rows from a MatcherInfo: the province, the age and
 * height ranges built as "min~max", and the education and income names looked up in YYDataPool.
 * setValue shows the given fallback when a value is empty, and that fallback is "不限" for the
 * open-ended rows.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.MatcherInfo;
import com.yy.util.string.StringUtils;

/**
 * The "person I want to meet" section of the profile editor. A tapped row is reported by its id;
 * the range setters take "min~max".
 */
public class MatcherInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Only these five rows are clickable, and each id must exist in matcher_info_view for the
     * constructor to succeed.
     */
    private static final int[] ROW_IDS = {R.id.myspace_location_view_rel, R.id.myspace_he_age_view_rel,
            R.id.myspace_info_height_view_rel, R.id.myspace_he_education_view_rel, R.id.myspace_he_income_view_rel};

    private OnCompleteListener onCompleteListener;

    public MatcherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.matcher_info_view, this);
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setUserInfo(MatcherInfo matcher, Context context, YYDataPool pool) {
        if (matcher == null) {
            return;
        }
        // Only the province is shown. A null area gives "", which the row then shows as "不限".
        setOldHomeValue(matcher.getArea() != null ? matcher.getArea().getProvinceName() : "");
        // Both bounds must be non-zero; otherwise the row keeps whatever text it already had. For
        // example, min 20 and max 30 show "20~30岁", while min 20 and max 0 change nothing.
        if (matcher.getMinAge() != 0 && matcher.getMaxAge() != 0) {
            setAgeView(matcher.getMinAge() + "~" + matcher.getMaxAge());
        }
        if (matcher.getMinHeight() != 0 && matcher.getMaxHeight() != 0) {
            setHeightView(matcher.getMinHeight() + "~" + matcher.getMaxHeight());
        }
        setEducationViewValue(pool.getKvsName(pool.getZhengYouXueli(), matcher.getMinimumDiploma()));
        setIncomeViewValue(pool.getKvsName(pool.getZhengYouShouru(), matcher.getIncome()));
    }

    /**
     * The third argument is the text used for an empty value. The age and height setters pass "",
     * but they append a unit first, so their value is never empty.
     */
    private void setValue(int viewId, String value, String empty) {
        ((TextView) findViewById(viewId)).setText(StringUtils.isEmpty(value) ? empty : value);
    }

    public void setOldHomeValue(String home) {
        setValue(R.id.myspace_location_view, home, "不限");
    }

    public void setAgeView(String range) {
        setValue(R.id.myspace_he_age_view, range + "岁", "");
    }

    public void setHeightView(String range) {
        setValue(R.id.myspace_info_height_view, range + "cm", "");
    }

    public void setEducationViewValue(String value) {
        setValue(R.id.myspace_he_education_view, value, "不限");
    }

    public void setIncomeViewValue(String value) {
        setValue(R.id.myspace_he_income_view, value, "不限");
    }

    @Override
    public void onClick(View v) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(v.getId());
        }
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete(int viewId);
    }
}
