package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.app.AppDriver;
import com.app.ChatSteps;
import com.app.R;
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
        HomeActivity home = ChatSteps.registerWoman(app);
        String me = ChatSteps.me();
        app.server.call("10001", "/space/follow", "{uid:'" + me + "'}");
        app.server.call("10003", "/space/follow", "{uid:'" + me + "'}");
        ChatSteps.tab(app, home, 2);
        final ListView notices = ChatSteps.mailboxPage(app, home, 2);
        assertTrue(app.waitUntil(() -> ChatSteps.items(notices, Notice.class).size() == 3));
        List<Notice> rows = ChatSteps.items(notices, Notice.class);
        assertTrue(rows.get(0).getContent().startsWith("广州老陈关注了你"));
        assertTrue(rows.get(2).getContent().startsWith("欢迎加入"));

        app.click(ChatSteps.row(app, notices, notices.getHeaderViewsCount()).findViewById(R.id.btn_delete));
        assertTrue(app.waitUntil(() -> ChatSteps.items(notices, Notice.class).size() == 2));
        assertTrue(ChatSteps.items(notices, Notice.class).get(0).getContent().startsWith("阳光大男孩关注了你"));
        assertEquals(2, app.server.call(me, "/msg/getMsgNotice", "{}").getAsJsonObject().get("totalCount").getAsInt());

        // already gone on the server (deleted elsewhere): the server's answer is shown and the row stays
        app.server.call(me, "/msg/delNotice", "{id:" + ChatSteps.items(notices, Notice.class).get(0).getId() + "}");
        app.click(ChatSteps.row(app, notices, notices.getHeaderViewsCount()).findViewById(R.id.btn_delete));
        assertTrue(app.waitUntil(() -> "通知不存在".equals(ChatSteps.toast())));
        assertEquals(2, ChatSteps.items(notices, Notice.class).size());
    }
}
