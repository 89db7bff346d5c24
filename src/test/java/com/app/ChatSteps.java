package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.InterceptWomanInfoActivity;
import com.app.ui.activity.MaleAsk4InfoActivity;
import com.app.ui.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Steps the mailbox, chat and polling tests share: reaching Home as a new member, tabs, lists. */
public final class ChatSteps {

    private ChatSteps() {
    }

    /** Registers a new man from the app's start (age as the picker offers it), skips the questions, and waits for Home. */
    public static HomeActivity registerMan(AppDriver app) {
        register(app, R.id.btn_men_layout);
        app.waitFor(MaleAsk4InfoActivity.class);
        app.back();
        return app.waitFor(HomeActivity.class);
    }

    /** Registers a new woman from the app's start, leaves the profile wizard, and waits for Home. */
    public static HomeActivity registerWoman(AppDriver app) {
        register(app, R.id.btn_women_layout);
        app.waitFor(InterceptWomanInfoActivity.class);
        app.back();
        return app.waitFor(HomeActivity.class);
    }

    /** Picks the gender on the register screen and confirms the age the picker offers. */
    public static void register(AppDriver app, int genderButton) {
        app.waitFor(RegisterActivity.class);
        app.click(genderButton);
        DialogFragment picker = (DialogFragment) ((FragmentActivity) app.top()).getSupportFragmentManager()
                .findFragmentByTag("dialog");
        app.click(picker.getView().findViewById(R.id.btn_ok));
    }

    public static String me() {
        return YYApplication.getInstance_2().getCurrentUser().getId();
    }

    /** Taps the index-th tab of Home's tab bar (0 fate ... 2 mailbox). */
    public static void tab(AppDriver app, HomeActivity home, int index) {
        app.click(((ViewGroup) home.findViewById(R.id.tabs_rg)).getChildAt(index).findViewById(R.id.tab_rb));
    }

    /** The list of the mailbox page (0 letters, 1 recent contacts, 2 notices), after tapping its title. */
    public static ListView mailboxPage(AppDriver app, HomeActivity home, int page) {
        app.click(((ViewGroup) home.findViewById(R.id.layout_top)).getChildAt(page));
        app.run(1000);
        return (ListView) ((ViewGroup) home.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.list_view);
    }

    /** The page's own empty-list text beside the list (msg_empty; a list header may hold another). */
    public static TextView emptyView(ListView list) {
        ViewGroup page = (ViewGroup) list.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.msg_empty) {
                return (TextView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no msg_empty beside " + list);
    }

    /** The text of the latest toast (the app's toasts draw their text in their own view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Switches the device's network off or on (as the connectivity shadow reports it). */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The list's items of the given type, in order (headers and footers left out). */
    public static <T> List<T> items(ListView list, Class<T> type) {
        List<T> out = new ArrayList<T>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                out.add(type.cast(adapter.getItem(i)));
            }
        }
        return out;
    }

    /** The row view at the adapter position (headers counted), once the list has laid it out. */
    public static android.view.View row(AppDriver app, final ListView list, final int position) {
        if (!app.waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null)) {
            throw new AssertionError("row " + position + " not shown");
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the first row whose item is the given one. */
    public static void tapItem(AppDriver app, ListView list, Object item) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item) {
                list.performItemClick(null, i, adapter.getItemId(i));
                app.step();
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    /** Scrolls the list to its top and drags it down by a finger, far enough to refresh. */
    public static void pull(AppDriver app, ListView list) {
        list.setSelection(0);
        app.run(100);
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 60) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        app.step();
    }
}
