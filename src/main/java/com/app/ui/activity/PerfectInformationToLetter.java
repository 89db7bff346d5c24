/*
 * Collects fourteen profile fields through rows that each open an edit dialog, and uploads them in
 * one request once all are filled. ROW_IDS, FLAGS and TITLES are parallel: index i gives the row
 * view, the dialog flag and the label of one field, and values[i] holds its current answer.
 * onCreate seeds values from a User passed as "userBase", or else from the current user, then
 * paints each row and wires its click. When a dialog completes, its flag is mapped back to an
 * index. After a successful upload the returned user replaces the current one and a
 * ChangeInfoEvent is posted.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.ChangeInfoEvent;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.ChangeInfomationDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The profile fields a member must fill in before writing letters: every row must be set, then
 * they are saved together.
 */
public class PerfectInformationToLetter extends YYBaseActivity implements NewHttpResponeCallBack {

    /**
     * These entries must stay in the same order as FLAGS, TITLES, the ids array in onCreate, the
     * switch in list() and the indices in save(). Reordering one of them mismatches the others.
     */
    private static final int[] ROW_IDS = {R.id.height_item_view, R.id.weight_item_view, R.id.education_item_view,
            R.id.work_item_view, R.id.income_item_view, R.id.house_state_item_view, R.id.sex_item_view,
            R.id.blood_item_view, R.id.marriage_item_view, R.id.like_oppisition_item_view, R.id.child_item_view,
            R.id.other_space_live_item_view, R.id.partent_item_view, R.id.charm_item_view};
    private static final String[] FLAGS = {"change_height_flag", "change_weight_flag", "change_xl_flag",
            "change_work_flag", "change_income_flag", "change_housing_situation_flag", "change_sex_flag",
            "change_blood_flag", "change_marr_flag", "change_love_opposite_flag", "change_ch_flag",
            "change_other_love_flag", "change_liverel_flag", "change_charm_flag"};
    private static final String[] TITLES = {"身高", "体重", "学历", "职业", "收入", "住房情况", "接受亲密行为", "血型",
            "婚姻状况", "喜欢的异性类型", "是否要小孩", "异地恋", "和父母同住", "魅力部位"};
    /**
     * Only indices 0 and 1 hold plain text; every later index holds an IdNamePair picked from a
     * list.
     */
    private static final int HEIGHT = 0;
    private static final int WEIGHT = 1;

    /** Height and weight hold the number as text, the other rows the picked IdNamePair. */
    private final Object[] values = new Object[ROW_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information_letter);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setTitleName("完善资料");
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        Serializable extra = getIntent().getSerializableExtra("userBase");
        // The extra is used only when it really is a User; otherwise the current user is used. If
        // both are null, every row starts unfilled.
        User user = extra instanceof User ? (User) extra : YYApplication.getInstance_2().getCurrentUser();
        if (user != null) {
            values[HEIGHT] = number(user.getHeight());
            values[WEIGHT] = number(user.getWeight());
            // Positions 0 and 1 are placeholders, since height and weight are set above. Blood
            // type goes through String.valueOf so it can be compared with the pair ids as text.
            String[] ids = {null, null, user.getDiploma(), user.getWork(), user.getIncome(), user.getHouseStatus(),
                    user.getPremaritalSex(), String.valueOf(user.getBloodType()), user.getMaritalStatus(),
                    user.getiLikeType(), user.getChildStatus(), user.getYiDiLian(), user.getParentsLiveWith(),
                    user.getCharm()};
            for (int i = WEIGHT + 1; i < ids.length; i++) {
                // Each stored id is matched by string equality against the option list. An id with
                // no match leaves the row null, so it shows as unfilled.
                for (IdNamePair pair : list(i)) {
                    if (pair.getId().equals(ids[i])) {
                        values[i] = pair;
                    }
                }
            }
        }
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into a final local so the anonymous listener opens the dialog for this row.
            final int index = i;
            showRow(i);
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDialog(index);
                }
            });
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "sureSaveClick");
                save();
            }
        });
    }

    /**
     * Empty or "0" counts as unset. For example, a stored height of "0" shows as unfilled and must
     * be chosen before saving.
     */
    private static String number(String value) {
        return StringUtils.isEmpty(value) || "0".equals(value) ? null : value;
    }

    /**
     * Index 13, and any index not listed, falls to the default. Indices 0 and 1 are never passed
     * here.
     */
    private ArrayList<IdNamePair> list(int index) {
        YYDataPool pool = YYDataPool.getInstance(this);
        switch (index) {
            case 2:
                return pool.getXueli();
            case 3:
                return pool.getWork();
            case 4:
                return pool.getShouru();
            case 5:
                return pool.getHouse();
            case 6:
                return pool.getPremaritalSex();
            case 7:
                return pool.getXuexing();
            case 8:
                return pool.getHunyin();
            case 9:
                return pool.getLike_sex();
            case 10:
                return pool.getChildStatus();
            case 11:
                return pool.getYiDiLian();
            case 12:
                return pool.getParentsLiveWith();
            default:
                return pool.getMeilibuwei();
        }
    }

    private void showRow(int index) {
        Object value = values[index];
        String text;
        if (value == null) {
            text = "未填写";
        } else if (index == HEIGHT) {
            // For example, a height of "170" is shown as the title followed by "170cm".
            text = value + "cm";
        } else if (index == WEIGHT) {
            text = value + "斤";
        } else {
            text = ((IdNamePair) value).getName();
        }
        ((TextView) findViewById(ROW_IDS[index])).setText(TITLES[index] + "：" + text);
    }

    private void openDialog(int index) {
        ChangeInfomationDialog dialog;
        if (index == HEIGHT || index == WEIGHT) {
            String value = (String) values[index];
            // With no current value, the dialog starts at "160" for height or "90" for weight.
            dialog = ChangeInfomationDialog.newInstance(FLAGS[index], null,
                    value != null ? value : index == HEIGHT ? "160" : "90");
        } else {
            dialog = ChangeInfomationDialog.newInstance(FLAGS[index], (IdNamePair) values[index], null);
        }
        dialog.setOnCompleteListener(new ChangeInfomationDialog.OnCompleteListener() {
            @Override
            public void onComplete(String flag, Object value) {
                // The returned flag is matched back to its index. A null value changes nothing.
                for (int i = 0; i < FLAGS.length; i++) {
                    if (FLAGS[i].equals(flag) && value != null) {
                        values[i] = value;
                        showRow(i);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void save() {
        // Stops at the first empty field in row order, so the user is prompted for one field at a
        // time.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                Tools.showToast("请填写" + TITLES[i]);
                return;
            }
        }
        UploadMyInfoRequest request = new UploadMyInfoRequest();
        request.setHeight((String) values[HEIGHT]);
        request.setWeight((String) values[WEIGHT]);
        request.setDiploma(id(2));
        request.setWork(id(3));
        request.setIncome(id(4));
        request.setHouseStatus(id(5));
        request.setPremaritalSex(id(6));
        request.setBloodType(id(7));
        request.setMaritalStatus(id(8));
        request.setiLikeType(id(9));
        request.setChildStatus(id(10));
        request.setYiDiLian(id(11));
        request.setParentsLiveWith(id(12));
        request.setCharm(id(13));
        RequestApiData.getInstance().uploadMyInfo(request, UploadMyInfoResponse.class, this);
    }

    private Integer id(int index) {
        // Integer.valueOf throws NumberFormatException if the picked pair's id is not numeric.
        return Integer.valueOf(((IdNamePair) values[index]).getId());
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("正在保存资料...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (object instanceof UploadMyInfoResponse) {
            UploadMyInfoResponse response = (UploadMyInfoResponse) object;
            // A reply without a user counts as failure: the message is shown if present and the
            // screen stays open.
            if (response.getUser() != null) {
                YYApplication.getInstance_2().setCurrentUser(response.getUser());
                EventBusHelper.getDefault().post(new ChangeInfoEvent(true));
                Tools.showToast("资料已完善，可以写信了");
                finish();
            } else if (!StringUtils.isEmpty(response.getMsg())) {
                Tools.showToast(response.getMsg());
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Falls back to a fixed text when the server gives no message.
        Tools.showToast(StringUtils.isEmpty(strMsg) ? "保存资料失败" : strMsg);
    }
}
