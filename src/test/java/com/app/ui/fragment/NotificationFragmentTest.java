/*
 * Has two members follow the new user, then opens the notices page of the message tab. Three
 * notices must appear, with the latest follow first and the welcome notice last. Deleting the top
 * row removes it from the list and from the server's total. Deleting a notice that the server
 * already removed shows the server's message and keeps the row.
 */
package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.model.Notice;
import com.app.ui.activity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Test
    public void noticesAreListedNewestFirstAndDeleted() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, false);
        String me = Steps.myId();
        // 10001 follows first and 10003 second, and each follow adds a notice. So the later
        // follower's notice tops the list, with the welcome notice from registration at the
        // bottom.
        app.server.call("10001", "/space/follow", "{uid:'" + me + "'}");
        app.server.call("10003", "/space/follow", "{uid:'" + me + "'}");
        Steps.tab(app, HomeActivity.HOME_TAB_MESSAGE);
        final ListView notices = Steps.mailboxPage(app, home, 2);
        assertTrue(app.waitUntil(() -> Steps.items(notices, Notice.class).size() == 3));
        List<Notice> rows = Steps.items(notices, Notice.class);
        assertTrue(rows.get(0).getContent().startsWith("广州老陈关注了你"));
        assertTrue(rows.get(2).getContent().startsWith("欢迎加入"));

        // Rows are counted after any header views, so this targets the first notice.
        app.click(Steps.row(notices, notices.getHeaderViewsCount()).findViewById(R.id.btn_delete));
        assertTrue(app.waitUntil(() -> Steps.items(notices, Notice.class).size() == 2));
        assertTrue(Steps.items(notices, Notice.class).get(0).getContent().startsWith("阳光大男孩关注了你"));
        assertEquals(2, app.server.call(me, "/msg/getMsgNotice", "{}").getAsJsonObject().get("totalCount").getAsInt());

        // already gone on the server (deleted elsewhere): the server's answer is shown and the row stays
        app.server.call(me, "/msg/delNotice", "{id:" + Steps.items(notices, Notice.class).get(0).getId() + "}");
        app.click(Steps.row(notices, notices.getHeaderViewsCount()).findViewById(R.id.btn_delete));
        assertTrue(app.waitUntil(() -> "通知不存在".equals(Steps.toast())));
        assertEquals(2, Steps.items(notices, Notice.class).size());
    }
}
