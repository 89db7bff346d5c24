/*
 * Shows a bottom prompt to a current user without an avatar and uploads a picked picture as the
 * avatar. getTimerTask schedules a check 30 seconds later. The check shows the prompt only if the
 * host activity is alive, is on the fate tab when it is a HomeActivity, and the voice prompt is
 * hidden; otherwise it retries every 60 seconds while the user still lacks an avatar. A chosen
 * file goes through the host's insert-picture dialog and is uploaded. On success it is stored on
 * the current user and in preferences before the prompt closes.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.UploadImgResponse;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The prompt at the bottom of the fate tab asking a member without an avatar to upload one.
 */
public class UploadUserImage extends LinearLayout {

    private static final long FIRST_DELAY = 30 * 1000L;
    private static final long RETRY_DELAY = 60 * 1000L;

    private YYBaseActivity yybase;
    private WomanVoiceUploadDialog womanVoiceUploadDialog;
    private final Handler handler = new Handler();
    /**
     * Once the user has an avatar, or there is no current user, the check stops without
     * rescheduling.
     */
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            if (!hasPortrait()) {
                if (canShow()) {
                    setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(this, RETRY_DELAY);
                }
            }
        }
    };

    public UploadUserImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.up_load_user_image_layout, this);
        findViewById(R.id.cancel_txt_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        findViewById(R.id.at_once_txt_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture();
            }
        });
    }

    public void setYybase(YYBaseActivity yybase) {
        this.yybase = yybase;
    }

    /** The voice prompt shares the bottom of the screen, so this one waits while that one shows. */
    public void setWomanVoiceUploadDialog(WomanVoiceUploadDialog dialog, boolean isYuanFenTab) {
        this.womanVoiceUploadDialog = dialog;
        // Only hides now; for a HomeActivity host off the fate tab, canShow is what keeps a
        // pending check from showing it.
        if (!isYuanFenTab) {
            setVisibility(View.GONE);
        }
    }

    /** Starts waiting to show the prompt. */
    public void getTimerTask() {
        // Removing first leaves a single pending check, so repeated calls restart the 30-second
        // wait instead of stacking runs.
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, FIRST_DELAY);
    }

    public void close() {
        // Cancels the pending check so the timer cannot show a closed prompt again; a later
        // getTimerTask starts over.
        handler.removeCallbacks(showTask);
        setVisibility(View.GONE);
    }

    private boolean hasPortrait() {
        User user = YYApplication.getInstance().getCurrentUser();
        if (user == null) {
            return true;
        }
        Image image = user.getImage();
        // A user with no image record, or whose thumbnail URL Tools.hasPortrait rejects, counts as
        // having no avatar.
        return image != null && Tools.hasPortrait(image.getThumbnailUrl());
    }

    private boolean canShow() {
        // Without a live host nothing is shown, but the check keeps retrying.
        if (yybase == null || yybase.isFinishing()) {
            return false;
        }
        if (yybase instanceof HomeActivity && !((HomeActivity) yybase).isYuanFenTab()) {
            return false;
        }
        // Yields to the voice prompt while it is visible; with none bound this check passes.
        return womanVoiceUploadDialog == null || !womanVoiceUploadDialog.isShow();
    }

    private void choosePicture() {
        if (yybase == null) {
            return;
        }
        yybase.showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                // Only the path is read; an empty path uploads nothing.
                if (!StringUtils.isEmpty(imagePath)) {
                    try {
                        upload(new FileInputStream(new File(imagePath)), FileUtils.getFileExtName(imagePath));
                    } catch (FileNotFoundException e) {
                        // A missing file shows a toast and sends no request.
                        Tools.showToast("图片不存在");
                    }
                }
            }
        });
    }

    private void upload(FileInputStream is, String suffix) {
        RequestApiData.getInstance().uploadImg(new UploadImgRequest(1, is, suffix), UploadImgResponse.class,
                new NewHttpResponeCallBack() {
                    @Override
                    public void onResponeStart(String apiName) {
                        // The callbacks use yybase directly; choosePicture only gets here when it
                        // was set.
                        yybase.showLoadingDialog("上传头像中...");
                    }

                    @Override
                    public void onLoading(String apiName, long count, long current) {
                    }

                    @Override
                    public void onSuccess(String apiName, Object object) {
                        yybase.dismissLoadingDialog();
                        // Only a response of the expected type reports success and closes the
                        // prompt.
                        if (object instanceof UploadImgResponse) {
                            Image image = ((UploadImgResponse) object).getImage();
                            if (image != null) {
                                User user = YYApplication.getInstance().getCurrentUser();
                                if (user != null) {
                                    user.setImage(image);
                                }
                                YYPreferences.getInstance_2().setHeadUrl(image.getThumbnailUrl());
                            }
                            Tools.showToast("上传头像成功");
                            close();
                        }
                    }

                    @Override
                    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                        yybase.dismissLoadingDialog();
                        // Shows the server message when there is one; the prompt stays open for
                        // another try.
                        Tools.showToast(StringUtils.isEmpty(strMsg) ? "上传头像失败" : strMsg);
                    }
                });
    }
}
