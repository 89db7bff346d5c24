package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.ChatSteps;
import com.app.model.MsgBox;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalLetterListFragmentTest {

    private static String uids(List<MsgBox> boxes) {
        StringBuilder out = new StringBuilder();
        for (MsgBox b : boxes) {
            out.append(b.getUid()).append(b.getIsRead() == 1 ? "(read) " : " ");
        }
        return out.toString().trim();
    }

    @Test
    public void lettersAreListedUnreadFirstAndAPullFetchesNewOnes() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = ChatSteps.registerMan(app);
        String me = ChatSteps.me();
        app.server.call("10011", "/msg/sendMsg", "{uid:'" + me + "',content:'你好，我是静静'}");
        app.server.call("10013", "/msg/sendMsg", "{uid:'" + me + "',content:'在吗'}");
        app.server.call("10010", "/msg/sayHello", "{uid:'" + me + "'}");
        ChatSteps.tab(app, home, 2);
        final ListView letters = ChatSteps.mailboxPage(app, home, 0);
        assertTrue(app.waitUntil(() -> ChatSteps.items(letters, MsgBox.class).size() == 3));
        MsgBox jing = null;
        for (MsgBox b : ChatSteps.items(letters, MsgBox.class)) {
            assertEquals("unread: " + b.getUid(), 0, b.getIsRead());
            jing = "10011".equals(b.getUid()) ? b : jing;
        }
        assertEquals("你好，我是静静", jing.getMsg());

        ChatSteps.tapItem(app, letters, jing);
        app.waitFor(MessageContentActivity.class);
        app.run(1000);
        app.back();
        assertTrue(uids(ChatSteps.items(letters, MsgBox.class)), app.waitUntil(
                () -> uids(ChatSteps.items(letters, MsgBox.class)).endsWith("10011(read)")));

        app.server.call("10016", "/msg/sendMsg", "{uid:'" + me + "',content:'晚上好'}");
        ChatSteps.pull(app, letters);
        assertTrue(app.waitUntil(() -> ChatSteps.items(letters, MsgBox.class).size() == 4));
        String order = uids(ChatSteps.items(letters, MsgBox.class));
        assertTrue(order, order.contains("10016 ") && order.endsWith("10011(read)"));
    }

    @Test
    public void aFirstLoadWithoutNetworkOffersARetryThatLoadsTheLetters() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = ChatSteps.registerMan(app);
        ChatSteps.network(false);
        app.server.call("10011", "/msg/sendMsg", "{uid:'" + ChatSteps.me() + "',content:'你好'}");
        app.run(1500);
        ChatSteps.tab(app, home, 2);
        final ListView letters = ChatSteps.mailboxPage(app, home, 0);
        TextView empty = ChatSteps.emptyView(letters);
        assertEquals("网络不给力，点击重新加载", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, letters.getVisibility());

        ChatSteps.network(true);
        app.click(empty);
        assertTrue(app.waitUntil(() -> ChatSteps.items(letters, MsgBox.class).size() == 1));
        assertEquals(View.VISIBLE, letters.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
