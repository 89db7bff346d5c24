/*
 * Inflates the basic profile rows and registers itself as the click listener of every row in
 * ROW_IDS. A tapped row's id goes to the OnCompleteListener; the caller then opens a picker and
 * calls the matching setter with the result. setUserInfo fills every row from a User, using
 * YYDataPool to turn the blood type code into its name. Every setter goes through setValue, which
 * shows a placeholder for missing values.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.business.YYDataPool;
import com.app.model.Area;
import com.app.model.User;
import com.app.util.Tools;
import com.yy.util.string.StringUtils;

/**
 * The basic section of the profile editor (nickname, birthday, homes, height, weight, blood
 * type). A tapped row is reported by its id; the setters show what was picked.
 */
public class BaseInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Only the rows listed here respond to taps, so a new row needs its id added. Each id must
     * exist in basic_info_view, or findViewById returns null and the constructor throws.
     */
    private static final int[] ROW_IDS = {R.id.myspace_info_nick_rel, R.id.myspace_info_birthday_rel,
            R.id.myspace_info_current_home_rel, R.id.myspace_info_old_home_rel, R.id.myspace_info_height_rel,
            R.id.myspace_info_weight_rel, R.id.myspace_info_blood_rel};

    private OnCompleteListener onCompleteListener;

    public BaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.basic_info_view, this);
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setUserInfo(User user, Context context, YYDataPool pool) {
        // A null user leaves every row as it was, including values from an earlier call.
        if (user == null) {
            return;
        }
        setNick(user.getNickName());
        setBirthday(user.getBirthday());
        setCurrentHomeValue(areaName(user.getArea(), true));
        setOldHomeValue(areaName(user.getNativePlace(), false));
        setCurrentHeightValue(user.getHeight());
        setCurrentWeightValue(user.getWeight());
        setCurrentBloodValue(pool.getKvsName(pool.getXuexing(), user.getBloodType()));
    }

    /**
     * Joins the non-empty parts with no separator. For example, province "A", city "B" and area
     * "C" give "ABC" when withArea is true, and "AB" when it is false, as for the native place. A
     * null area gives "", which setValue shows as unfilled.
     */
    private static String areaName(Area area, boolean withArea) {
        if (area == null) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        String[] parts = {area.getProvinceName(), area.getCityName(), withArea ? area.getAreaName() : null};
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                name.append(part);
            }
        }
        return name.toString();
    }

    private void setValue(int viewId, String value, String unit) {
        TextView view = (TextView) findViewById(viewId);
        // "0" counts as empty as well, so a height of "170" shows "170cm" while "0" or "" shows
        // the unfilled text without a unit.
        boolean empty = StringUtils.isEmpty(value) || "0".equals(value);
        view.setText(empty ? "未填写" : value + unit);
    }

    public void setNick(String nick) {
        setValue(R.id.myspace_info_nick_view, nick, "");
    }

    /** Shows the birthday with the age and the star sign worked out from it. */
    public void setBirthday(String birthday) {
        setValue(R.id.myspace_info_birthday_view, birthday, "");
        String age = "";
        String constellation = "";
        // The age and star sign stay "" when the birthday is empty or either Tools call throws, so
        // both rows then show the unfilled text.
        if (!StringUtils.isEmpty(birthday)) {
            try {
                age = Tools.getAge(birthday);
                constellation = Tools.date2Constellation(birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setValue(R.id.myspace_info_age_view, age, "岁");
        setValue(R.id.myspace_info_xingzuo_view, constellation, "");
    }

    public void setCurrentHomeValue(String home) {
        setValue(R.id.myspace_info_current_home_view, home, "");
    }

    public void setOldHomeValue(String home) {
        setValue(R.id.myspace_info_old_home_view, home, "");
    }

    public void setCurrentHeightValue(String height) {
        setValue(R.id.myspace_info_height_view, height, "cm");
    }

    public void setCurrentWeightValue(String weight) {
        setValue(R.id.myspace_info_weight_view, weight, "斤");
    }

    public void setCurrentBloodValue(String blood) {
        setValue(R.id.myspace_info_blood_view, blood, "型");
    }

    @Override
    public void onClick(View v) {
        // Reports the id of the tapped row container from ROW_IDS, not the value view's id, so
        // listeners compare against those row ids.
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
