package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.model.Search;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttentionMeActivityTest {

    static String hello(ListView list, int position) {
        return ((TextView) Steps.row(list, position).findViewById(R.id.search_list_item_user_hello)).getText().toString();
    }

    @Test
    public void myFollowersPageOnTakeGreetingsAndOpenTheirSpaces() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.register(app, true);
        String me = Steps.myId();
        // the seed members and four new members, who have no area yet
        for (int i = 0; i < 22; i++) {
            app.server.call(i < 18 ? String.valueOf(10001 + i) : Steps.newMember(app, 1), "/space/follow", q("uid", me));
        }
        Steps.tab(app, home, HomeActivity.HOME_TAB_MY_SPACE);
        assertEquals("22人", Steps.text(home, R.id.attent_count));
        app.click(R.id.attent_count);
        AttentionMeActivity followers = app.waitFor(AttentionMeActivity.class);
        app.run(1000);
        ListView list = (ListView) followers.findViewById(R.id.list_view);
        assertEquals("20 a page", 20, list.getAdapter().getCount() - 2);
        Steps.loadMore(app, list);
        assertEquals(22, list.getAdapter().getCount() - 2);
        assertEquals("all shown, no more to load", View.GONE,
                ((View) list.findViewById(R.id.footer_hint_text).getParent().getParent()).getVisibility());

        Search first = (Search) list.getItemAtPosition(1);
        Steps.row(list, 1).findViewById(R.id.search_list_item_user_hello).performClick();
        app.run(1000);
        assertTrue(app.server.call(first.getUserBase().getId(), "/msg/getMsgBoxList", q()).toString().contains(me));
        Steps.loadMore(app, list);
        assertEquals("the greeting stays on a redrawn row", "已打招呼", hello(list, 1));
        Steps.row(list, 1).findViewById(R.id.search_list_item_user_hello).performClick();
        assertEquals("已打招呼", ShadowToast.getTextOfLatestToast());

        Search second = (Search) list.getItemAtPosition(2);
        Steps.tapRow(app, list, 2);
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        app.run(1000);
        assertEquals(second.getUserBase().getNickName(), Steps.text(space, R.id.title_name));
        app.click(R.id.say_hello_layout);
        app.run(1000);
        app.back();
        assertEquals("已打招呼", hello(list, 2));
    }
}
