package com.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.app.AppDriver;
import com.app.ChatSteps;
import com.app.R;
import com.app.model.Contact;
import com.app.model.UserBase;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.MessageContentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentlyContactFragmentTest {

    @Test
    public void contactsAreListedNewestFirstAndOpenTheirSpaceOrAChat() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = ChatSteps.registerMan(app);
        String me = ChatSteps.me();
        app.server.call("10011", "/msg/sendMsg", "{uid:'" + me + "',content:'你好'}");
        app.server.call("10013", "/msg/sayHello", "{uid:'" + me + "'}");
        ChatSteps.tab(app, home, 2);
        final ListView contacts = ChatSteps.mailboxPage(app, home, 1);
        assertTrue(app.waitUntil(() -> ChatSteps.items(contacts, Contact.class).size() == 2));
        List<Contact> rows = ChatSteps.items(contacts, Contact.class);
        assertEquals("蓉城妹子", rows.get(0).getUserBase().getNickName());
        assertEquals("静静", rows.get(1).getUserBase().getNickName());

        ChatSteps.tapItem(app, contacts, rows.get(1));
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        assertEquals("10011", ((UserBase) space.getIntent().getSerializableExtra("userBase")).getId());
        app.back();

        app.click(ChatSteps.row(app, contacts, contacts.getHeaderViewsCount()).findViewById(R.id.write_text_view));
        MessageContentActivity chat = app.waitFor(MessageContentActivity.class);
        assertEquals("10013", ((UserBase) chat.getIntent().getSerializableExtra("userBase")).getId());
        assertEquals("the input shows at once", View.VISIBLE, chat.findViewById(R.id.edit_layout).getVisibility());
    }

    @Test
    public void aNewMemberSeesTheNoContactsHint() {
        AppDriver app = AppDriver.launch();
        HomeActivity home = ChatSteps.registerMan(app);
        ChatSteps.tab(app, home, 2);
        ListView contacts = ChatSteps.mailboxPage(app, home, 1);
        assertTrue(app.waitUntil(() -> ChatSteps.emptyView(contacts).getVisibility() == View.VISIBLE));
        assertEquals("暂时还没有最近联系人", ChatSteps.emptyView(contacts).getText().toString());
        assertEquals(View.GONE, contacts.getVisibility());
    }
}
