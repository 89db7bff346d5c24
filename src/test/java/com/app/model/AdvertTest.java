/*
 * Tests Advert.Tool. execAdvert turns an advert's id and type into an action started from the home
 * screen, and bindAdView shows or hides an ad slot. Most tests launch the app, register through
 * the Steps helpers and call execAdvert directly with adverts built by ad(id, type). They then
 * watch the top activity, the started services, dialogs and the last URL loaded in the WebView.
 * app.step and app.run advance the main looper so that started activities and delayed dialogs
 * appear before the test checks for them.
 */
package com.app.model;

import static com.app.Steps.aWomanGreetedBy;
import static com.app.Steps.clickIn;
import static com.app.Steps.dialog;
import static com.app.Steps.registerToHome;
import static com.app.Steps.serverConfig;
import static com.app.Steps.tab;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.app.AppDriver;
import com.app.R;
import com.app.db.YouYuanDb;
import com.app.service.DownloadService;
import com.app.ui.activity.AvoidInterferenceActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.IsYourFavoriteActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.ReceiveLetterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    @Test
    public void theBannerOnMySpaceOpensItsPage() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        // The banner becomes visible only after its data has loaded, so the test waits for it
        // before clicking.
        app.waitUntil(() -> app.top().findViewById(R.id.myself_advertise_iv).getVisibility() == View.VISIBLE);
        app.click(R.id.myself_advertise_iv);
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertEquals("advertUrl", page.getIntent().getStringExtra("from"));
        assertTrue(shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl().startsWith("http://test.example/page/advert?"));
    }

    @Test
    public void eachActionOpensWhatItNames() {
        AppDriver app = AppDriver.launch();
        HomeActivity home = registerToHome(app, false);
        // Each row pairs an advert id, always with type 1, with the screen it should open. Ids 7
        // and 8 both lead to the same screen.
        Object[][] screens = {{3, AvoidInterferenceActivity.class}, {4, PerfectInformationToLetter.class},
                {5, IsYourFavoriteActivity.class}, {7, TranscribeVoiceActivity.class}, {8, TranscribeVoiceActivity.class}};
        for (Object[] screen : screens) {
            Advert.Tool.execAdvert(ad((Integer) screen[0], 1), home);
            app.step();
            assertEquals(screen[1], app.top().getClass());
            if (screen[1] == AvoidInterferenceActivity.class) {
                assertEquals("advert", app.top().getIntent().getStringExtra("from"));
            }
            // Going back returns to home, so each row starts from the same stack.
            app.back();
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The pairs id 9 with type 1 and id 1 with type 3 match no action, so nothing opens and
        // nothing starts.
        Advert.Tool.execAdvert(ad(9, 1), home);
        Advert.Tool.execAdvert(ad(1, 3), home);
        app.step();
        assertTrue("unknown adverts do nothing", app.top() == home);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        Advert download = ad(1, 2);
        // The URL is padded with spaces, and the service must receive it trimmed. Type 2 starts
        // DownloadService.
        download.setUrl(" http://test.example/download/app-2.0.apk ");
        Advert.Tool.execAdvert(download, home);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://test.example/download/app-2.0.apk", service.getStringExtra("url"));

        Advert.Tool.execAdvert(ad(2, 1), home);
        // This advert opens its dialog after a delay, which run(600) covers. The dialog's first
        // button leads to the service page.
        app.run(600);
        clickIn(app, dialog(app, ReceiveLetterDialog.class), R.id.receiving_letter_treasure_dialog_btn_1);
        app.waitFor(WebViewActivity.class);
        assertTrue("the service purchase page", shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://test.example/page/service?"));
    }

    @Test
    public void theNoAvatarFilterReadsTheMailAndKeepsTheChoice() {
        AppDriver app = AppDriver.launch();
        // Two greetings arrive. The final unread count depends on neither greeter having an
        // avatar.
        aWomanGreetedBy(app, 2);
        HomeActivity home = (HomeActivity) app.top();
        // Called while the home tab is showing, this advert opens no dialog.
        Advert.Tool.execAdvert(ad(6, 2), home);
        app.run(600);
        assertNull("only the mailbox tab shows it", dialog(app, CommonDiaLog.class));

        tab(app, HomeActivity.HOME_TAB_MESSAGE);
        Advert.Tool.execAdvert(ad(6, 2), home);
        app.run(600);
        // It takes two confirmations before the save toast appears.
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        assertTrue(app.waitUntil(() -> dialog(app, CommonDiaLog.class) != null));
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        assertTrue(app.waitUntil(() -> "保存成功".equals(toast())));
        // The choice is kept in the server config's disturb settings. The greetings from members
        // without an avatar count as read afterwards.
        assertEquals(1, serverConfig(app).getDisturbCfg().getNoHeadImg());
        final int[] unread = {-1};
        YouYuanDb.getInstance().getAllUnreadMsgBoxCount(count -> unread[0] = count);
        // The result of this wait is not asserted, so on a timeout the next line reports the
        // actual count.
        app.waitUntil(() -> unread[0] == 0);
        assertEquals("both greeters have no avatar", 0, unread[0]);
    }

    @Test
    public void theSlotShowsOnlyAnAdvertWithAPicture() {
        AppDriver app = AppDriver.launch();
        View slot = new View(app.top());
        Advert ad = ad(1, 1);
        ad.setImgUrl("");
        Advert.Tool.bindAdView(ad, slot, 60);
        assertEquals("no picture, no slot", View.GONE, slot.getVisibility());
        ad.setImgUrl("http://test.example/file/banner.png");
        Advert.Tool.bindAdView(ad, slot, 60);
        assertEquals(View.VISIBLE, slot.getVisibility());
        Advert.Tool.bindAdView(null, slot, 60);
        assertEquals(View.GONE, slot.getVisibility());
    }

    /**
     * Every advert built here shares the same page URL, which the banner and service checks match
     * by prefix.
     */
    private static Advert ad(int id, int type) {
        Advert ad = new Advert();
        ad.setId(id);
        ad.setType(type);
        ad.setUrl("http://test.example/page/advert");
        return ad;
    }
}
