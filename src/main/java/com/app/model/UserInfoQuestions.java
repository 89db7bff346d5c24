/*
 * Keeps one static JSON array of questions shared by every caller, with entries read through the
 * key constants below. initQuestions must run first. getQuestion then reads an entry by position,
 * while randomNoRepeatArray swaps entries of that same array in place and turns the first ids into
 * zero-based indexes. Because the shuffle mutates the shared array, a later getQuestion sees the
 * shuffled order.
 */
package com.app.model;

import com.app.widget.PopupSayHelloView;
import com.yy.util.LogUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发信息前随机提问
 *
 */
public class UserInfoQuestions {
    /**
     * 问题标识
     */
    public static final String KEY_ID = "id";
    /**
     * 问题描述
     */
    public static final String KEY_QUESTION = "question";
    /**
     * 三个按钮
     */
    public static final String KEY_BTN_1 = "btn1";
    public static final String KEY_BTN_2 = "btn2";
    public static final String KEY_BTN_3 = "btn3";

    /**
     * Null until the first successful initQuestions; a parse failure throws before the assignment,
     * so any previous array stays in place.
     */
    private static JSONArray array = null;

    /**
     * 初始化问题
     *
     * @param json 初始化问题的数组json
     */
    public static void initQuestions(String json) {

        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据问题的index值，返回问题和对应的3个按钮的文案
     *
     * @param index 索引值（数据源对应的索引值）
     * @return 问题对象，未初始化或索引无效时为null
     */
    public static JSONObject getQuestion(int index) {
        JSONObject object = null;

        if (array == null) {
            LogUtils.e("\u6ca1\u6709\u8c03\u7528initQuestions\u521d\u59cb\u5316\u6570\u636e");
        } else {
            try {
                // A negative index passes this test, but optJSONObject returns null for any
                // out-of-range position or non-object entry.
                if (index < array.length() ) {
                    object = array.optJSONObject(index);
                }
            } catch (Exception e) {
                LogUtils.e("\u6839\u636e\u7d22\u5f15\u503c\u8fd4\u56de\u95ee\u9898\u548c\u6309\u94ae\u7684\u6587\u6848\u9519\u8bef" + e);
            }
        }
        return object;
    }

    public static int[] randomNoRepeatArray(int count) {
        Random r = new Random();
        int[] sends = new int[count];
        // Counts 0 and 1 return all zeros without touching the array; a negative count throws in
        // the allocation above before reaching here.
        if (count < 2) {
            return sends;
        }
        if (array == null) {
            LogUtils.e("randomNoRepeatArray \u6ca1\u6709\u8c03\u7528initQuestions\u521d\u59cb\u5316\u6570\u636e");
            return sends;
        }
        int max = count;
        if (array != null) {
            // max becomes the number of loaded questions; the loop's max > 1 guard keeps max - 1
            // from being zero in the modulo.
            max = array.length();
        }
        //随机交换数据源中的两项,共count次

        for (int i = 0; max > 1 && i < count; i++) {
            //随机下标不会取到最后一项
            int k = r.nextInt(Integer.MAX_VALUE) % (max - 1);
            // nextInt(Integer.MAX_VALUE) is never negative, so with 5 questions both picks fall in
            // 0 to 3.
            int k1 = r.nextInt(Integer.MAX_VALUE) % (max - 1);

            // Equal picks skip the swap, so fewer than count swaps may happen.
            if (k != k1) {
                try {
                    //调换 数据源的位置
                    JSONObject info1 = array.optJSONObject(k);
                    array.put(k, array.optJSONObject(k1));
                    array.put(k1, info1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        for (int i = 0; i < count; i++) {
            JSONObject json = array.optJSONObject(i);
            // A position at or past the array length gives null and leaves that slot 0; an entry
            // without an id gives optInt's 0, hence -1. For example, ids 4, 1, 2 give {3, 0, 1}.
            if (json != null) {
                //问题的Id 从1开始，所以 索引值 = Id - 1
                sends[i] = json.optInt(KEY_ID) - 1;
            }
        }
        if (LogUtils.DEBUG) {
            for (int i = 0, len = sends.length; i < len; i++) {
                LogUtils.e(PopupSayHelloView.TAG, "randomNoRepeatArray" + "\u95ee\u9898\u6570\u7ec4\u987a\u5e8f\uff1a" + sends[i]);
            }
        }

        return sends;
    }

}
