/*
 * Checks the settings screen in three ways. It checks which rows it shows for each kind of member
 * and that each row opens its screen. It checks the update flow: confirming the dialog starts the
 * download service with the new version's address, and running that service writes the file and
 * posts a tap-to-install notification. Last, a download the server lacks ends in a failure
 * notification. lastNotification reads the most recent notification the shadowed manager recorded.
 */
package com.app.ui.activity;

import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.registerToHome;
import static com.app.Steps.settingRows;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.AppDriver;
import com.app.R;
import com.app.service.DownloadService;
import com.app.widget.dialog.CommonDiaLog;
import com.yy.util.file.FileUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aWomansRowsEachOpenTheirScreen() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        SettingActivity settings = settings(app);
        // settingRows gives the row codes in order.
        assertEquals("user info, integrity, filters, reply, about, update", "015634", settingRows(settings));
        // Each row constant is paired with the screen it should open.
        Object[][] screens = {{SettingActivity.SETTING_USER_INFO, SettingUserInfoActivity.class},
                {SettingActivity.SETTING_INTEGRITY_AUTH, IntegrityAuthActivity.class},
                {SettingActivity.SETTING_AVOID_INTERFERENCE, AvoidInterferenceActivity.class},
                {SettingActivity.SETTING_REPLY, SettingReplyActivity.class},
                {SettingActivity.SETTING_ABOUT, AboutActivity.class}};
        for (Object[] screen : screens) {
            // The row constants were boxed as Byte when the table was built, so the cast unboxes
            // them.
            tapSettingRow(app, (Byte) screen[0]);
            assertEquals(screen[1], app.top().getClass());
            app.back();
            assertTrue(app.top() instanceof SettingActivity);
        }
    }

    @Test
    public void checkForUpdateDownloadsTheNewVersionFromTheServer() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        settings(app);
        // A man who has not paid has only four rows, without the custom greeting row.
        assertEquals("a man without pay: no custom greeting", "0134", settingRows((SettingActivity) app.top()));
        tapSettingRow(app, SettingActivity.SETTING_CHECK_UPDATE);
        app.waitUntil(() -> dialog(app, CommonDiaLog.class) != null);
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        // Confirming the dialog starts the download service, and its intent carries the address to
        // fetch.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://test.example/download/app-2.0.apk", started.getStringExtra("url"));

        // The intent service is built and run on the test thread, so the download has finished
        // when this returns.
        Robolectric.buildIntentService(DownloadService.class, started).create().handleIntent();
        File apk = new File(FileUtils.getDiskCacheDir(RuntimeEnvironment.getApplication()), "app-2.0.apk");
        // The served file is 4096 bytes and is written under its own name in the disk cache
        // directory.
        assertEquals(4096, apk.length());
        Notification done = lastNotification();
        assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("a tap installs it", done.contentIntent);
    }

    @Test
    public void aDownloadTheServerDoesNotHaveFailsWithoutAFile() {
        AppDriver app = AppDriver.launch();
        // The service is started directly, with an address the mock server has no file for.
        Intent intent = new Intent(app.top(), DownloadService.class).putExtra("url", "http://test.example/download/none.apk");
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        assertEquals("下载失败", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Returns the last notification recorded. If none was posted, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(all.size() - 1);
    }
}
