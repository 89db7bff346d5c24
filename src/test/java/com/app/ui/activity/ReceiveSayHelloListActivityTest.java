package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.ChatSteps;
import com.app.R;
import com.app.model.MsgBox;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiveSayHelloListActivityTest {

    @Test
    public void greetingsGatherInOneRowAndAreAnsweredWithASelfIntroduction() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = ChatSteps.registerWoman(app);
        String me = ChatSteps.me();
        app.server.call("10001", "/msg/sayHello", "{uid:'" + me + "'}");
        app.server.call("10003", "/msg/sayHello", "{uid:'" + me + "'}");
        app.server.call("10005", "/msg/sendMsg", "{uid:'" + me + "',content:'你好'}");
        ChatSteps.tab(app, home, 2);
        final ListView letters = ChatSteps.mailboxPage(app, home, 0);
        assertTrue(app.waitUntil(() -> ChatSteps.items(letters, MsgBox.class).size() == 2));
        List<MsgBox> rows = ChatSteps.items(letters, MsgBox.class);
        assertEquals("greetings row first", 1, rows.get(0).getItemType());
        assertEquals(2, rows.get(0).getSayHelloMsgCount());
        assertEquals("10005", rows.get(1).getUid());

        ChatSteps.tapItem(app, letters, rows.get(0));
        ReceiveSayHelloListActivity list = app.waitFor(ReceiveSayHelloListActivity.class);
        final ListView hellos = (ListView) list.findViewById(R.id.list_view);
        assertTrue(app.waitUntil(() -> ChatSteps.items(hellos, MsgBox.class).size() == 2));
        MsgBox from10001 = null;
        for (MsgBox b : ChatSteps.items(hellos, MsgBox.class)) {
            assertEquals(0, b.getIsRead());
            from10001 = "10001".equals(b.getUid()) ? b : from10001;
        }

        ChatSteps.tapItem(app, hellos, from10001);
        MessageContentActivity chat = app.waitFor(MessageContentActivity.class);
        TextView reply = (TextView) chat.findViewById(R.id.reply_ask_contact_tv);
        assertTrue(app.waitUntil(() -> reply.getVisibility() == View.VISIBLE));
        assertEquals("回复Ta一段自我介绍", reply.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.edit_layout).getVisibility());
        app.click(reply);
        assertTrue(app.waitUntil(() -> app.server.talk("10001", me).size() == 2));
        assertTrue(app.server.talk("10001", me).get(1).startsWith(me + ":你好，我是女士"));
        assertTrue(app.waitUntil(() -> reply.getVisibility() == View.GONE));

        app.back();
        assertTrue(app.waitUntil(() -> ChatSteps.items(hellos, MsgBox.class).get(1).getIsRead() == 1));
        assertEquals("the read greeting goes last", "10001", ChatSteps.items(hellos, MsgBox.class).get(1).getUid());
        ChatSteps.tapItem(app, hellos, ChatSteps.items(hellos, MsgBox.class).get(1));
        chat = app.waitFor(MessageContentActivity.class);
        View input = chat.findViewById(R.id.edit_layout);
        assertTrue("answered: the chat offers the input", app.waitUntil(() -> input.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, chat.findViewById(R.id.reply_ask_contact_tv).getVisibility());
    }
}
