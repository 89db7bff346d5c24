/*
 * Runs each download on the IntentService worker thread, one intent after another. onHandleIntent
 * reads the url extra and posts a progress notification. It then hands download an inner listener
 * that edits that same builder and reposts it under one id. When download returns, the builder
 * switches either to a tap action built from getInstallIntent or to a failure text, and is posted
 * one last time. download and getInstallIntent are static and use no service state.
 */
package com.app.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.app.R;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.string.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "url" extra into the cache folder with a progress notification; when done, a tap
 * on the notification installs the file.
 */
public class DownloadService extends IntentService {

    /**
     * download asks isCancelled before writing each chunk, and a true answer aborts with an
     * IOException. onProgress gets 0 to 100 after chunks when the length is known, and always a
     * final 100.
     */
    public interface DownloadListener {
        void onProgress(int percent);

        boolean isCancelled();
    }

    private static final String CHANNEL_ID = "download";
    /**
     * Every notify uses this id, so each update replaces the single notification instead of
     * stacking a new one.
     */
    private static final int NOTIFY_ID = 1001;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty url returns at once, before any notification is shown.
        String url = intent == null ? null : intent.getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            return;
        }
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The lookup ensures the channel is created
        // just once.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在下载...")
                .setOngoing(true)
                .setProgress(100, 0, false);
        // The first post shows an ongoing bar at 0 of 100 before any network work starts.
        manager.notify(NOTIFY_ID, builder.build());
        try {
            File file = download(url, new File(FileUtils.getDiskCacheDir(this)), new DownloadListener() {
                // Starts at -1 so the first report, even 0, gets posted, while a repeated percent
                // is skipped. A 10 MB file read in 8 KB chunks takes at least 1280 reads but still
                // posts at most 101 updates.
                private int shown = -1;

                @Override
                public void onProgress(int percent) {
                    if (percent != shown) {
                        shown = percent;
                        builder.setProgress(100, percent, false).setContentText("正在下载 " + percent + "%");
                        manager.notify(NOTIFY_ID, builder.build());
                    }
                }

                @Override
                public boolean isCancelled() {
                    // Always false, so this caller never aborts a download.
                    return false;
                }
            });
            // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentText("下载完成，点击安装")
                    .setContentIntent(PendingIntent.getActivity(this, 0, getInstallIntent(this, file), flags));
        } catch (IOException e) {
            if (LogUtils.DEBUG) {
                LogUtils.e(e);
            }
            // On failure only the text changes; no content intent is attached.
            builder.setContentText("下载失败");
        }
        // Runs on both paths. It clears the ongoing flag and removes the bar (max 0) so the
        // finished notification can be dismissed.
        builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false);
        manager.notify(NOTIFY_ID, builder.build());
    }

    /** Saves url into dir under the url's file name and returns the file. */
    public static File download(String url, File dir, DownloadListener listener) throws IOException {
        // getLastPathSegment drops any query, so a path ending in /files/app.apk?v=2 gives
        // app.apk. A url with no path gives null, which falls back to update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (StringUtils.isEmpty(name)) {
            name = "update.apk";
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A file of the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(dir, name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Integer division lets only 2xx codes pass. For example, 206 / 100 is 2 and passes,
            // while 304 or 404 gives 3 or 4 and throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when no length is sent. In that case only the final 100
            // is reported.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (listener.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, count);
                done += count;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow the way an int product would
                    // past about 21 MB. For example, 1,000,000 of 2,000,000 bytes gives
                    // 100,000,000 / 2,000,000 = 50.
                    listener.onProgress((int) (done * 100 / total));
                }
            }
            listener.onProgress(100);
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
        return file;
    }

    /** Opens the system installer on the file (through FileProvider from Android 7). */
    public static Intent getInstallIntent(Context context, File file) {
        // From API 24, a file Uri handed to another app throws FileUriExposedException, so a
        // content Uri from FileProvider is used instead. getUriForFile throws
        // IllegalArgumentException unless a provider with this authority is declared with paths
        // that cover the file.
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
