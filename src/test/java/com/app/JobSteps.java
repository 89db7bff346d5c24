package com.app;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.Advert;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.ui.fragment.YuanFenATabFragment;
import com.yy.widget.TabFragment;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Steps a user takes again and again in the start, register and profile jobs. */
public final class JobSteps {

    private JobSteps() {
    }

    /** From the register screen: taps a gender (R.id.btn_men_layout or btn_women_layout) and confirms the age shown. */
    public static void register(AppDriver app, int genderLayout) {
        app.waitFor(RegisterActivity.class);
        app.click(genderLayout);
        ok(app);
    }

    /** Keeps an account on the device as a login did, then starts the app. */
    public static AppDriver launchWithSavedAccount(String account, String password) {
        AppDriver app = new AppDriver();
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setPassword(password);
        info.setTime("2024-01-01 10:00:00");
        YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).saveAccountInfo(info);
        app.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return app;
    }

    /** The dialog the top screen shows under the tag "dialog". */
    public static DialogFragment dialog(AppDriver app) {
        return (DialogFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag("dialog");
    }

    public static View inDialog(AppDriver app, int id) {
        return dialog(app).getView().findViewById(id);
    }

    /** Taps a view of the dialog, then its OK button. */
    public static void pick(AppDriver app, int id) {
        inDialog(app, id).performClick();
        ok(app);
    }

    public static void ok(AppDriver app) {
        app.click(inDialog(app, R.id.btn_ok));
    }

    public static void tab(AppDriver app, int tabId) {
        HomeActivity home = (HomeActivity) app.top();
        ((TabFragment) home.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment)).setShowTab(tabId);
        app.run(300);
    }

    /** Runs the app's clock until the fate tab's banner shows the advert with this id, and taps it. */
    public static void tapAdvert(AppDriver app, int advertId) throws Exception {
        // the banner rotates only while the tab is shown: coming back to it starts it again
        tab(app, HomeActivity.HOME_TAB_SEARCH);
        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        Field shown = YuanFenATabFragment.class.getDeclaredField("advert");
        shown.setAccessible(true);
        Fragment fate = null;
        for (Fragment f : ((HomeActivity) app.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                fate = child instanceof YuanFenATabFragment ? child : fate;
            }
        }
        for (int i = 0; i < 5; i++) {
            Advert advert = (Advert) shown.get(fate);
            if (advert != null && advert.getId() == advertId) {
                app.click(R.id.yuanfen_advertise_iv);
                return;
            }
            app.run(10_000);
        }
        throw new AssertionError("the banner never showed advert " + advertId);
    }
}
