package com.app.business;

import android.content.Context;

import com.app.YYApplication;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The option lists of profile and search fields (id and display name). Each getter builds a new
 * list, so marking items checked does not leave marks for the next screen. The lists that differ
 * by sex (character, liked type) follow the current user's sex: the plain getter serves the user's
 * own profile, the _opposite getter a member of the other sex.
 */
public class YYDataPool {

    /**
     * Built on the first getInstance call. resetInstance clears it so the next call builds a new
     * pool.
     */
    private static YYDataPool instance;

    private static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
            "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆",
            "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};
    private static final int MIN_HEIGHT = 140;
    private static final int MAX_HEIGHT = 210;
    private static final String[] INCOMES = {"2000元以下", "2000-5000元", "5000-10000元", "10000-20000元",
            "20000-50000元", "50000元以上"};
    private static final String[] MIN_INCOMES = {"不限", "2000元以下", "2000元以上", "5000元以上", "10000元以上",
            "20000元以上", "50000元以上"};
    private static final String[] DIPLOMAS = {"高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    private static final String[] MIN_DIPLOMAS = {"不限", "高中及以上", "中专及以上", "大专及以上", "本科及以上", "硕士及以上",
            "博士"};
    private static final String[] JOBS = {"在校学生", "计算机/互联网", "金融/银行", "教育/科研", "医疗/护理", "公务员",
            "销售", "服务业", "制造业", "建筑/房地产", "文化/艺术", "媒体/广告", "法律", "自由职业", "其他"};
    private static final String[] MARRIAGES = {"未婚", "离异", "丧偶"};
    private static final String[] HOUSES = {"已购房", "租房", "与父母同住", "单位宿舍"};
    private static final String[] DISTANCE_LOVE = {"可以接受", "不能接受", "视情况而定"};
    private static final String[] PREMARITAL_SEX = {"可以接受", "不能接受", "视情况而定"};
    private static final String[] PARENTS_LIVE_WITH = {"愿意", "不愿意", "视情况而定"};
    private static final String[] CHILD_STATUS = {"想要", "不想要", "视情况而定"};
    private static final String[] CHARMS = {"眼睛", "嘴唇", "头发", "笑容", "手", "腿", "身材", "声音"};
    private static final String[] BLOOD_TYPES = {"A", "B", "O", "AB"};
    private static final String[] HOBBIES = {"旅游", "音乐", "电影", "美食", "运动", "阅读", "摄影", "上网", "唱歌",
            "跳舞", "购物", "游戏"};
    /** Characters of men (ids 1-10) and of women (ids 11-20). */
    private static final String[] MALE_CHARACTERS = {"稳重", "幽默", "成熟", "阳光", "大方", "体贴", "上进", "细心",
            "豪爽", "顾家"};
    private static final String[] FEMALE_CHARACTERS = {"温柔", "可爱", "善良", "开朗", "文静", "独立", "体贴", "大方",
            "活泼", "知性"};
    /**
     * Equals MALE_CHARACTERS.length + 1 (10 + 1 = 11), so male and female ids never overlap.
     * Resize either array and this must follow.
     */
    private static final int FEMALE_CHARACTER_FIRST_ID = 11;
    /** Types of man a woman likes (ids 1-5) and of woman a man likes (ids 6-10). */
    private static final String[] LIKED_MEN = {"成熟稳重型", "阳光开朗型", "幽默风趣型", "体贴顾家型", "事业有成型"};
    private static final String[] LIKED_WOMEN = {"温柔贤惠型", "活泼可爱型", "成熟知性型", "性感妩媚型", "小鸟依人型"};
    /**
     * Equals LIKED_MEN.length + 1 (5 + 1 = 6), so the two liked-type lists never share an id.
     */
    private static final int LIKED_WOMEN_FIRST_ID = 6;

    public static YYDataPool getInstance() {
        if (instance == null) {
            instance = new YYDataPool();
        }
        return instance;
    }

    /**
     * The context is not used; this returns the same instance as getInstance().
     */
    public static YYDataPool getInstance(Context context) {
        return getInstance();
    }

    /** Drops the pool when the user changes, so the next one is built for the new user. */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Ids are firstId, firstId + 1, and so on, in array order, as text. For example, BLOOD_TYPES
     * with firstId 1 gives "1" to "4". Inserting or reordering names shifts the ids of every later
     * name.
     */
    private static ArrayList<IdNamePair> list(String[] names, int firstId) {
        ArrayList<IdNamePair> list = new ArrayList<IdNamePair>();
        for (int i = 0; i < names.length; i++) {
            IdNamePair pair = new IdNamePair();
            pair.setId(String.valueOf(firstId + i));
            pair.setName(names[i]);
            list.add(pair);
        }
        return list;
    }

    /**
     * Uses the loaded user's gender, else the saved one. Only 1 counts as female, so 0 or any
     * other value gives the male lists.
     */
    private static boolean isFemaleUser() {
        YYApplication application = YYApplication.getInstance_2();
        User user = application != null ? application.getCurrentUser() : null;
        int gender = user != null ? user.getGender() : YYPreferences.getInstance_2().getGender();
        return gender == 1;
    }

    /** The name of the item whose id equals the value (compared as text); empty when none does. */
    public String getKvsName(ArrayList<IdNamePair> list, Object value) {
        if (list == null || value == null) {
            return "";
        }
        // Values compare by their text, so Integer 3 and "3" both match id "3".
        String id = String.valueOf(value);
        for (IdNamePair pair : list) {
            if (id.equals(pair.getId())) {
                return pair.getName();
            }
        }
        return "";
    }

    /** The names of the items whose ids are among the values, in the values' order; null for no values. */
    public List<String> getKvsNames(ArrayList<IdNamePair> list, List<?> values) {
        if (values == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (Object value : values) {
            String name = getKvsName(list, value);
            // Values with no matching item are dropped, as are items with an empty name. The
            // result can be shorter than values, and a null list gives an empty result.
            if (name.length() > 0) {
                names.add(name);
            }
        }
        return names;
    }

    public ArrayList<IdNamePair> getProvinces() {
        return list(PROVINCES, 1);
    }

    /** Heights 140cm to 210cm; id 1 is 140cm. */
    public ArrayList<IdNamePair> getHeight() {
        // 210 - 140 + 1 = 71 entries, 140cm to 210cm inclusive.
        String[] names = new String[MAX_HEIGHT - MIN_HEIGHT + 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = (MIN_HEIGHT + i) + "cm";
        }
        return list(names, 1);
    }

    /** The height in cm for an id of getHeight(); "0" (not set) for any other id. */
    public String convertId2Height(String id) {
        try {
            int index = Integer.parseInt(id);
            // The inverse of getHeight: id 1 gives 140 and id 71 gives 210. A null or non-numeric
            // id throws NumberFormatException and ends at "0".
            if (index >= 1 && index <= MAX_HEIGHT - MIN_HEIGHT + 1) {
                return String.valueOf(MIN_HEIGHT + index - 1);
            }
        } catch (NumberFormatException e) {
            // not an id of the list
        }
        return "0";
    }

    public ArrayList<IdNamePair> getShouru() {
        return list(INCOMES, 1);
    }

    /** Lowest income wanted in a partner; id 0 is no limit, the others match getShouru(). */
    public ArrayList<IdNamePair> getZhengYouShouru() {
        return list(MIN_INCOMES, 0);
    }

    public ArrayList<IdNamePair> getXueli() {
        return list(DIPLOMAS, 1);
    }

    /** Lowest education wanted in a partner; id 0 is no limit, the others match getXueli(). */
    public ArrayList<IdNamePair> getZhengYouXueli() {
        return list(MIN_DIPLOMAS, 0);
    }

    public ArrayList<IdNamePair> getWork() {
        return list(JOBS, 1);
    }

    public ArrayList<IdNamePair> getHunyin() {
        return list(MARRIAGES, 1);
    }

    public ArrayList<IdNamePair> getHouse() {
        return list(HOUSES, 1);
    }

    public ArrayList<IdNamePair> getYiDiLian() {
        return list(DISTANCE_LOVE, 1);
    }

    public ArrayList<IdNamePair> getPremaritalSex() {
        return list(PREMARITAL_SEX, 1);
    }

    public ArrayList<IdNamePair> getParentsLiveWith() {
        return list(PARENTS_LIVE_WITH, 1);
    }

    public ArrayList<IdNamePair> getChildStatus() {
        return list(CHILD_STATUS, 1);
    }

    public ArrayList<IdNamePair> getMeilibuwei() {
        return list(CHARMS, 1);
    }

    public ArrayList<IdNamePair> getXuexing() {
        return list(BLOOD_TYPES, 1);
    }

    public ArrayList<IdNamePair> getConstellationsList() {
        // Ids follow the order of Tools.constellationArr, starting at 1.
        return list(Tools.constellationArr, 1);
    }

    public ArrayList<IdNamePair> getInterset() {
        return list(HOBBIES, 1);
    }

    public ArrayList<IdNamePair> getCharacter() {
        // A female user gets ids 11-20; any other user gets 1-10.
        return isFemaleUser() ? list(FEMALE_CHARACTERS, FEMALE_CHARACTER_FIRST_ID) : list(MALE_CHARACTERS, 1);
    }

    public ArrayList<IdNamePair> getCharacter_opposite() {
        // The exact reverse of getCharacter, so the ids shown always belong to the other sex's
        // range.
        return isFemaleUser() ? list(MALE_CHARACTERS, 1) : list(FEMALE_CHARACTERS, FEMALE_CHARACTER_FIRST_ID);
    }

    /** The types of the other sex the user may like. */
    public ArrayList<IdNamePair> getLike_sex() {
        return isFemaleUser() ? list(LIKED_MEN, 1) : list(LIKED_WOMEN, LIKED_WOMEN_FIRST_ID);
    }

    /** The types a member of the other sex may like, i.e. of the user's own sex. */
    public ArrayList<IdNamePair> getLike_sex_opposite() {
        return isFemaleUser() ? list(LIKED_WOMEN, LIKED_WOMEN_FIRST_ID) : list(LIKED_MEN, 1);
    }
}
