/*
 * Runs the app inside Robolectric and shows it as a live window, or as PNG files when no display
 * exists. run launches the app through AppDriver, then loops: each pass takes at most one queued
 * Swing event and lets system() handle Home and status-bar clicks. It sends other input to the
 * topmost Android window found by windows(), advances the app, and redraws through render() and
 * statusBar() into a BufferedImage that a JLabel shows. Swing listeners only enqueue events; the
 * loop thread dispatches them to views. The two static toast fields carry state between drawToast
 * calls across frames.
 */
package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the start command. Runs the app from WelcomeActivity against the server stand-in
 * (mvn -q test -Dtest=AppWindow). With a display it shows the top screen in a window that takes
 * clicks, drags and keys (Esc is Back; Home sends the app to the background and brings it back;
 * the newest notification is a line in the status bar above the screen, which opens on a click);
 * without one it writes a PNG of each new screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {AppDriver.Microphone.class, AppDriver.Gps.class})
public class AppWindow {
    /** Height of the status bar, a strip above the screen. */
    static final int BAR = 20;
    // How many toasts ShadowToast had counted at the last drawToast; a different count means a new
    // toast has appeared.
    private static int toasts;
    // App-clock time, in ms, when drawToast first saw the latest toast; the toast's display time
    // is measured from here.
    private static long toastShownAt;

    @Test
    public void run() throws Exception {
        AppDriver.device();
        AppDriver app = AppDriver.launch();
        app.run(100);
        // The decor size read here fixes the size of both bitmaps, the image and the window for
        // the whole run; later size changes are not followed.
        View decor = app.top().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // RobolectricTestRunner sets java.awt.headless=true; undo it when there is a display
        if (System.getenv("DISPLAY") != null) {
            System.setProperty("java.awt.headless", "false");
        }
        if (GraphicsEnvironment.isHeadless()) {
            shots(app, bmp);
            return;
        }
        // One image holds the status bar in rows 0 to BAR-1 and the screen below it, so the label
        // is w by BAR + h pixels.
        BufferedImage img = new BufferedImage(w, BAR + h, BufferedImage.TYPE_INT_ARGB);
        Bitmap bar = Bitmap.createBitmap(w, BAR, Bitmap.Config.ARGB_8888);
        JLabel label = new JLabel(new ImageIcon(img));
        // Holds Swing mouse and key events plus the strings "quit" and "back", all consumed by the
        // loop below.
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        MouseAdapter mouse = new MouseAdapter() {
            // Only presses, releases and drags are queued; plain mouse movement without a button
            // never reaches the app.
            @Override public void mousePressed(java.awt.event.MouseEvent e) { events.add(e); }
            @Override public void mouseReleased(java.awt.event.MouseEvent e) { events.add(e); }
            @Override public void mouseDragged(java.awt.event.MouseEvent e) { events.add(e); }
        };
        label.addMouseListener(mouse);
        label.addMouseMotionListener(mouse);
        JFrame frame = new JFrame(String.valueOf(app.top().getTitle()));
        frame.addWindowListener(new WindowAdapter() {
            // The close box only enqueues "quit", because the frame is set to DO_NOTHING_ON_CLOSE;
            // the loop then ends and disposes the frame.
            @Override public void windowClosing(java.awt.event.WindowEvent e) { events.add("quit"); }
        });
        // Key presses are caught before focus handling, so typing works wherever Swing focus is;
        // returning false still lets Swing process the key.
        java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(k -> {
            if (k.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
                events.add(k.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE ? "back" : k);
            }
            return false;
        });
        // Waits until the frame is on screen before the loop starts drawing into its image.
        SwingUtilities.invokeAndWait(() -> {
            frame.add(label);
            frame.pack();
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.setVisible(true);
        });
        // Shared buffer for both copies into the image; the bar copy uses w * BAR entries, so it
        // fits only while h is at least BAR.
        int[] px = new int[w * h];
        long downTime = 0;
        Object[] gesture = null; // the window that got the gesture's ACTION_DOWN gets the rest of it
        while (app.top() != null) {
            long frameStart = System.nanoTime();
            // Does not block: at most one event is handled per 20 ms frame, and the rest wait in
            // the queue.
            Object e = events.poll();
            if ("quit".equals(e)) {
                break;
            }
            // Home, any event on the status bar, and any input while the app is in the background
            // go no further, and any gesture in progress is dropped.
            if (system(app, e)) {
                e = null;
                gesture = null;
            }
            // Recomputed every frame because dialogs, popups and toasts come and go between steps.
            List<Object[]> wins = windows(app.top(), w, h);
            Object[] topWin = wins.get(wins.size() - 1);
            View top = (View) topWin[0];
            long t = SystemClock.uptimeMillis();
            if ("back".equals(e)) {
                // Back is sent as a down/up pair to the topmost window, so a dialog gets it before
                // the activity.
                top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            } else if (e instanceof java.awt.event.KeyEvent) {
                char c = ((java.awt.event.KeyEvent) e).getKeyChar();
                // Only Backspace maps to an Android key code; every other key is handled as a
                // typed character.
                int code = ((java.awt.event.KeyEvent) e).getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE
                        ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_UNKNOWN;
                View focus = top.findFocus();
                // Printable characters are appended straight to the focused TextView, without key
                // events. For example, 'a' is appended, while Enter (char 10, below ' ') is
                // dropped.
                if (focus instanceof android.widget.TextView && code == KeyEvent.KEYCODE_UNKNOWN
                        && c != java.awt.event.KeyEvent.CHAR_UNDEFINED && c >= ' ') {
                    ((android.widget.TextView) focus).append(String.valueOf(c));
                } else if (focus != null && code == KeyEvent.KEYCODE_DEL) {
                    focus.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
                    focus.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
                }
            } else if (e instanceof java.awt.event.MouseEvent && (gesture != null
                    || ((java.awt.event.MouseEvent) e).getID() == java.awt.event.MouseEvent.MOUSE_PRESSED)) {
                java.awt.event.MouseEvent m = (java.awt.event.MouseEvent) e;
                // A mouse event outside a gesture is used only when it is a press, so a stray drag
                // or release is ignored.
                int action = m.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED ? MotionEvent.ACTION_DOWN
                        : m.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED ? MotionEvent.ACTION_UP
                        : MotionEvent.ACTION_MOVE;
                if (action == MotionEvent.ACTION_DOWN) {
                    downTime = t;
                    // The press picks the current top window, and the later moves and the release
                    // of this gesture go to it even if another window appears meanwhile.
                    gesture = topWin;
                }
                Rect r = (Rect) gesture[2];
                // Window coordinates: for a click at (100, 220) on a window whose rect starts at
                // (0, 150), the event gets (100, 220 - 20 - 150) = (100, 50).
                MotionEvent ev = MotionEvent.obtain(downTime, t, action, m.getX() - r.left, m.getY() - BAR - r.top, 0);
                ((View) gesture[0]).dispatchTouchEvent(ev);
                // The obtained event goes back to MotionEvent's pool once it has been dispatched.
                ev.recycle();
            }
            app.system();
            // The app advances only after the input is dispatched; it may finish its last
            // activity, which the check below catches before drawing.
            app.step();
            if (app.top() == null) {
                break;
            }
            // Windows are drawn first, then the status bar; statusBar blacks out the screen bitmap
            // while the app is in the background.
            render(app.top(), bmp);
            statusBar(app, bmp, bar);
            bar.getPixels(px, 0, w, 0, 0, w, BAR);
            img.setRGB(0, 0, w, BAR, px, 0, w);
            bmp.getPixels(px, 0, w, 0, 0, w, h);
            img.setRGB(0, BAR, w, h, px, 0, w);
            label.repaint();
            // Runs on the Swing thread: the title shows "Home" while in the background, else the
            // top activity's class name.
            SwingUtilities.invokeLater(() -> frame.setTitle(app.top() == null ? ""
                    : app.inBackground() ? "Home" : app.top().getClass().getSimpleName()));
            // a step runs 20 ms of the app's clock: it takes no less of the real one
            Thread.sleep(Math.max(0, 20 - (System.nanoTime() - frameStart) / 1_000_000));
        }
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    /** Headless: a PNG of each new screen, until no new one comes for a while. */
    private static void shots(AppDriver app, Bitmap bmp) throws Exception {
        // The activity last written as a PNG; a change in app.top() means a new screen.
        Activity shown = null;
        int n = 0;
        long quietSince = System.nanoTime();
        // Stops once 10 s of real time pass with no new PNG written, or when no activity is left.
        while (System.nanoTime() - quietSince < 10_000_000_000L && app.top() != null) {
            app.system();
            app.step();
            if (app.top() != shown) {
                shown = app.top();
                // Lets the new screen settle; if another screen replaces it within that time, the
                // loop goes round and waits on that one instead, so passing screens get no PNG.
                app.run(1500);
                if (app.top() != shown) {
                    continue;
                }
                render(shown, bmp);
                // Files are numbered in the order written, for example target/screen-1-<activity
                // class>.png.
                String out = String.format("target/screen-%d-%s.png", ++n, shown.getClass().getSimpleName());
                try (FileOutputStream f = new FileOutputStream(out)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
                System.out.println("headless: wrote " + out);
                quietSince = System.nanoTime();
            }
        }
    }

    /** The system's input: the Home key and clicks on the status bar. True if no screen takes it. */
    static boolean system(AppDriver app, Object e) throws Exception {
        // The notification is read before any tap, so a press on the bar opens the line that was
        // shown.
        StatusBarNotification shown = app.notification();
        boolean home = e instanceof java.awt.event.KeyEvent
                && ((java.awt.event.KeyEvent) e).getKeyCode() == java.awt.event.KeyEvent.VK_HOME;
        boolean bar = e instanceof java.awt.event.MouseEvent && ((java.awt.event.MouseEvent) e).getY() < BAR;
        // Home toggles: from the foreground it sends the app home, and from the background it
        // brings the app back.
        if (home && app.inBackground()) {
            app.resume();
        } else if (home) {
            app.home();
        } else if (bar && shown != null && ((java.awt.event.MouseEvent) e).getID() == java.awt.event.MouseEvent.MOUSE_PRESSED) {
            app.tap(shown);
        }
        // True while in the background even for ordinary clicks, so the screen takes no input
        // until Home is pressed again.
        return home || bar || app.inBackground();
    }

    /** The status bar above the screen: the newest notification as its line; after Home, no screen under it. */
    static void statusBar(AppDriver app, Bitmap screen, Bitmap bar) {
        // Called after render, so this black fill replaces the drawn windows while the app is in
        // the background.
        if (app.inBackground()) {
            new Canvas(screen).drawColor(Color.BLACK);
        }
        Canvas c = new Canvas(bar);
        // Refilled every frame, which clears the previous notification line.
        c.drawColor(Color.DKGRAY);
        StatusBarNotification shown = app.notification();
        if (shown == null) {
            return;
        }
        Notification n = shown.getNotification();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(13);
        // Ticker text wins; otherwise title and text are joined by a full-width colon, and a
        // missing one appears as "null" through string concatenation.
        CharSequence text = n.tickerText != null ? n.tickerText
                : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "：" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
        // Baseline at BAR - 6 = 14 px with 13 px text, so the line sits inside the 20 px strip, 6
        // px from the left.
        c.drawText(text.toString(), 6, BAR - 6, p);
    }

    /** The top activity's window and the windows above it (dialogs, popups, toasts), bottom first. */
    static List<Object[]> windows(Activity top, int screenW, int screenH) {
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        View decor = top.getWindow().getDecorView();
        List<Object[]> out = new ArrayList<>();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            // Roots that are removed or not visible are not drawn and take no input.
            if (root == null || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            // Decor views of other activities are left out, so only the top activity and the
            // windows above it appear.
            if (root != decor && lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                continue;
            }
            Rect r = new Rect(); // Robolectric leaves every window at 0,0: place it by its gravity and x/y
            // For example, a 300x200 window with CENTER gravity on a 360x640 screen and x = y = 0
            // gets Rect(30, 220, 330, 420).
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity,
                    root.getWidth(), root.getHeight(), new Rect(0, 0, screenW, screenH), lp.x, lp.y, r);
            out.add(new Object[] {root, lp, r});
        }
        // The top decor sorts first; the others sort by ascending window type, so dialogs
        // (TYPE_APPLICATION) come before panels and toasts. The sort is stable, so windows of
        // equal type keep the window manager's order.
        out.sort(Comparator.comparingInt(o -> ((View) o[0]) == decor ? -1 : ((WindowManager.LayoutParams) o[1]).type));
        return out;
    }

    /** Draws the windows like the compositor would. */
    static void render(Activity top, Bitmap bmp) {
        Canvas c = new Canvas(bmp);
        // Cleared each frame because every window is redrawn over the same bitmap.
        c.drawColor(Color.BLACK);
        for (Object[] win : windows(top, bmp.getWidth(), bmp.getHeight())) {
            View root = (View) win[0];
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) win[1];
            Rect r = (Rect) win[2];
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim covers everything drawn so far, under the window being drawn: dimAmount
                // 0.6 gives alpha 153.
                c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            c.save();
            c.translate(r.left, r.top);
            root.draw(c);
            c.restore();
        }
        // The toast is drawn last, over every window.
        drawToast(c, bmp.getWidth(), bmp.getHeight());
    }

    /** The toast the app showed last, over the screen for its duration (2 s, or 3.5 s if long) of the app's clock. */
    private static void drawToast(Canvas c, int screenW, int screenH) {
        // The start time is taken when the new toast is first drawn, on the app's clock, not when
        // it was shown.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            toastShownAt = SystemClock.uptimeMillis();
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || shadowOf(toast).isCancelled()
                || SystemClock.uptimeMillis() - toastShownAt > (toast.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000)) {
            return;
        }
        View v = toast.getView();
        if (v == null) { // a text toast: the system's own toast layout
            Context context = RuntimeEnvironment.getApplication();
            // Inflated without a parent, so its size comes only from the measure below.
            v = LayoutInflater.from(context).inflate(context.getResources()
                    .getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) v.findViewById(android.R.id.message)).setText(ShadowToast.getTextOfLatestToast());
        }
        // Measured at most the screen's size, then laid out at the origin; its screen position
        // comes from the translate.
        v.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Rect r = new Rect();
        boolean placed = toast.getGravity() != 0; // else the system's place: bottom centre, toast_y_offset up
        // For example, a 200x50 toast with no gravity on a 360x640 screen is centred at left 80,
        // with its bottom toast_y_offset pixels above the screen's bottom.
        Gravity.apply(placed ? toast.getGravity() : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, v.getWidth(),
                v.getHeight(), new Rect(0, 0, screenW, screenH), toast.getXOffset(), placed ? toast.getYOffset()
                : v.getResources().getDimensionPixelSize(v.getResources().getIdentifier("toast_y_offset", "dimen", "android")), r);
        c.save();
        c.translate(r.left, r.top);
        v.draw(c);
        c.restore();
    }
}
