package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.JobSteps;
import com.app.R;
import com.app.YYApplication;
import com.app.event.EventRecordComplete;
import com.app.util.EventBusHelper;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranscribeVoiceActivityTest {

    /** The microphone: the recorder stand-in writes nothing, so it fills the file when a recording completes. */
    public static class Microphone {
        public void onEventMainThread(EventRecordComplete event) throws IOException {
            FileOutputStream out = new FileOutputStream(event.filePath);
            out.write("#!AMR\n voice".getBytes("UTF-8"));
            out.close();
        }
    }

    private static void hold(AppDriver app, View button, long millis) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        app.run(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 5, 5, 0));
        app.step();
    }

    @Test
    public void newWomanRecordsAVoiceGreetingFromTheAdvertAndUploadsIt() throws Exception {
        AppDriver app = AppDriver.launch();
        JobSteps.register(app, R.id.btn_women_layout);
        app.waitFor(InterceptWomanInfoActivity.class);
        app.back();
        app.waitFor(HomeActivity.class);
        JobSteps.tapAdvert(app, 7);
        app.waitFor(TranscribeVoiceActivity.class);
        TextView record = (TextView) app.view(R.id.transcribe_record_button);
        Microphone microphone = new Microphone();
        EventBusHelper.getDefault().register(microphone);
        try {
            hold(app, record, 400);
            assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
            assertEquals("按住录音", record.getText().toString());
            hold(app, record, 3000);
        } finally {
            EventBusHelper.getDefault().unregister(microphone);
        }
        assertEquals("上传语音招呼（3秒）", record.getText().toString());
        assertEquals(View.VISIBLE, app.view(R.id.record_again_button).getVisibility());

        app.click(record);
        app.waitFor(HomeActivity.class);
        assertEquals("语音招呼上传成功", ShadowToast.getTextOfLatestToast());
        String url = YYApplication.getInstance_2().getConfigInfo().getReplyCfg().getVoiceUrl();
        assertTrue(url, url.startsWith("http://test.example/file/"));
    }
}
