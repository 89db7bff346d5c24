/*
 * Inflates the detail profile rows and registers itself as the click listener of every row in
 * ROW_IDS. A tapped row's id goes to the OnCompleteListener, and the caller answers by calling the
 * matching setter with the picked name. setUserInfo translates each coded field of a User into a
 * name through YYDataPool, pairing it with that field's own option list. Every setter ends in
 * setValue, which swaps empty text for a placeholder.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.User;
import com.yy.util.string.StringUtils;

/**
 * The detail section of the profile editor (education, work, income, marriage and the
 * attitudes). A tapped row is reported by its id; the setters show the picked names.
 */
public class DetaileInfomationView extends LinearLayout implements View.OnClickListener {

    /**
     * These eleven ids are the only clickable rows. Each must exist in detailed_information_view,
     * or findViewById returns null and the constructor fails; a new row needs its id here to be
     * reported.
     */
    private static final int[] ROW_IDS = {R.id.myspace_info_education_view_rel, R.id.myspace_info_work_view_rel,
            R.id.myspace_info_income_view_rel, R.id.myspace_info_marriage_view_rel, R.id.myspace_info_charm_view_rel,
            R.id.myspace_info_housing_situation_view_rel, R.id.myspace_info_place_other_love_view_rel,
            R.id.myspace_info_love_opposite_view_rel, R.id.myspace_info_sex_viewrel,
            R.id.myspace_info_with_parents_liverel, R.id.myspace_info_child_live_rel};

    private OnCompleteListener onCompleteListener;

    public DetaileInfomationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.detailed_information_view, this);
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The code-to-name mapping lives in YYDataPool. Each line pairs one User field with the pool
     * list of the same subject, so a wrong pairing would show a name from another list without any
     * error.
     */
    public void setUserInfo(User user, Context context, YYDataPool pool) {
        // A null user leaves all rows untouched.
        if (user == null) {
            return;
        }
        setEducationViewValue(pool.getKvsName(pool.getXueli(), user.getDiploma()));
        setWorkViewValue(pool.getKvsName(pool.getWork(), user.getWork()));
        setIncomeViewValue(pool.getKvsName(pool.getShouru(), user.getIncome()));
        setMarriageViewViewValue(pool.getKvsName(pool.getHunyin(), user.getMaritalStatus()));
        setCharmViewValue(pool.getKvsName(pool.getMeilibuwei(), user.getCharm()));
        setHousingViewValue(pool.getKvsName(pool.getHouse(), user.getHouseStatus()));
        setPlaceOtherLoveValue(pool.getKvsName(pool.getYiDiLian(), user.getYiDiLian()));
        setOppositeViewValue(pool.getKvsName(pool.getLike_sex(), user.getiLikeType()));
        setSexViewValue(pool.getKvsName(pool.getPremaritalSex(), user.getPremaritalSex()));
        setParentsValue(pool.getKvsName(pool.getParentsLiveWith(), user.getParentsLiveWith()));
        setChildValue(pool.getKvsName(pool.getChildStatus(), user.getChildStatus()));
    }

    /**
     * Only what StringUtils.isEmpty accepts counts as unfilled here. Unlike BaseInfoView, a "0" is
     * shown as it stands and no unit is appended.
     */
    private void setValue(int viewId, String value) {
        ((TextView) findViewById(viewId)).setText(StringUtils.isEmpty(value) ? "未填写" : value);
    }

    public void setEducationViewValue(String value) {
        setValue(R.id.myspace_info_education_view, value);
    }

    public void setWorkViewValue(String value) {
        setValue(R.id.myspace_info_work_view, value);
    }

    public void setIncomeViewValue(String value) {
        setValue(R.id.myspace_info_income_view, value);
    }

    public void setMarriageViewViewValue(String value) {
        setValue(R.id.myspace_info_marriage_view, value);
    }

    public void setCharmViewValue(String value) {
        setValue(R.id.myspace_info_charm_view, value);
    }

    public void setHousingViewValue(String value) {
        setValue(R.id.myspace_info_housing_situation_view, value);
    }

    public void setPlaceOtherLoveValue(String value) {
        setValue(R.id.myspace_info_place_other_love_view, value);
    }

    public void setOppositeViewValue(String value) {
        setValue(R.id.myspace_info_love_opposite_view, value);
    }

    public void setSexViewValue(String value) {
        setValue(R.id.myspace_info_sex_view, value);
    }

    public void setParentsValue(String value) {
        setValue(R.id.myspace_info_with_parents_live, value);
    }

    public void setChildValue(String value) {
        setValue(R.id.myspace_info_child_live, value);
    }

    @Override
    public void onClick(View v) {
        // Passes the row container's id from ROW_IDS, so the listener decides what to pick by
        // comparing against those ids.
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
