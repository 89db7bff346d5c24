package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.app.api.RequestApiData;
import com.app.server.ApiServer;
import com.app.ui.activity.WelcomeActivity;
import com.yy.core.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Test-side host for the app, in the system's place: it starts the server stand-in, launches
 * WelcomeActivity as the launcher does, then builds each activity the app starts and closes each
 * one it finishes (handing results back), while the main looper runs and the app's network calls
 * reach the server on their worker threads.
 */
public class AppDriver {
    public final ApiServer server;
    /** Intents for other apps (browser, camera, installer, settings): recorded; only device()'s apps answer. */
    public final List<Intent> external = new ArrayList<>();
    private final List<Entry> stack = new ArrayList<>();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private Activity last;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** Set by device(): its gallery and camera answer the app. */
    private static boolean apps;
    /** Pictures the device's gallery and camera have handed back. */
    private static int pictures;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public AppDriver() {
        try {
            server = ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        // the server outlives a test: what an earlier test set on it goes back to its start values
        server.setReplyDelay(3000);
        server.setLettersNeedInfo(false);
        awaitBackgroundTasks();
        resetSingletons();
    }

    /** Starts the app from its launcher activity. */
    public static AppDriver launch() {
        AppDriver driver = new AppDriver();
        driver.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class), -1);
        return driver;
    }

    /** Starts the given activity as if another part of the app had started it. */
    public Activity start(Intent intent) {
        open(intent, -1);
        step();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (Entry e : stack) {
            list.add(e.activity());
        }
        return list;
    }

    /** One slice: runs what is due on the main looper, then lets worker threads go on. */
    public void step() {
        main.idleFor(Duration.ofMillis(20));
        follow();
        try {
            Thread.sleep(4);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the app for the given time of its own clock. */
    public void run(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            step();
        }
    }

    /** Runs the app until the condition holds; false if it doesn't within 20 s of real time. */
    public boolean waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs the app until an activity of the class is on top, and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls) {
        if (!waitUntil(() -> cls.isInstance(top()))) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, found " + top());
        }
        return cls.cast(top());
    }

    public View view(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " in " + top());
        }
        return v;
    }

    public void click(int id) {
        click(view(id));
    }

    public void click(View v) {
        if (!v.performClick()) {
            throw new AssertionError("view has no click listener: " + v);
        }
        step();
    }

    public void back() {
        top().onBackPressed();
        step();
    }

    /** Home key: the top screen stops and the app's process goes to the background. */
    public void home() {
        setForeground(false);
        Entry top = stack.get(stack.size() - 1);
        if (!top.stopped) {
            top.controller.pause().stop();
            top.stopped = true;
        }
        step();
    }

    /**
     * Fires the next alarm the app set, as the system does when its time comes: the app's clock
     * jumps to it and its PendingIntent is sent. False if no alarm is set.
     */
    public boolean fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        if (next == null) {
            return false;
        }
        long wait = next.triggerAtTime - now(next.type);
        if (wait > 0) {
            main.idleFor(Duration.ofMillis(wait));
        }
        try {
            next.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        step();
        return true;
    }

    /** A configuration change, such as a rotation: the top screen is destroyed and built again. */
    public void recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        step();
    }

    /** Back from Home, as the launcher brings the app back: the top screen starts again. */
    public void resume() {
        Entry top = stack.get(stack.size() - 1);
        if (top.stopped) {
            setForeground(true);
            top.controller.restart().resume();
            top.stopped = false;
        }
        step();
    }

    /** True after Home, until a screen of the app comes back. */
    public boolean inBackground() {
        return !stack.isEmpty() && stack.get(stack.size() - 1).stopped;
    }

    /**
     * What the system does beside the screens: fires each alarm whose time has come on the app's
     * clock (a repeating one is set again) and runs each service the app started.
     */
    public void system() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= now(alarm.type)) {
                alarms.fireAlarm(alarm);
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                            .create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The newest notification the app shows (the status bar's line), or null. */
    public StatusBarNotification notification() {
        StatusBarNotification newest = null;
        for (StatusBarNotification n : notifications().getActiveNotifications()) {
            if (newest == null || n.getPostTime() >= newest.getPostTime()) {
                newest = n;
            }
        }
        return newest;
    }

    /** A tap on the notification: its content intent is sent, and an auto-cancel one goes away. */
    public void tap(StatusBarNotification n) throws PendingIntent.CanceledException {
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(n.getTag(), n.getId());
        }
        if (n.getNotification().contentIntent != null) {
            n.getNotification().contentIntent.send();
        }
        step();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static long now(int alarmType) {
        return alarmType == AlarmManager.RTC || alarmType == AlarmManager.RTC_WAKEUP
                ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    private static void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void follow() {
        // every activity's shadow reads the one list of activities that the app has started
        ShadowActivity started = last == null ? null : shadowOf(last);
        ShadowActivity.IntentForResult next;
        while (started != null && (next = started.getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                close(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls = null;
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null) {
            external.add(intent);
            if (apps && requestCode >= 0) {
                answer(intent, requestCode);
            }
            return;
        }
        setForeground(true);
        int flags = intent.getFlags();
        int launchMode = launchMode(cls);
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && top.activity().getClass() == cls && !top.activity().isFinishing()) {
                top.controller.newIntent(intent);
                return;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) {
                e.activity().finish();
            }
            follow();
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls && !stack.get(i).activity().isFinishing()) {
                    Entry found = stack.get(i);
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).activity().finish();
                    }
                    follow();
                    found.controller.newIntent(intent);
                    return;
                }
            }
        }
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && !previous.stopped) {
            previous.controller.pause();
        }
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), requestCode));
        last = top();
        reportTask();
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
    }

    /** The app's task as ActivityManager reports it to the app: its top screen (the last one stays while it closes). */
    private void reportTask() {
        if (stack.isEmpty()) {
            return;
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top().getComponentName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /**
     * The device's gallery or camera, at once: a new colour each time, handed back as the picked
     * picture or written where the camera was told to.
     */
    private void answer(Intent intent, int requestCode) {
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        if (!camera && !Intent.ACTION_PICK.equals(intent.getAction())) {
            return;
        }
        Uri uri = camera ? (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.parse("content://media/external/images/media/picked" + pictures);
        picture(uri, Color.HSVToColor(new float[] {pictures++ * 67 % 360, 0.6f, 0.9f}));
        shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
    }

    /** The gallery app: it resolves ACTION_PICK for images. */
    public static void gallery() {
        install(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "com.example.gallery");
    }

    public static void install(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** A square picture of the colour, which the content resolver then reads at the uri. */
    public static void picture(Uri uri, int color) {
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
    }

    private static int launchMode(Class<? extends Activity> cls) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void close(int index) {
        Entry entry = stack.remove(index);
        reportTask();
        Entry below = index == stack.size() && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        ActivityController<? extends Activity> controller = entry.controller;
        if (!entry.stopped) {
            controller.pause();
        }
        if (below != null && below.stopped) {
            if (entry.requestCode >= 0) {
                ShadowActivity closed = shadowOf(entry.activity());
                shadowOf(below.activity()).callOnActivityResult(entry.requestCode, closed.getResultCode(),
                        closed.getResultIntent());
            }
            below.controller.restart().resume();
            below.stopped = false;
        }
        if (!entry.stopped) {
            controller.stop();
        }
        controller.destroy();
    }

    /**
     * The start command's device, with the Microphone and Gps shadows that AppWindow's @Config names:
     * a played file plays for its length, the GPS has a fix at -Dgps=latitude,longitude,province,city,
     * and a gallery and a camera hand back pictures.
     */
    public static void device() {
        apps = true;
        gallery();
        install(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(playMillis(source), 0));
        String[] gps = System.getProperty("gps", "31.23,121.47,上海市,上海市").split(",");
        Gps.address.setAdminArea(gps[2]);
        Gps.address.setLocality(gps[3]);
        Gps.address.setAddressLine(0, gps[2] + gps[3]);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(gps[0]));
        location.setLongitude(Double.parseDouble(gps[1]));
        location.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** A file's length as AMR-NB: 32-byte frames of 20 ms after the 6-byte header. */
    private static int playMillis(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            try (InputStream in = path.contains("://") ? new URL(path).openStream() : new FileInputStream(path)) {
                return Math.max(0, in.readAllBytes().length - 6) / 32 * 20;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot play " + source, e);
        }
    }

    /** The microphone: what the recorder writes at stop is AMR-NB silence for the time it ran. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            byte[] frame = new byte[32];
            frame[0] = 0x3C; // a 12.2 kbit/s frame of zero bits: silence
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                for (long t = started; t < SystemClock.elapsedRealtime(); t += 20) {
                    out.write(frame);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The GPS's geocoder: its fix lies at this address. */
    @Implements(Geocoder.class)
    public static class Gps {
        static final Address address = new Address(Locale.CHINA);

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Collections.singletonList(address);
        }
    }

    /** Background tasks an earlier test left queued finish first, so none runs into this test. */
    private static void awaitBackgroundTasks() {
        final CountDownLatch done = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                done.countDown();
                return null;
            }
        }.execute();
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the app's background tasks did not finish");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The app's singletons outlive a test in the shared sandbox: each test starts without them. */
    private static void resetSingletons() {
        // requests an earlier test left under way must not answer into this one
        try {
            Field api = RequestApiData.class.getDeclaredField("instance");
            api.setAccessible(true);
            if (api.get(null) != null) {
                RequestApiData.getInstance().cancelAllTask();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String[][] fields = {
                {"com.yy.BasePreferences", "instance"}, {"com.yy.BasePreferences", "mContext"},
                {"com.app.util.cache.YYPreferences", "instance"},
                {"com.app.db.YYAccountDb", "instance"}, {"com.app.db.YouYuanDb", "instance"},
                {"com.app.db.YouYuanDb", "db"}, {"com.yy.util.net.RequestManager", "mRequestQueue"},
                {"com.app.api.RequestApiData", "instance"}, {"com.app.business.YYDataPool", "instance"},
                {"de.greenrobot.event.EventBus", "defaultInstance"}, {"com.app.widget.dialog.ManUploadPortrait", "dialog"},
                {"com.app.ui.YYBaseActivity", "updateVersionDialog"}};
        for (String[] f : fields) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(f[0] + "." + f[1], e);
            }
        }
        // static counters and clocks of the app: back to their start values
        String[][] values = {{"com.yy.ui.BaseActivity", "sStartedCount", "0"},
                {"com.yy.ui.BaseActivity", "sInBackground", "false"}, {"com.yy.util.BaseTools", "lastClickTime", "0"},
                {"com.app.model.db.DBHeadMenu$Tool", "closeTime", "0"},
                {"com.app.ui.activity.WebViewActivity", "isTempStoreCleared", "false"}};
        for (String[] f : values) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, Boolean.parseBoolean(f[2]));
                } else if (field.getType() == int.class) {
                    field.setInt(null, Integer.parseInt(f[2]));
                } else {
                    field.setLong(null, Long.parseLong(f[2]));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(f[0] + "." + f[1], e);
            }
        }
    }
}
