/*
 * Drives one recording per show call. show creates the MediaRecorder and starts a one-second tick,
 * the tick updates the elapsed time and ends the recording at the limit, and dismiss stops and
 * releases the recorder and decides the outcome. cancel only sets a flag before the usual dismiss
 * path, so every ending goes through dismiss. Results leave only as events on the app bus.
 */
package com.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Window;
import android.widget.TextView;

import com.app.R;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.util.EventBusHelper;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;

import java.io.File;

/**
 * 按住说话：show 时开始录 AMR 语音到缓存的 voice 目录，dismiss 时结束并发出 EventRecordComplete；
 * 太短、取消（返回键）或失败时发出 EventRecordStatus。最长 60 秒，最后 10 秒倒数。
 */
public class RecordVoiceDialog extends Dialog {

    private static final int MAX_SECONDS = 60;
    private static final long MIN_MILLIS = 1000;

    private final Handler mHandler = new Handler();
    private final TextView mTimeView;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean isCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Elapsed whole seconds from the monotonic clock, rounded down. At 55 s the countdown
            // says 5 seconds remain, and at 60 the dialog dismisses itself.
            int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
            mTimeView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            if (seconds >= MAX_SECONDS) {
                dismiss();
                return;
            }
            if (MAX_SECONDS - seconds <= 10) {
                post(new EventRecordStatus("还可以说" + (MAX_SECONDS - seconds) + "秒"));
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public RecordVoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_voice_dialog_layout);
        mTimeView = (TextView) findViewById(R.id.time_text_view);
    }

    /** 开始录音，fileName 不带扩展名 */
    public void show(String fileName) {
        File dir = new File(FileUtils.getDiskCacheDir(getContext()), "voice");
        dir.mkdirs();
        mFile = new File(dir, fileName + ".amr");
        isCancelled = false;
        // A new recorder is made for each recording. On any setup failure it is released, the
        // partial file is removed and the dialog is not shown.
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.e("录音失败 " + e);
            }
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            post(new EventRecordStatus("录音失败，请检查麦克风"));
            return;
        }
        // The clock starts only after start() succeeds, so setup time is not counted.
        mStartTime = SystemClock.elapsedRealtime();
        mTimeView.setText("00:00");
        mHandler.postDelayed(mTick, 1000);
        super.show();
    }

    @Override
    public void cancel() {
        // The flag is set before super.cancel(), which goes on to dismiss, so dismiss sees it.
        isCancelled = true;
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the tick removed, it cannot call dismiss again. A second dismiss, or one after
        // failed setup, finds mRecorder null and returns.
        mHandler.removeCallbacks(mTick);
        if (mRecorder == null) {
            return;
        }
        long millis = SystemClock.elapsedRealtime() - mStartTime;
        boolean isStopped = true;
        try {
            // MediaRecorder.stop() throws when no audio data was captured, and that case is
            // reported as too short.
            mRecorder.stop();
        } catch (RuntimeException e) {
            isStopped = false;
        }
        mRecorder.release();
        mRecorder = null;
        if (isCancelled) {
            mFile.delete();
            post(new EventRecordStatus("录音已取消"));
        } else if (millis < MIN_MILLIS || !isStopped) {
            mFile.delete();
            post(new EventRecordStatus("录音时间太短"));
        } else {
            // The length is rounded to whole seconds and capped at 60, so 4.6 s gives 5 and 60.4 s
            // gives 60.
            post(new EventRecordComplete(mFile.getPath(), Math.min((millis + 500) / 1000, MAX_SECONDS)));
        }
    }

    private static void post(Object event) {
        EventBusHelper.getDefault().post(event);
    }
}
