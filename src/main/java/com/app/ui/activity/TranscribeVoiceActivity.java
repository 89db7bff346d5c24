/*
 * Records a voice greeting while the member holds the button, then uploads it as the voice reply.
 * Pressing opens RecordVoiceDialog with a file name unique to the member and the moment, and
 * releasing dismisses it. The finished file arrives over the event bus as EventRecordComplete and
 * is accepted only when its path contains that name. A recorded file turns the same button into an
 * upload button, and the again button deletes the file and returns to recording. A successful
 * upload stores the returned voice URL in the app-wide ReplyCfg, which SettingReplyActivity reads
 * on resume, and closes the screen.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.request.SetReplyVoiceRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SetReplyResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.RecordVoiceDialog;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Records the voice greeting (hold the button to speak), then uploads it as the voice reply.
 */
public class TranscribeVoiceActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    private Button recordButton;
    private Button recordAgainButton;
    private RecordVoiceDialog voiceDialog;
    /**
     * Base name of the current recording. Completion events are matched against it, so recordings
     * started elsewhere, such as WebViewActivity's web_ recordings, are ignored here.
     */
    private String fileName;
    /**
     * Non-null once a recording is complete; it decides whether the button records or uploads.
     */
    private File voiceFile;
    /**
     * Length from the recording event, shown on the button in seconds and sent with the upload.
     */
    private long voiceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribevoice);
        // Registered before any recording can start, so the completion event is not missed; it is
        // unregistered in onDestroy.
        EventBusHelper.getDefault().register(this);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.transcribevoice_action_bar_fragment);
        actionBarFragment.setTitleName(R.string.transcribevoice_actionbar_title);
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        voiceDialog = new RecordVoiceDialog(this);
        recordButton = (Button) findViewById(R.id.transcribe_record_button);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With a file recorded, returning false lets the touch fall through to the click
                // listener, which uploads. While recording, returning true consumes the touch, so
                // no click fires and upload is never reached without a file.
                if (voiceFile != null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    User user = YYApplication.getInstance_2().getCurrentUser();
                    // For example, member id 42 at time t gives reply_42_t; without a current user
                    // the id part is empty, giving reply__t.
                    fileName = "reply_" + (user != null ? user.getId() : "") + "_" + System.currentTimeMillis();
                    voiceDialog.show(fileName);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The recorded file reaches this screen only through
                    // onEventMainThread(EventRecordComplete).
                    if (voiceDialog.isShowing()) {
                        voiceDialog.dismiss();
                    }
                }
                return true;
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
        recordAgainButton = (Button) findViewById(R.id.record_again_button);
        recordAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The again button is visible only while setVoice holds a file, so voiceFile is
                // non-null when this runs.
                voiceFile.delete();
                setVoice(null, 0);
            }
        });
        // The screen starts in recording mode, with the again button hidden.
        setVoice(null, 0);
    }

    /** A recorded file turns the button into the upload button; null goes back to recording. */
    private void setVoice(File file, long time) {
        voiceFile = file;
        voiceTime = time;
        recordButton.setText(file != null ? "上传语音招呼（" + time + "秒）" : getString(R.string.transcribevoice_btn_text));
        recordAgainButton.setVisibility(file != null ? View.VISIBLE : View.GONE);
    }

    private void upload() {
        if (voiceFile == null) {
            return;
        }
        // The file is sent as amr along with voiceTime; the upload happens only while a file is
        // held.
        try {
            RequestApiData.getInstance().setReplyVoice(
                    new SetReplyVoiceRequest(voiceTime, new FileInputStream(voiceFile), "amr"),
                    SetReplyResponse.class, this);
        } catch (FileNotFoundException e) {
            // A file that has gone missing drops the screen back to recording mode so the member
            // can record again.
            Tools.showToast("语音文件丢失，请重新录制");
            setVoice(null, 0);
        }
    }

    public void onEventMainThread(EventRecordComplete event) {
        // The match uses contains rather than equals because the event carries a full path built
        // around the name.
        if (fileName != null && event.filePath != null && event.filePath.contains(fileName)) {
            setVoice(new File(event.filePath), event.timeLength);
        }
    }

    public void onEventMainThread(EventRecordStatus event) {
        Tools.showToast(event.msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        // Cancels requests that still have this activity as their callback.
        RequestApiData.getInstance().cancelAllTask(this);
        if (voiceDialog.isShowing()) {
            // A dialog still open when the screen closes is cancelled.
            voiceDialog.cancel();
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("正在上传语音...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        if (object instanceof SetReplyResponse) {
            SetReplyResponse response = (SetReplyResponse) object;
            if (response.getIsSucceed() == 1) {
                GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
                if (config != null) {
                    // The ReplyCfg is created if it is missing, so the voice URL is kept for
                    // SettingReplyActivity's label.
                    if (config.getReplyCfg() == null) {
                        config.setReplyCfg(new ReplyCfg());
                    }
                    config.getReplyCfg().setVoiceUrl(response.getVoiceUrl());
                }
                Tools.showToast("语音招呼上传成功");
                finish();
            } else {
                // On a non-success answer the screen stays open with the file kept, so the member
                // can tap upload again.
                Tools.showToast(StringUtils.isEmpty(response.getMsg()) ? "上传失败" : response.getMsg());
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        Tools.showToast(StringUtils.isEmpty(strMsg) ? "上传失败" : strMsg);
    }
}
