/*
 * Opens the about screen from settings and checks the version label and the two rows that lead to
 * web pages. pages and rows are matched by index. Each pair gives the expected title and URL path
 * for one row. After each page, going back must return to AboutActivity.
 */
package com.app.ui.activity;

import static com.app.Steps.registerToHome;
import static com.app.Steps.settings;
import static com.app.Steps.tapSettingRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheSecurityAndHelpPages() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        settings(app);
        tapSettingRow(app, SettingActivity.SETTING_ABOUT);
        assertEquals("Ver 1.0", ((TextView) app.view(R.id.about_version)).getText().toString());
        String[][] pages = {{"安全中心", "security"}, {"帮助答疑", "help"}};
        int[] rows = {R.id.about_safe_layout, R.id.about_help_layout};
        for (int i = 0; i < rows.length; i++) {
            app.click(rows[i]);
            app.waitFor(WebViewActivity.class);
            assertEquals(pages[i][0], ((TextView) app.view(R.id.title_name)).getText().toString());
            String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
            // The URL must start with the page path followed by version=1&fid=.
            assertTrue(url, url.startsWith("http://test.example/page/" + pages[i][1] + "?version=1&fid="));
            app.back();
            assertTrue(app.top() instanceof AboutActivity);
        }
    }
}
