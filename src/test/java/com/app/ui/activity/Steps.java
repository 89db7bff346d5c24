package com.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.model.UserBase;
import com.app.widget.dialog.NewAgePickerDialog;
import com.google.gson.JsonObject;
import com.yy.model.TabMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the tests of the member screens and the message wall do as a member would. */
final class Steps {
    private Steps() {
    }

    /** Registers a new member on the register screen and closes the first-visit screens. */
    static HomeActivity register(AppDriver app, boolean man) {
        RegisterActivity register = app.waitFor(RegisterActivity.class);
        app.click(man ? R.id.btn_men_layout : R.id.btn_women_layout);
        dialog(register).getView().findViewById(R.id.btn_ok).performClick();
        // home opens the first-visit questions over itself
        app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity && app.activities().size() > 1);
        while (!(app.top() instanceof HomeActivity)) {
            app.back();
        }
        return (HomeActivity) app.top();
    }

    /** Leaves the app and starts it again from the launcher, which logs in with the saved account. */
    static AppDriver relaunch(AppDriver app) {
        for (Activity a : app.activities()) {
            a.finish();
        }
        app.step();
        return AppDriver.launch();
    }

    static String myId() {
        return YYApplication.getInstance_2().getCurrentUser().getId();
    }

    /** Registers another member straight at the server, as that member's own app would. */
    static String newMember(AppDriver app, int gender) throws Exception {
        return app.server.call(null, "/user/register", q("gender", gender, "age", 30)).getAsJsonObject()
                .getAsJsonObject("user").get("id").getAsString();
    }

    static JsonObject q(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    static DialogFragment dialog(FragmentActivity a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static void tab(AppDriver app, HomeActivity home, int tabId) {
        tabItem(home, tabId).findViewById(R.id.tab_rb).performClick();
        app.run(1500);
    }

    /** The unread count on a home tab, "" when hidden. */
    static String badge(HomeActivity home, int tabId) {
        ViewGroup item = tabItem(home, tabId);
        TextView badge = (TextView) item.getChildAt(item.getChildCount() - 1);
        return badge.getVisibility() == View.VISIBLE ? String.valueOf(badge.getText()) : "";
    }

    private static ViewGroup tabItem(HomeActivity home, int tabId) {
        return (ViewGroup) find(home.getWindow().getDecorView(), v -> v.getTag(R.id.tab_mode_obj) instanceof TabMode
                && ((TabMode) v.getTag(R.id.tab_mode_obj)).getTabId() == tabId);
    }

    /** Opens the space of a member from the fate grid of the home screen. */
    static MemberSpaceActivity openFromGrid(AppDriver app, String memberId) {
        View root = app.top().getWindow().getDecorView();
        app.waitUntil(() -> gridItem(root, memberId) != null);
        app.click(gridItem(root, memberId));
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        app.run(1000);
        return space;
    }

    private static View gridItem(View root, String memberId) {
        return find(root, v -> v.isShown() && v.getTag(R.id.member_obj) instanceof UserBase
                && ((UserBase) v.getTag(R.id.member_obj)).getId().equals(memberId));
    }

    interface Match {
        boolean is(View v);
    }

    static View find(View v, Match match) {
        if (match.is(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view of a list position (headers count), with every row laid out. */
    static View row(ListView list, int position) {
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(AppDriver app, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        app.step();
    }

    /** Taps the load-more footer of a PullRefreshListView. */
    static void loadMore(AppDriver app, ListView list) {
        ((View) list.findViewById(R.id.footer_hint_text).getParent().getParent()).performClick();
        app.run(1000);
    }

    /** Scrolls a list to its end and lets it settle, as a finger would. */
    static void scrollToEnd(ListView list) throws Exception {
        row(list, 0);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** In the open picture dialog, picks a picture in the gallery app, which hands it back. */
    static void pickPicture(AppDriver app, FragmentActivity a) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(gallery, info);
        dialog(a).getView().findViewById(R.id.local_picture).performClick();
        app.step();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/" + app.external.size());
        shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(app.external.get(app.external.size() - 1), Activity.RESULT_OK,
                new Intent().setData(picture));
        app.run(1000);
    }

    /** Fires the message poll that the app has set on the alarm clock. */
    static void poll(AppDriver app) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        alarm.operation.send();
        app.run(500);
    }
}
