package com.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.AppDriver;
import com.app.Steps;
import com.app.service.DownloadService;
import com.app.ui.activity.AvoidInterferenceActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.IsYourFavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    private static Advert advert(int id, int type, String url, String imgUrl) {
        Advert ad = new Advert();
        ad.setId(id);
        ad.setType(type);
        ad.setUrl(url);
        ad.setImgUrl(imgUrl);
        return ad;
    }

    @Test
    public void eachAdvertDoesItsActionAndAnUnknownOneNothing() {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        Advert.Tool.execAdvert(advert(1, 2, " http://test.example/download/app-2.0.apk ", null), home);
        Intent download = shadowOf(home).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://test.example/download/app-2.0.apk", download.getStringExtra("url"));

        Advert.Tool.execAdvert(advert(3, 0, null, null), home);
        assertEquals("advert", app.waitFor(AvoidInterferenceActivity.class).getIntent().getStringExtra("from"));
        app.back();
        Advert.Tool.execAdvert(advert(5, 0, null, null), home);
        app.waitFor(IsYourFavoriteActivity.class);
        app.back();

        Advert.Tool.execAdvert(advert(1, 9, "http://test.example/page/advert", null), home);
        Advert.Tool.execAdvert(advert(9, 1, "http://test.example/page/advert", null), home);
        app.run(500);
        assertEquals("an advert it does not know starts nothing", home, app.top());
        assertNull(shadowOf(home).getNextStartedService());

        View slot = new View(home);
        Advert.Tool.bindAdView(advert(1, 1, "http://test.example/page/advert", ""), slot, 60);
        assertEquals("no picture, no slot", View.GONE, slot.getVisibility());
        Advert.Tool.bindAdView(advert(1, 1, "http://test.example/page/advert", "http://test.example/file/banner.png"),
                slot, 60);
        assertEquals(View.VISIBLE, slot.getVisibility());
        Advert.Tool.bindAdView(null, slot, 60);
        assertEquals(View.GONE, slot.getVisibility());
    }
}
