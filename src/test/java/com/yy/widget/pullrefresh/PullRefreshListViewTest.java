/*
 * Robolectric test of PullRefreshListView's header. The header has zero height at rest;
 * startRefresh fires onRefresh once, shows the loading text and opens the header, and stopRefresh
 * closes it again with the pull hint. Time moves forward by idling the main looper, and
 * computeScroll is called by hand to step the list's scroller.
 */
package com.yy.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yy.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theHeaderHidesAtRestShowsWhileRefreshingAndHidesAfterwards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView list = new PullRefreshListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        final int[] refreshes = {0};
        list.setXListViewListener(new PullRefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        activity.setContentView(list);
        // the screen is in touch mode, as after the user's first touch
        ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mInTouchMode", true);
        idle(100);
        // Child 0 is the header view, added before the adapter rows, so row 0 is child 1.
        View header = list.getChildAt(0);
        TextView hint = (TextView) header.findViewById(R.id.header_hint_text);
        assertEquals("no header at rest", 0, header.getHeight());
        assertEquals("row 0", ((TextView) list.getChildAt(1)).getText().toString());

        // The argument is the time text shown in the header; onRefresh runs within this call, as
        // the count checked straight after shows.
        list.startRefresh("2024-06-01 08:00");
        assertEquals(1, refreshes[0]);
        assertEquals("正在加载...", hint.getText().toString());
        // Idling and then calling computeScroll lets the header's opening scroll finish before its
        // height is read.
        idle(1000);
        list.computeScroll();
        idle(100);
        int pulled = header.getHeight();
        assertTrue("the header stays open while refreshing: " + pulled, pulled > 0);

        list.stopRefresh();
        // Thirty 20 ms steps, each followed by computeScroll, drive the scroller until the header
        // is closed.
        for (int i = 0; i < 30; i++) {
            idle(20);
            list.computeScroll();
        }
        idle(100);
        assertEquals("下拉刷新", hint.getText().toString());
        assertEquals("the header hides again", 0, header.getHeight());
    }
}
