/*
 * The player lives in one application-wide field, while the path and completion listener belong to
 * this activity. stop is the single exit path, reached from play, completion, errors and onPause,
 * and it fires the current listener once per playback.
 */
package com.app.ui;

import android.media.MediaPlayer;

import com.app.YYApplication;
import com.app.util.Tools;
import com.yy.util.LogUtils;

/**
 * 播放语音消息的界面基类：同一时间只播放一条（YYApplication.mMediaPlayer），离开界面时停止。
 */
public abstract class MediaPlayerActivity extends YYBaseActivity {

    /** 正在播放的语音地址，没有播放时为null */
    private String mPlayingPath;
    /** 正在播放的语音结束（播完、出错或被停止）时回调 */
    private MediaPlayer.OnCompletionListener mCompletionListener;

    /**
     * 播放语音（本地文件或网络地址），先停止正在播放的语音
     */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        // Stopping first fires the old listener before the new one is stored. If
        // mCompletionListener were set earlier, stop would call the new listener at once.
        stop();
        MediaPlayer player = new MediaPlayer();
        // Stored before setDataSource so that the catch below can release it through stop.
        YYApplication.getInstance_2().mMediaPlayer = player;
        mPlayingPath = path;
        mCompletionListener = listener;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Tools.showToast("语音播放失败");
                stop();
                // Returning true marks the error as handled, so MediaPlayer does not also call its
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.e("播放语音失败 " + path + " " + e);
            }
            Tools.showToast("语音播放失败");
            stop();
        }
    }

    /**
     * 停止并释放播放器，通知正在播放的一条已结束
     */
    public void stop() {
        YYApplication application = YYApplication.getInstance_2();
        MediaPlayer player = application.mMediaPlayer;
        if (player != null) {
            application.mMediaPlayer = null;
            player.release();
        }
        MediaPlayer.OnCompletionListener listener = mCompletionListener;
        // Cleared before the call, so a listener that calls play or stop is not invoked a second
        // time. The listener receives the released player, or null if none was held.
        mCompletionListener = null;
        mPlayingPath = null;
        if (listener != null) {
            listener.onCompletion(player);
        }
    }

    /** 这条语音是否正在播放 */
    public boolean isPlaying(String path) {
        // A null path never matches.
        return path != null && path.equals(mPlayingPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop();
    }
}
