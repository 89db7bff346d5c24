package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MaleAsk4InfoActivity;
import com.app.ui.activity.RegisterActivity;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

/** The steps a new member takes to reach the home screen and use it, shared by the home tab tests. */
public final class NewMember {
    private NewMember() {
    }

    /** Registers a man of 25 as the app does and returns the home screen, the Q&A and update prompts closed. */
    public static HomeActivity registerMan(AppDriver app) {
        app.waitFor(RegisterActivity.class);
        app.click(R.id.btn_men_layout);
        app.click(dialog(app.top()).getView().findViewById(R.id.btn_ok));
        app.waitFor(MaleAsk4InfoActivity.class);
        app.waitUntil(() -> YYApplication.getInstance().getCheckVersionResponse() != null);
        app.back();
        HomeActivity home = app.waitFor(HomeActivity.class);
        app.waitUntil(() -> dialog(home) != null);
        ViewGroup buttons = (ViewGroup) dialog(home).getView().findViewById(R.id.button_layout);
        app.click(buttons.getChildAt(0));
        app.run(300);
        return home;
    }

    /** Women registered straight on the server, so that lists have more than a page. */
    public static void addWomen(AppDriver app, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("gender", 1);
            q.addProperty("age", 20 + i);
            app.server.call("", "/user/register", q);
        }
    }

    public static String myId() {
        return YYApplication.getInstance().getCurrentUser().getId();
    }

    /** Taps the home tab at this place (0 fate, 1 search, 2 mailbox, 3 nearby, 4 me). */
    public static void tab(AppDriver app, int index) {
        app.click(((ViewGroup) app.view(R.id.tabs_rg)).getChildAt(index).findViewById(R.id.tab_rb));
        app.run(1500);
    }

    /** The view of the home tab with this id (HomeActivity.HOME_TAB_...). */
    public static View tabView(HomeActivity home, int tabId) {
        return home.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment).getChildFragmentManager()
                .findFragmentByTag("tab_" + tabId).getView();
    }

    /** The unread badge of the home tab at this place, or "" while hidden. */
    public static String badge(HomeActivity home, int index) {
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs_rg)).getChildAt(index)).getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The newest dialog fragment the activity shows under the tag "dialog", in child fragments too. */
    public static DialogFragment dialog(Activity activity) {
        return find(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    private static DialogFragment find(java.util.List<Fragment> fragments) {
        DialogFragment found = null;
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && "dialog".equals(f.getTag()) && !f.isRemoving()) {
                found = (DialogFragment) f;
            }
            DialogFragment child = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            found = child != null ? child : found;
        }
        return found;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The Back key as the system sends it. */
    public static void backKey(AppDriver app) {
        Activity top = app.top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.run(300);
    }

    /** Lets the app's clock jump ahead while nothing waits on the network. */
    public static void later(AppDriver app, long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.run(1000);
    }

    /**
     * In the open picture dialog, picks a square picture of this colour from the album, as the
     * gallery app would hand it back.
     */
    public static void pickPicture(AppDriver app, int color) {
        gallery(app, color, Activity.RESULT_OK);
    }

    /** In the open picture dialog, goes to the album and comes back without a picture. */
    public static void cancelPicture(AppDriver app) {
        gallery(app, 0, Activity.RESULT_CANCELED);
    }

    private static void gallery(AppDriver app, int color, int result) {
        Activity activity = app.top();
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + Integer.toHexString(color));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        app.click(dialog(activity).getView().findViewById(R.id.local_picture));
        Intent started = app.external.get(app.external.size() - 1);
        shadowOf(activity).receiveResult(started, result, result == Activity.RESULT_OK ? new Intent().setData(uri) : null);
        app.run(1500);
    }
}
