package com.app.ui.activity;

import static com.app.ui.activity.Steps.q;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.model.SeeMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorMeActivityTest {

    @Test
    public void myVisitorsPageOnTakeGreetingsAndOpenTheirSpaces() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.register(app, true);
        String me = Steps.myId();
        String last = null;
        for (int i = 0; i < 22; i++) {
            last = i < 18 ? String.valueOf(10001 + i) : Steps.newMember(app, 1);
            app.server.call(last, "/space/userInfo", q("uid", me));
        }
        Steps.tab(app, home, HomeActivity.HOME_TAB_MY_SPACE);
        ViewGroup faces = (ViewGroup) home.findViewById(R.id.dynamic_view);
        assertEquals("five faces and the more tile", 6, faces.getChildCount());
        app.click(faces.getChildAt(5).findViewById(R.id.image_view));
        VisitorMeActivity visitors = app.waitFor(VisitorMeActivity.class);
        app.run(1000);
        ListView list = (ListView) visitors.findViewById(R.id.list_view);
        assertEquals("20 a page", 20, list.getAdapter().getCount() - 2);
        Steps.loadMore(app, list);
        assertEquals(22, list.getAdapter().getCount() - 2);
        assertEquals("the latest visitor first", last, ((SeeMe) list.getItemAtPosition(1)).getUserBase().getId());

        SeeMe first = (SeeMe) list.getItemAtPosition(1);
        Steps.row(list, 1).findViewById(R.id.search_list_item_user_hello).performClick();
        app.run(1000);
        assertTrue(app.server.call(first.getUserBase().getId(), "/msg/getMsgBoxList", q()).toString().contains(me));
        assertEquals("已打招呼", AttentionMeActivityTest.hello(list, 1));

        SeeMe third = (SeeMe) list.getItemAtPosition(3);
        Steps.tapRow(app, list, 3);
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        app.run(1000);
        assertEquals(third.getUserBase().getNickName(), Steps.text(space, R.id.title_name));
    }
}
