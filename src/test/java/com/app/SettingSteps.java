package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.app.api.RequestApiData;
import com.app.api.YouYuanJavaScripInterface;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.NewAgePickerDialog;
import com.yy.widget.InsertPictureDialog;
import com.yy.widget.TabFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member's ways through the app, as the settings, verification, web page and advert tests take them. */
public final class SettingSteps {
    private SettingSteps() {
    }

    /** Registers a new member through the app and leaves the first-visit screens for Home. */
    public static HomeActivity register(AppDriver app, boolean woman) {
        RegisterActivity register = app.waitFor(RegisterActivity.class);
        app.click(woman ? R.id.btn_women_layout : R.id.btn_men_layout);
        NewAgePickerDialog picker = (NewAgePickerDialog) register.getSupportFragmentManager().findFragmentByTag("dialog");
        app.click(picker.getView().findViewById(R.id.btn_ok));
        app.waitUntil(() -> !(app.top() instanceof RegisterActivity));
        app.run(300);
        while (!(app.top() instanceof HomeActivity)) {
            app.back();
            app.run(300);
        }
        return (HomeActivity) app.top();
    }

    /** Goes from the register screen to login and logs in as the member of the server with this id. */
    public static HomeActivity loginAs(AppDriver app, String id) {
        return loginAs(app, id, HomeActivity.class);
    }

    /** The same, leaving the screens the app opens after login until the one of the class is on top. */
    public static <T extends Activity> T loginAs(AppDriver app, String id, Class<T> until) {
        app.waitFor(RegisterActivity.class);
        app.click(R.id.btn_login);
        return login(app, id, app.server.member(id).get("password").getAsString(), until);
    }

    /** Logs in from the login screen with the given account. */
    public static HomeActivity login(AppDriver app, String account, String password) {
        return login(app, account, password, HomeActivity.class);
    }

    private static <T extends Activity> T login(AppDriver app, String account, String password, Class<T> until) {
        app.waitFor(LoginActivity.class);
        ((EditText) app.view(R.id.input_account)).setText(account);
        ((EditText) app.view(R.id.input_password)).setText(password);
        app.click(R.id.btn_login);
        app.waitUntil(() -> !(app.top() instanceof LoginActivity));
        app.run(300);
        while (!until.isInstance(app.top())) {
            app.back();
            app.run(300);
        }
        return until.cast(app.top());
    }

    /** Switches account from the settings footer and logs in again, so the app reads the member anew. */
    public static HomeActivity relogin(AppDriver app) {
        return switchTo(app, YYApplication.getInstance_2().getCurrentUser());
    }

    /** Opens the settings, switches account there and logs in as the member. */
    public static HomeActivity switchTo(AppDriver app, User member) {
        settings(app);
        app.click(app.view(R.id.setting_change_user_button));
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        return login(app, member.getAccount(), member.getPassword());
    }

    /** Switches account from the settings footer and registers another new member. */
    public static HomeActivity registerAnother(AppDriver app, boolean woman) {
        app.click(app.view(R.id.setting_change_user_button));
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        app.waitFor(LoginActivity.class);
        app.click(R.id.login_regist_button);
        return register(app, woman);
    }

    /** Registers a woman, then new men who greet her from a page, and logs her in again; their ids. */
    public static List<String> aWomanGreetedBy(AppDriver app, int men) {
        register(app, true);
        User her = YYApplication.getInstance_2().getCurrentUser();
        List<String> greeters = new ArrayList<String>();
        for (int i = 0; i < men; i++) {
            settings(app);
            registerAnother(app, false);
            greeters.add(YYApplication.getInstance_2().getCurrentUser().getId());
            YouYuanJavaScripInterface js = page(app, "advert");
            onPage(app, () -> js.sayHello(her.getId()));
            app.waitUntil(() -> "打招呼成功".equals(toast()));
            app.back();
        }
        switchTo(app, her);
        return greeters;
    }

    /** The configuration as the server now gives it, fetched the way the app fetches it after login. */
    public static GetConfigInfoResponse serverConfig(AppDriver app) {
        final GetConfigInfoResponse before = YYApplication.getInstance_2().getConfigInfo();
        RequestApiData.getInstance().getConfigInfo(GetConfigInfoResponse.class);
        app.waitUntil(() -> YYApplication.getInstance_2().getConfigInfo() != before);
        return YYApplication.getInstance_2().getConfigInfo();
    }

    public static void tab(AppDriver app, int tabId) {
        ((TabFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment)).setShowTab(tabId);
        app.run(300);
    }

    /** Opens the settings from the gear on the "me" tab. */
    public static SettingActivity settings(AppDriver app) {
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        TabFragment tabs = (TabFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        app.click(tabs.getCurrentFragment().getView().findViewById(R.id.btn_right));
        return app.waitFor(SettingActivity.class);
    }

    /** The codes of the settings rows, in their order. */
    public static String rows(SettingActivity settings) {
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            codes.append(list.getAdapter().getItem(i));
        }
        return codes.toString();
    }

    /** Taps the settings row of the code, as the member does. */
    public static void row(AppDriver app, byte code) {
        ListView list = (ListView) app.view(R.id.setting_listview);
        int position = rows((SettingActivity) app.top()).indexOf(String.valueOf(code));
        if (position < 0) {
            throw new AssertionError("no settings row " + code);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.step();
    }

    public static <T extends DialogFragment> T dialog(AppDriver app, Class<T> cls) {
        T found = null;
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            found = cls.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing() ? cls.cast(f) : found;
        }
        return found;
    }

    public static void clickIn(AppDriver app, DialogFragment dialog, int id) {
        app.click(dialog.getView().findViewById(id));
    }

    /** Clicks the view and runs the app until a toast answers; its text. */
    public static String clickForToast(AppDriver app, int id) {
        int shown = ShadowToast.shownToastCount();
        app.click(id);
        if (!app.waitUntil(() -> ShadowToast.shownToastCount() > shown)) {
            throw new AssertionError("no toast came");
        }
        return toast();
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Picks a solid-colour photo in the picture dialog that the top screen shows, as from the album. */
    public static void pickPicture(AppDriver app, int rgb) {
        InsertPictureDialog dialog = dialog(app, InsertPictureDialog.class);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addDataScheme("content");
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("gallery", "gallery.Pick"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("gallery", "gallery.Pick"), pick);
        int before = app.external.size();
        app.click(dialog.getView().findViewById(R.id.local_picture));
        Intent request = app.external.get(before);
        try {
            File file = File.createTempFile("pick", ".png");
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "png", file);
            shadowOf(app.top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        app.step();
    }

    /** The bridge that the page on top calls, as registered with its web view. */
    public static YouYuanJavaScripInterface bridge(AppDriver app) {
        WebView view = (WebView) app.view(R.id.webview);
        return (YouYuanJavaScripInterface) shadowOf(view).getJavascriptInterface(YYApplication.getInstance().jsInterfaceName());
    }

    /** Opens a page of the server as another part of the app would, and gives its bridge. */
    public static YouYuanJavaScripInterface page(AppDriver app, String name) {
        app.start(new Intent(app.top(), WebViewActivity.class).putExtra("url", "http://test.example/page/" + name));
        return bridge(app);
    }

    /** Calls the bridge as a page does and lets the app carry out what the call handed it. */
    public static void onPage(AppDriver app, Runnable call) {
        fromPage(app, () -> {
            call.run();
            return null;
        });
        app.run(100);
    }

    /** Calls the bridge as a page does: on a thread of its own, while the app runs. */
    public static <T> T fromPage(AppDriver app, Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task, "JavaBridge").start();
        if (!app.waitUntil(task::isDone)) {
            throw new AssertionError("the bridge call did not return");
        }
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
