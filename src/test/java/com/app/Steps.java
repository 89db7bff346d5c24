package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.api.RequestApiData;
import com.app.api.YouYuanJavaScripInterface;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.Advert;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.response.GetConfigInfoResponse;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.PKActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.ui.fragment.YuanFenATabFragment;
import com.app.widget.dialog.CommonDiaLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.model.TabMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The steps the tests take as a member would: register, log in, tabs, dialogs, lists, pictures. */
public final class Steps {

    private Steps() {
    }

    // ---------------------------------------------------------------- members

    /** On the register screen: taps the gender and confirms the age the picker offers. */
    public static void register(AppDriver app, boolean man) {
        app.waitFor(RegisterActivity.class);
        app.click(man ? R.id.btn_men_layout : R.id.btn_women_layout);
        ok(app);
    }

    /** Registers a new member and returns Home, the first-visit screens and the update prompt closed. */
    public static HomeActivity registerToHome(AppDriver app, boolean man) {
        register(app, man);
        // Home opens the men's questions or the women's profile wizard over itself
        app.waitUntil(() -> app.activities().get(0) instanceof HomeActivity && app.activities().size() > 1);
        // The version check has answered before the screens over Home are closed.
        app.waitUntil(() -> YYApplication.getInstance().getCheckVersionResponse() != null);
        while (!(app.top() instanceof HomeActivity)) {
            app.back();
        }
        HomeActivity home = (HomeActivity) app.top();
        app.waitUntil(() -> dialog(home) != null);
        // The first child of the dialog's button row is the button that closes the update prompt.
        app.click(((ViewGroup) dialog(home).getView().findViewById(R.id.button_layout)).getChildAt(0));
        app.run(300);
        return home;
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
        // The login screen has gone; whatever the app opens after login is backed out below until
        // the wanted class is on top.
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
        // Confirms the account switch in the CommonDiaLog that the footer button opens.
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        return login(app, member.getAccount(), member.getPassword());
    }

    /** Switches account from the settings footer and registers another new member. */
    public static HomeActivity registerAnother(AppDriver app, boolean man) {
        // Settings must already be on top, as aWomanGreetedBy opens it first.
        app.click(app.view(R.id.setting_change_user_button));
        clickIn(app, dialog(app, CommonDiaLog.class), R.id.btn_ok);
        app.waitFor(LoginActivity.class);
        app.click(R.id.login_regist_button);
        return registerToHome(app, man);
    }

    /** Registers a woman, then new men who greet her from a page, and logs her in again; their ids. */
    public static List<String> aWomanGreetedBy(AppDriver app, int men) {
        registerToHome(app, false);
        User her = YYApplication.getInstance_2().getCurrentUser();
        List<String> greeters = new ArrayList<String>();
        for (int i = 0; i < men; i++) {
            settings(app);
            registerAnother(app, true);
            // Right after registering, the current member is the new man.
            greeters.add(myId());
            YouYuanJavaScripInterface js = page(app, "advert");
            onPage(app, () -> js.sayHello(her.getId()));
            // Waits until the latest toast reads exactly this text.
            app.waitUntil(() -> "打招呼成功".equals(toast()));
            // Closes the web page and returns to Home.
            app.back();
        }
        switchTo(app, her);
        return greeters;
    }

    /** The configuration as the server now gives it, fetched the way the app fetches it after login. */
    public static GetConfigInfoResponse serverConfig(AppDriver app) {
        final GetConfigInfoResponse before = YYApplication.getInstance_2().getConfigInfo();
        RequestApiData.getInstance().getConfigInfo(GetConfigInfoResponse.class);
        // Compares identity: any new response object counts, even one with equal content.
        app.waitUntil(() -> YYApplication.getInstance_2().getConfigInfo() != before);
        return YYApplication.getInstance_2().getConfigInfo();
    }

    /** Keeps an account on the device as a login did, then starts the app. */
    public static AppDriver launchWithSavedAccount(String account, String password) {
        AppDriver app = new AppDriver();
        AccountInfo info = new AccountInfo();
        info.setAccount(account);
        info.setPassword(password);
        info.setTime("2024-01-01 10:00:00");
        // Saved before the start, so WelcomeActivity finds the account already on the device.
        YYAccountDb.getInstance(RuntimeEnvironment.getApplication()).saveAccountInfo(info);
        app.start(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        return app;
    }

    /** Starts the app with a seed member's saved account (password "pw" + account), past the pick-one game. */
    public static AppDriver logInToHome(String account) {
        AppDriver app = launchWithSavedAccount(account, "pw" + account);
        // The pick-one game opens after login, and Back leaves it.
        app.waitFor(PKActivity.class);
        app.back();
        app.waitFor(HomeActivity.class);
        return app;
    }

    /** Leaves the app and starts it again from the launcher, which logs in with the saved account. */
    public static AppDriver relaunch(AppDriver app) {
        for (Activity a : app.activities()) {
            a.finish();
        }
        // Lets the finished activities be destroyed before the fresh launch.
        app.step();
        return AppDriver.launch();
    }

    public static String myId() {
        return YYApplication.getInstance_2().getCurrentUser().getId();
    }

    /** Registers another member straight at the server, as that member's own app would; its id. */
    public static String newMember(AppDriver app, int gender) throws Exception {
        // Called with no member id, since the member is only being created.
        return app.server.call(null, "/user/register", q("gender", gender, "age", 30)).getAsJsonObject()
                .getAsJsonObject("user").get("id").getAsString();
    }

    /** Greets every member of the other sex at the server, as my own app would: no one is left to recommend. */
    public static void greetEveryone(AppDriver app) throws Exception {
        JsonArray ids = new JsonArray();
        for (JsonElement e : app.server.call(myId(), "/nearby/getNearbyUser", q()).getAsJsonObject()
                .getAsJsonArray("listUser")) {
            // Each entry of listUser carries its id under userBase.
            ids.add(e.getAsJsonObject().getAsJsonObject("userBase").get("id"));
        }
        JsonObject request = new JsonObject();
        request.add("listUid", ids);
        app.server.call(myId(), "/msg/batchSayHello", request);
    }

    /** A request of keys and values, for the server stand-in. */
    public static JsonObject q(Object... kv) {
        JsonObject o = new JsonObject();
        // Keys and values come in pairs, so an odd count throws. Every value is stored as text:
        // q("age", 30) gives {"age":"30"}.
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    // ---------------------------------------------------------------- Home

    /** Taps the tab of the Home on top (HomeActivity.HOME_TAB_...). */
    public static void tab(AppDriver app, int tabId) {
        // The 1500 ms let the tab's page load.
        app.click(tabItem((HomeActivity) app.top(), tabId).findViewById(R.id.tab_rb));
        app.run(1500);
    }

    /** The view of the tab's page. */
    public static View tabView(HomeActivity home, int tabId) {
        // The tab pages are child fragments of the tab bar, tagged "tab_" plus the tab id, e.g.
        // "tab_3".
        return home.getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment).getChildFragmentManager()
                .findFragmentByTag("tab_" + tabId).getView();
    }

    /** The unread count on the tab, "" while hidden. */
    public static String badge(HomeActivity home, int tabId) {
        ViewGroup item = tabItem(home, tabId);
        // The badge is the last child of the tab item.
        TextView badge = (TextView) item.getChildAt(item.getChildCount() - 1);
        return badge.getVisibility() == View.VISIBLE ? text(badge) : "";
    }

    private static ViewGroup tabItem(HomeActivity home, int tabId) {
        // Tab items are found by the TabMode in their tab_mode_obj tag, not by position.
        return (ViewGroup) find(home.getWindow().getDecorView(), v -> v.getTag(R.id.tab_mode_obj) instanceof TabMode
                && ((TabMode) v.getTag(R.id.tab_mode_obj)).getTabId() == tabId);
    }

    /** Opens Settings from the title bar of the My Space tab. */
    public static void openSettings(AppDriver app) {
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        app.click(tabView((HomeActivity) app.top(), HomeActivity.HOME_TAB_MY_SPACE).findViewById(R.id.btn_right));
    }

    /** Opens Settings and waits for its screen. */
    public static SettingActivity settings(AppDriver app) {
        openSettings(app);
        return app.waitFor(SettingActivity.class);
    }

    /** The codes of the settings rows, in their order. */
    public static String settingRows(SettingActivity settings) {
        ListView list = (ListView) settings.findViewById(R.id.setting_listview);
        StringBuilder codes = new StringBuilder();
        // Footers are left out of the count, headers are not. The codes are joined without
        // separators, in row order.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            codes.append(list.getAdapter().getItem(i));
        }
        return codes.toString();
    }

    /** Taps the settings row of the code, as the member does. */
    public static void tapSettingRow(AppDriver app, byte code) {
        ListView list = (ListView) app.view(R.id.setting_listview);
        // This index is the row only while every code is one character. For example, rows "3157"
        // and code 5 give position 2.
        int position = settingRows((SettingActivity) app.top()).indexOf(String.valueOf(code));
        if (position < 0) {
            throw new AssertionError("no settings row " + code);
        }
        // getView builds a fresh row view for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.step();
    }

    /** The list of the mailbox page (0 letters, 1 recent contacts, 2 notices), after tapping its title. */
    public static ListView mailboxPage(AppDriver app, HomeActivity home, int page) {
        // The children of layout_top are the page titles, and the children of pager are the pages,
        // both in page order.
        app.click(((ViewGroup) home.findViewById(R.id.layout_top)).getChildAt(page));
        app.run(1000);
        return (ListView) ((ViewGroup) home.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.list_view);
    }

    /** The page's own empty-list text beside the list (msg_empty; a list header may hold another). */
    public static TextView emptyView(ListView list) {
        // Only the list's siblings are searched, so a msg_empty inside a list header is not picked
        // up.
        ViewGroup page = (ViewGroup) list.getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.msg_empty) {
                return (TextView) page.getChildAt(i);
            }
        }
        throw new AssertionError("no msg_empty beside " + list);
    }

    /** Opens the space of a member from the fate grid of the home screen. */
    public static MemberSpaceActivity openFromGrid(AppDriver app, String memberId) {
        View root = app.top().getWindow().getDecorView();
        // isShown skips cells that are hidden or off screen.
        Predicate<View> cell = v -> v.isShown() && v.getTag(R.id.member_obj) instanceof UserBase
                && ((UserBase) v.getTag(R.id.member_obj)).getId().equals(memberId);
        // Waits for the grid to fill with members.
        app.waitUntil(() -> find(root, cell) != null);
        app.click(find(root, cell));
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        app.run(1000);
        return space;
    }

    /** Taps the tile at this place of the photo strip on the top screen (a space's photos or my album). */
    public static void tapTile(AppDriver app, int position) {
        RecyclerView photos = (RecyclerView) app.top().findViewById(R.id.recycler);
        // Lets the RecyclerView lay out its tiles. A tile that is not laid out has no view holder,
        // and the click would fail.
        app.run(300);
        app.click(photos.findViewHolderForAdapterPosition(position).itemView);
        app.run(1000);
    }

    /** Runs the app's clock until the fate tab's banner shows the advert with this id, and taps it. */
    public static void tapAdvert(AppDriver app, int advertId) throws Exception {
        // the banner rotates only while the tab is shown: coming back to it starts it again
        tab(app, HomeActivity.HOME_TAB_SEARCH);
        // Switching away and back restarts the rotation from this point.
        tab(app, HomeActivity.HOME_TAB_YUANFEN);
        // Reads the fragment's private field "advert" by reflection; renaming that field breaks
        // this step.
        Field shown = YuanFenATabFragment.class.getDeclaredField("advert");
        shown.setAccessible(true);
        Fragment fate = null;
        for (Fragment f : ((HomeActivity) app.top()).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // The fate page is a child fragment of one of Home's fragments, and the last match
                // wins.
                fate = child instanceof YuanFenATabFragment ? child : fate;
            }
        }
        // Checks up to five times, 10 s of app clock apart: about 50 s in all.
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

    /** The first view in the tree (depth first) that matches. */
    public static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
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

    // ---------------------------------------------------------------- dialogs

    /** The newest dialog fragment the activity shows under the tag "dialog", in child fragments too. */
    public static DialogFragment dialog(Activity activity) {
        return dialogIn(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    private static DialogFragment dialogIn(List<Fragment> fragments) {
        DialogFragment found = null;
        for (Fragment f : fragments) {
            // Dialogs being removed are skipped. A later fragment in the list wins, and a dialog
            // found among its children wins over the fragment itself.
            if (f instanceof DialogFragment && "dialog".equals(f.getTag()) && !f.isRemoving()) {
                found = (DialogFragment) f;
            }
            DialogFragment child = f.isAdded() ? dialogIn(f.getChildFragmentManager().getFragments()) : null;
            found = child != null ? child : found;
        }
        return found;
    }

    /** The showing dialog fragment of the class on the top screen, or null. */
    public static <T extends DialogFragment> T dialog(AppDriver app, Class<T> cls) {
        T found = null;
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
            // Only a dialog that is showing counts, and the last one in the list wins.
            found = cls.isInstance(f) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing() ? cls.cast(f) : found;
        }
        return found;
    }

    public static void clickIn(AppDriver app, DialogFragment dialog, int id) {
        app.click(dialog.getView().findViewById(id));
    }

    /** A view of the dialog on the top screen. */
    public static View inDialog(AppDriver app, int id) {
        return dialog(app.top()).getView().findViewById(id);
    }

    /** Taps a view of the dialog, then its OK button. */
    public static void pick(AppDriver app, int id) {
        inDialog(app, id).performClick();
        ok(app);
    }

    public static void ok(AppDriver app) {
        app.click(inDialog(app, R.id.btn_ok));
    }

    /** In the open picture dialog, picks a square picture of this colour in the gallery app, which hands it back. */
    public static void pickPicture(AppDriver app, int color) {
        gallery(app, color, Activity.RESULT_OK);
    }

    /** In the open picture dialog, goes to the gallery and comes back without a picture. */
    public static void cancelPicture(AppDriver app) {
        gallery(app, 0, Activity.RESULT_CANCELED);
    }

    private static void gallery(AppDriver app, int color, int result) {
        Activity activity = app.top();
        AppDriver.gallery();
        // The colour gives the URI a distinct name, e.g. 0xFFFF0000 gives ".../media/ffff0000".
        Uri uri = Uri.parse("content://media/external/images/media/" + Integer.toHexString(color));
        AppDriver.picture(uri, color);
        app.click(dialog(activity).getView().findViewById(R.id.local_picture));
        // The last intent started outside the app is the one the tap on local_picture sent.
        Intent started = app.external.get(app.external.size() - 1);
        shadowOf(activity).receiveResult(started, result,
                result == Activity.RESULT_OK ? new Intent().setData(uri) : null);
        app.run(1500);
    }

    // ---------------------------------------------------------------- web pages

    /** The bridge that the page on top calls, as registered with its web view. */
    public static YouYuanJavaScripInterface bridge(AppDriver app) {
        WebView view = (WebView) app.view(R.id.webview);
        // The bridge is looked up under the name the app registers it with.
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
        // Runs off the main thread, so waitUntil keeps the app running while the call is in
        // progress.
        new Thread(task, "JavaBridge").start();
        if (!app.waitUntil(task::isDone)) {
            throw new AssertionError("the bridge call did not return");
        }
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            // The call's own exception is kept as the cause.
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- lists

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

    /** How many rows the list shows, headers and footers left out. */
    public static int listed(ListView list) {
        // The adapter's count includes the header and footer rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of a list position (headers count), with every row laid out. */
    public static View row(ListView list, int position) {
        // The list is laid out 20000 px tall so every row becomes a child. getChildAt counts from
        // the first visible position.
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void tapRow(AppDriver app, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        app.step();
    }

    /** Taps the first row whose item is the given one. */
    public static void tapItem(AppDriver app, ListView list, Object item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares identity, not equals. The index i counts headers, as tapRow expects.
            if (list.getAdapter().getItem(i) == item) {
                tapRow(app, list, i);
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    /** The load-more footer of a PullRefreshListView, the view that takes the tap. */
    public static View footer(ListView list) {
        View footer = list.findViewById(R.id.footer_hint_text);
        // Climbs from the hint text to the first ancestor with a click listener. footer_hint_text
        // must exist inside the list.
        while (!footer.hasOnClickListeners()) {
            footer = (View) footer.getParent();
        }
        return footer;
    }

    /** Taps the load-more footer and lets the page come (some screens wait 1.5 s before they show it). */
    public static void loadMore(AppDriver app, ListView list) {
        app.click(footer(list));
        app.run(2000);
    }

    /** Scrolls a list to its end and lets it settle, as a finger would. */
    public static void scrollToEnd(ListView list) throws Exception {
        // Lays out every row, so the visible range below reaches the last item.
        row(list, 0);
        // The list's private scroll listener is taken by reflection and called as a real scroll
        // would call it.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        // With every row laid out, the visible range ends at the last item: the list's end is
        // reached.
        listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list to its top and drags it down by a finger, far enough to refresh. */
    public static void pull(AppDriver app, ListView list) {
        list.setSelection(0);
        app.run(100);
        long t = SystemClock.uptimeMillis();
        // All events share one time. The finger moves from y 10 to 610 in 60 px steps, a 600 px
        // drag.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 610; y += 60) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        app.step();
    }

    // ---------------------------------------------------------------- views and the device

    public static String text(View textView) {
        return ((TextView) textView).getText().toString();
    }

    /** Clicks the view and runs the app until a toast answers; its text. */
    public static String clickForToast(AppDriver app, int id) {
        // Toasts are counted before the click, so an older toast does not count as the answer.
        int shown = ShadowToast.shownToastCount();
        app.click(id);
        if (!app.waitUntil(() -> ShadowToast.shownToastCount() > shown)) {
            throw new AssertionError("no toast came");
        }
        return toast();
    }

    /** The text of the latest toast (the app's toasts draw their text in their own view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        // The app's toasts use their own TextView; otherwise the shadow's recorded text is used.
        return view instanceof TextView ? text(view) : ShadowToast.getTextOfLatestToast();
    }

    public static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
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
        // idleFor moves the main looper's clock ahead and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.run(1000);
    }

    /** Switches the device's network off or on (as the connectivity shadow reports it). */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline; on means connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
