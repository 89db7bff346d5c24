/*
 * Static helpers for profile and user data. They check whether profile fields still hold empty or
 * placeholder values and read the version meta value and stored preferences. They also derive a
 * zodiac sign and an age from date strings, format height or income, copy bean properties by
 * reflection, and show or hide the soft keyboard. The class keeps no state of its own; each call
 * reads the application, preferences or data pool singleton as needed.
 */
package com.app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.YYApplication;
import com.app.business.YYDataPool;
import com.app.model.User;
import com.app.util.cache.YYPreferences;
import com.yy.util.BaseTools;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.string.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class Tools extends BaseTools {

    /**
     * An empty meta value gives 0. A non-numeric one also gives 0 after printing the stack trace,
     * so "3" yields 3 and "abc" yields 0.
     */
    public static int getVerType() {
        String meta = getMeta("ver_type");
        int ver = 0;
        if (!TextUtils.isEmpty(meta)) {
            try {
                ver = Integer.valueOf(meta);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ver;
    }

    /**
     * True for an empty name or either of the two default gender labels.
     */
    public static boolean isDefaultNickName(String name) {
        return StringUtils.isEmpty(name) || "男士".equals(name) || "女士".equals(name);
    }

    /**
     * Both nickname and name state must be empty or equal to the female default label. Unlike
     * isDefaultNickName, the male label does not count here, and a null user yields false.
     */
    public static boolean isEmptyNickName(User user) {
        return user != null && (StringUtils.isEmpty(user.getNickName()) || user.getNickName().equals("女士"))
                && (StringUtils.isEmpty(user.getNameState()) || user.getNameState().equals("女士"));
    }

    /**
     * A stored "0" counts as unset for work, height and income alike. These checks, and the list
     * checks below, dereference the user without a null check.
     */
    public static boolean isEmptyWork(User user) {
        return StringUtils.isEmpty(user.getWork()) || user.getWork().equals("0");
    }

    public static boolean isEmptyHeight(User user) {
        return StringUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0");
    }

    public static boolean isEmptyIncome(User user) {
        return StringUtils.isEmpty(user.getIncome()) || user.getIncome().equals("0");
    }

    public static boolean isEmptyHobby(User user) {
        return user.getListHobby() == null || user.getListHobby().size() == 0;
    }

    public static boolean isEmptyCharacter(User user) {
        return user.getListDisposition() == null || user.getListDisposition().size() == 0;
    }

    /**
     * Returns true when at least one field is still unset, so true means the profile lacks
     * something. The checks short-circuit in the order written.
     */
    public static boolean isCompleteUserInfo(User user) {
        return isEmptyNickName(user) || isEmptyWork(user) || isEmptyHeight(user) || isEmptyIncome(user)
                || isEmptyHobby(user) || isEmptyCharacter(user);
    }

    /**
     * A URL counts as a real portrait unless it is empty, ends with one of the listed default
     * image names, or contains "headcheck".
     */
    public static boolean hasPortrait(String url) {
        return !StringUtils.isEmpty(url) && !url.endsWith("girl122.png") && !url.endsWith("man122.png")
                && !url.contains("headcheck") && !url.endsWith("head_cir.png");
    }

    /**
     * Decides by the parity of the stored user id, so id 42 gives true and 43 gives false. A
     * non-numeric id makes Long.valueOf throw NumberFormatException.
     */
    public static boolean isDoubleNoUser() {
        YYPreferences preferences = YYPreferences.getInstance();
        String userId = preferences.getUserId();
        return !StringUtils.isEmpty(userId) && Long.valueOf(userId) % 2 == 0;
    }

    /**
     * Any nonzero value maps to true.
     */
    public static boolean isIntToBoolean(int isBoolean) {
        if (LogUtils.DEBUG) {
            LogUtils.v("isIntToBoolean转换：" + isBoolean);
        }
        return isBoolean == 0 ? false : true;
    }

    /**
     * Only an isMonthly value of exactly 1 counts as paid, and no current user gives false.
     */
    public static boolean isPay() {
        YYApplication app = YYApplication.getInstance();
        User user = app.getCurrentUser();
        return user != null && user.getIsMonthly() == 1;
    }

    /**
     * Index m holds the day in month m (0 = January) on which the sign at constellationArr[m]
     * begins. The days before it still belong to the previous index.
     */
    public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22,
            22}; // 两个星座分割日
    public static final String[] constellationArr = {"水瓶座", "双鱼座", "牡羊座", "金牛座",
            "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};

    /**
     * 根据日期返回星座
     */
    public static String date2Constellation(String time) {
        Calendar cal = DateUtils.string2Calendar(time);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Before the edge day the sign steps back one index. For example, February 10 gives month
        // 1, and since 10 < 19 it becomes index 0. January 5 gives month 0 and then -1, so it
        // falls through to index 11.
        if (day < constellationEdgeDay[month]) {
            month = month - 1;
        }
        if (month >= 0) {
            return constellationArr[month];
        }
        return constellationArr[11];
    }

    /**
     * The birth date must be in yyyy-MM-dd form. An unparseable string prints the stack trace and
     * returns "" rather than throwing.
     */
    public static String getAge(String birthDate) throws Exception {
        Date birthDay = null;
        try {
            birthDay = DateUtils.getFormat("yyyy-MM-dd").parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (birthDay == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();

        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("出生时间大于当前时间!");
        }

        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH) + 1;  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // The year difference is the age once this year's birthday has passed.
        int age = yearNow - yearBirth;   //计算整岁数
        if (age < 0) {
            age = Math.abs(age);
        }
        // Subtract one when the birthday is still ahead this year. For example, a birthday of
        // month 5 day 20 checked on month 5 day 10 gives the year difference minus one, while the
        // same birthday checked on month 6 keeps it.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;//当前日期在生日之前，年龄减一
                }
            } else {
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return new StringBuilder(String.valueOf(age)).toString();
    }

    /**
     * When sex is 0, the income value is looked up as a display name in the data pool's getShouru
     * list. Any other sex returns height with "cm" appended, so "170" becomes "170cm".
     */
    public static String convertHeightOrIncome(int sex, String height,
                                               Object income) {
        String data;
        if (sex == 0) {
            // 收入
            YYDataPool dataPool = YYDataPool.getInstance();
            data = dataPool.getKvsName(dataPool.getShouru(), income);
        } else {
            data = height + "cm";
        }
        return data;
    }

    /**
     * 复制值
     */
    public static void copyObject(Object src, Object des) {
        // Only fields declared directly on src's class are visited. Each one is copied by calling
        // src's getter and des's setter typed to the field. A null value never overwrites des. A
        // field lacking either method, or whose call throws, is skipped silently.
        Class<? extends Object> srcClassType = src.getClass();
        Class<? extends Object> desClassType = des.getClass();
        Field[] fields = srcClassType.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();
            // A field "nickName" maps to getNickName and setNickName. Boolean fields exposed only
            // through an is-prefixed getter are therefore not copied.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getMethodName = "get" + firstLetter + fieldName.substring(1);
            String setMethodName = "set" + firstLetter + fieldName.substring(1);
            try {
                Method getMethod = srcClassType.getMethod(getMethodName);
                Method setMethod = desClassType.getMethod(setMethodName,
                        field.getType());
                Object value = getMethod.invoke(src);
                if (value != null) {
                    setMethod.invoke(des, value);
                }

            } catch (Exception e) {
            }
        }
        if (LogUtils.DEBUG) {
            LogUtils.v("copyObject==src>", src);
            LogUtils.i("copyObject==des>", des);
        }
    }

    /**
     * 隐藏系统输入框
     */
    public static void hideSystemSoftInputKeyboard(EditText editText) {
        // A null EditText is ignored. The keyboard is hidden through the application's input
        // method service using the field's window token.
        if (editText != null) {
            YYApplication app = YYApplication.getInstance();
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }

    }

    /**
     * 显示
     */
    public static void showSystemSoftInputKeyboard(EditText editText) {
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // hideSystemSoftInputKeyboard.
        if (editText != null) {
            YYApplication app = YYApplication.getInstance();

            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            //得到InputMethodManager的实例
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }

    }

}
