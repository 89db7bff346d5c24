/*
 * Shows the user's progress toward claiming a service: a profile-completion percentage, whether a
 * portrait is uploaded, and a claim button. Taps lead to the profile editor, to a picture picker
 * whose chosen file is uploaded, or to the claim request. All network results come back through
 * the NewHttpResponeCallBack methods, keyed by API path. The cached user field is the shared
 * state: initViewData renders from it, and it is reloaded after a returning activity or updated
 * after an upload before the screen is redrawn. A successful claim swaps the bottom buttons for
 * text, marks the user, posts an event and opens a question dialog.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.EventMatchmakerService;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.ReceiveServiceResponse;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.dialog.RedNServiceQuestionDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 领取服务界面：完善资料、上传头像、领取
 */
public class RedNServiceActivity extends YYBaseActivity implements NewHttpResponeCallBack, View.OnClickListener {
    /** 回答问题保存成功 */
    public static final int QUESTION_SAVE_OK = 1;
    /** 用户信息保存成功 */
    public static final int USERINFO_SAVE_OK = 2;
    /** 回答问题保存失败 */
    public static final int QUESTION_SAVE_FAIL = 0;
    /** 完善资料按钮 */
    private Button completeInfoB;
    /** 完善资料描述 */
    private TextView completeInfoText;
    /** 上传头像按钮 */
    private Button uploadPhotoB;
    /** 上传头像描述 */
    private TextView uploadPhotoText;
    /** 完善资料 */
    private ImageView completeInfoIv;
    /** 上传头像 */
    private ImageView uploadPhotoIv;
    /** 上传头像 */
    private TextView uploadPhotoTextExplain;
    /** 领取按钮 */
    private Button getB;
    /** 下面文字部分 */
    private LinearLayout bottomText;
    /** 下面按钮部分 */
    private LinearLayout bottomBtn;
    /**
     * Current user taken from the application when the activity is built. It may be null, which
     * every reader below checks. It is replaced in onActivityResult and changed in place when an
     * upload or a claim succeeds.
     */
    User user = YYApplication.getInstance_2().getCurrentUser();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initViewData, which writes into those views.
        setContentView(R.layout.activity_redn);
        intiActonBar();
        initView();
        initViewData();
    }

    private void intiActonBar() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
                R.id.redn_action_bar_fragment);
        actionBarFragment.setTitleName(getResources().getString(R.string.redn_action_bar_title));
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button logs the click before closing the screen.
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
    }

    private void initView() {
        completeInfoText = (TextView) findViewById(R.id.user_info_text_1);
        uploadPhotoText = (TextView) findViewById(R.id.user_info_text_2);
        uploadPhotoTextExplain = (TextView) findViewById(R.id.user_info_text_2_1);
        completeInfoIv = (ImageView) findViewById(R.id.user_info_text_1_icon);
        uploadPhotoIv = (ImageView) findViewById(R.id.user_info_text_2_icon);
        completeInfoB = (Button) findViewById(R.id.user_info_btn_1);
        uploadPhotoB = (Button) findViewById(R.id.user_info_btn_2);
        getB = (Button) findViewById(R.id.user_info_btn_4);
        bottomText = (LinearLayout) findViewById(R.id.redn_bottom_text);
        bottomBtn = (LinearLayout) findViewById(R.id.redn_bottom_btn);
        completeInfoB.setOnClickListener(this);
        uploadPhotoB.setOnClickListener(this);
        getB.setOnClickListener(this);
    }

    private void initViewData() {
        StringBuilder levelBuilder = new StringBuilder();
        // A null user is shown as 0; for example, a level of 85 gives "完善资料度：85%".
        String levelText = levelBuilder.append("完善资料度：").append(user != null ? user.getInfoLevel() : 0).append("%")
                .toString();
        String complete = String.format(getResources().getString(R.string.redn_text_5), levelText);
        // At 80% or more, the button is swapped for the done icon. Nothing in this method shows
        // the button again, so a later redraw with a lower level leaves it hidden.
        if (user != null && user.getInfoLevel() >= 80) {
            completeInfoB.setVisibility(View.GONE);
            completeInfoIv.setVisibility(View.VISIBLE);
        }
        // The colour span runs from index 10 up to, but not including, the last character. For a
        // 20-character string that is indexes 10 to 18.
        completeInfoText.setText(setcompleteInfo(complete, 10, 1));
        String uploadphoto;
        if (user != null && user.getImage() != null) {
            // The portrait counts as uploaded only if Tools.hasPortrait accepts the thumbnail URL.
            // The upload button and its explanation are then hidden.
            if (Tools.hasPortrait(user.getImage().getThumbnailUrl())) {
                uploadphoto = String.format(getResources().getString(R.string.redn_text_6), "已上传");
                uploadPhotoB.setVisibility(View.GONE);
                uploadPhotoIv.setVisibility(View.VISIBLE);
                uploadPhotoTextExplain.setVisibility(View.GONE);
            } else {
                uploadphoto = String.format(getResources().getString(R.string.redn_text_6), "未上传");
            }
        } else {
            uploadphoto = String.format(getResources().getString(R.string.redn_text_6), "未上传");
        }
        uploadPhotoText.setText(uploadphoto);
    }

    @Override
    public void onClick(View v) {
        if (R.id.user_info_btn_1 == v.getId()) {
            UmsAgent.onCBtn(mContext, "perfectInfoClick");
            goToCompleteInfo();
        } else if (R.id.user_info_btn_2 == v.getId()) {
            // Unlike the other two buttons, the upload click is not logged.
            uploadPortrait();
        } else if (R.id.user_info_btn_4 == v.getId()) {
            UmsAgent.onCBtn(mContext, "getRedNServiceBtnClick");
            getService();
        }
    }

    private void goToCompleteInfo() {
        Intent intent = new Intent(mContext, PerfectInformationActivity.class);
        // The current user is passed to the editor, and the request is made with code
        // USERINFO_SAVE_OK.
        intent.putExtra("userBase", user);
        startActivityForResult(intent, USERINFO_SAVE_OK);
    }

    private void uploadPortrait() {
        showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bm) {
                // A pick with an empty path, or with no user, is ignored. Otherwise the file
                // stream and its extension are sent, and the result arrives in onSuccess under
                // "/photo/uploadImg".
                if (!StringUtils.isEmpty(imagePath) && user != null) {
                    String imageSuffix = FileUtils.getFileExtName(imagePath);
                    InputStream is;
                    try {
                        is = new FileInputStream(new File(imagePath));
                        RequestApiData.getInstance().uploadImg(new UploadImgRequest(1, is, imageSuffix),
                                UploadImgResponse.class, RedNServiceActivity.this);
                    } catch (FileNotFoundException e) {
                        // If the file cannot be opened, the error is only logged: nothing is
                        // uploaded and no message is shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void answerQuestion() {
        Intent intent = new Intent(this, RedNQuestionsActivity.class);
        startActivityForResult(intent, QUESTION_SAVE_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode. A result of 1 or 2 reloads the user from the
        // application and redraws the screen; any other code, including 0, leaves the screen as it
        // was.
        switch (resultCode) {
        case QUESTION_SAVE_OK:
            user = YYApplication.getInstance_2().getCurrentUser();
            initViewData();
            break;
        case USERINFO_SAVE_OK:
            user = YYApplication.getInstance_2().getCurrentUser();
            initViewData();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getService() {
        // Start, success and failure of the claim all return to this activity's callbacks under
        // "/setting/receiveService".
        RequestApiData.getInstance().receiveService(ReceiveServiceResponse.class, this);
    }

    private void setHead() {
        try {
            // Publishes the user, who already carries the image set in onSuccess, as the
            // application's current user so other screens see it. Errors here are only logged.
            Image image = user.getImage();
            user.setImage(image);
            YYApplication.getInstance_2().setCurrentUser(user);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String setcompleteInfo(String str, int start, int end) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
        mSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.login_action_area_regist_btn_text_color)),
                start, str.length() - end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return mSpannableStringBuilder.toString();
    }

    @Override
    public void onResponeStart(String apiName) {
        // Only the claim request shows a loading dialog; the upload runs without one.
        if ("/setting/receiveService".equals(apiName)) {
            showLoadingDialog("正在领取中...");
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if ("/setting/receiveService".equals(apiName)) {
            if (object instanceof ReceiveServiceResponse) {
                // Only isSucceed equal to 1 counts as claimed. Any other value just closes the
                // loading dialog, with no message.
                if (((ReceiveServiceResponse) object).getIsSucceed() == 1) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomBtn.setVisibility(View.GONE);
                    if (user != null) {
                        // The user is marked locally, the application's service flag is set to 0,
                        // and listeners receive an event carrying true.
                        user.setIsMatchmakerUser(1);
                    }
                    YYApplication.getInstance_2().setIsShowService(0);
                    EventBusHelper.getDefault().post(new EventMatchmakerService(true));
                    RedNServiceQuestionDialog dialog = RedNServiceQuestionDialog.newInstance();
                    dialog.show(getSupportFragmentManager(), mContext);
                }
                dismissLoadingDialog();
            }
        } else if ("/photo/uploadImg".equals(apiName)) {
            if (object instanceof UploadImgResponse) {
                UploadImgResponse uploadInfo = (UploadImgResponse) object;
                // A response without an image is ignored and leaves the screen unchanged.
                if (uploadInfo == null || uploadInfo.getImage() == null) {
                    return;
                }
                if (user != null) {
                    Image image = uploadInfo.getImage();
                    // The order matters: the image is set on the user, the user is published to
                    // the application, and only then is the screen redrawn from it.
                    user.setImage(image);
                    setHead();
                    initViewData();
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable err, int errorNo, String strMsg) {
        if ("/setting/receiveService".equals(apiName)) {
            // Every claim failure shows the same toast, whatever errorNo or strMsg is. Upload
            // failures pass through silently.
            Tools.showToast("领取条件未满足，不能领取");
            dismissLoadingDialog();
        }
    }
}
