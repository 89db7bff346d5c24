/*
 * Lets a member pick a photo of a military ID and upload it as proof for manual review. The button
 * opens the picture dialog. The file path it returns is streamed to uploadImg with upload type 3,
 * and this activity receives that request's callbacks. A loading dialog is shown while the request
 * runs. The screen closes once the response carries an image, and a failure shows the server
 * message or a generic text.
 */
package com.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.app.R;
import com.app.api.RequestApiData;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 军人认证：上传军官证照片，人工审核
 */
public class SoldierAuthActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    /** 上传类型：认证证件照（不进相册） */
    private static final int UPLOAD_TYPE_PROOF = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soldier_auth_layout);
        ActionBarFragment actionBar = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBar.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });
        actionBar.setTitleName(R.string.str_soldier_auth);
        findViewById(R.id.soldier_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
                    @Override
                    public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                        // With no path, nothing is sent and no loading dialog appears.
                        if (!StringUtils.isEmpty(imagePath)) {
                            try {
                                // The stream is opened here and handed to the request, and the
                                // extension is taken from the path's file name.
                                RequestApiData.getInstance().uploadImg(new UploadImgRequest(UPLOAD_TYPE_PROOF,
                                        new FileInputStream(new File(imagePath)), FileUtils.getFileExtName(imagePath)),
                                        UploadImgResponse.class, SoldierAuthActivity.this);
                            } catch (FileNotFoundException e) {
                                // A file that cannot be opened after picking is only logged; the
                                // member sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("正在上传...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        // A response without an image closes the loading dialog but leaves the screen open and
        // shows no toast.
        if (object instanceof UploadImgResponse && ((UploadImgResponse) object).getImage() != null) {
            Tools.showToast("上传成功，请等待审核");
            finish();
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // A generic failure text is used when the server gives no message.
        Tools.showToast(StringUtils.isEmpty(strMsg) ? "上传失败" : strMsg);
    }
}
