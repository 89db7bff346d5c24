/*
 * Tests YouYuanDb, the store for mailbox boxes, chat messages and settings, which opens a file for
 * the user id held in BasePreferences. Every query replies through an IGetDBCallBack, so the get
 * helper turns each one into a plain return value by waiting on the AppDriver. The builders
 * member, box and message fill in only the fields the assertions read. Writes can land later than
 * the call, so reads that follow a write are retried with waitUntil.
 */
package com.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.yy.BasePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YouYuanDbTest {
    private AppDriver app;
    private YouYuanDb db;

    @Before
    public void setUp() {
        app = new AppDriver();
        // The user id has to be set before getInstance. The last test shows that a different id
        // opens a different file.
        BasePreferences.getInstance().setUserId("100");
        db = YouYuanDb.getInstance();
    }

    @SuppressWarnings("unchecked")
    private <T> T get(Consumer<YouYuanDb.IGetDBCallBack<T>> call) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The value is wrapped in a one-element array so that a null result still counts as
        // delivered. The wait checks the array, not the value inside it.
        call.accept(r -> result.set(new Object[] {r}));
        assertTrue(app.waitUntil(() -> result.get() != null));
        return (T) result.get()[0];
    }

    private static UserBase member(String id) {
        UserBase member = new UserBase();
        member.setId(id);
        member.setNickName("会员" + id);
        return member;
    }

    private static MsgBox box(String uid, int type, int isRead, String time, String owner) {
        MsgBox box = new MsgBox();
        box.setUserBase(member(uid));
        box.setType(type);
        box.setIsRead(isRead);
        box.setTime(time);
        box.setOwnedUid(owner);
        return box;
    }

    private static Message message(String id, String content, String time) {
        Message message = new Message();
        message.setId(id);
        message.setContent(content);
        message.setCreateDate(time);
        return message;
    }

    @Test
    public void boxesAreCountedByFilterMarkedReadAndPagedUnreadFirst() {
        // hello has type 2 and no head image, and chat has type 1 with the diffProvinces flag. Box
        // 203 is already read, and box 204 belongs to owner 999.
        MsgBox hello = box("201", 2, 0, "2024-05-01 10:00", "100");
        hello.setNoHeadImg(1);
        MsgBox chat = box("202", 1, 0, "2024-05-01 09:00", "100");
        chat.setDiffProvinces(1);
        db.saveMessageBox(Arrays.asList(hello, chat, box("203", 1, 1, "2024-05-01 11:00", "100"),
                box("204", 1, 0, "2024-05-01 12:00", "999")));
        // Box 203 is saved again with a later time. The total stays at 3, and page two shows the
        // new time, so the save replaced the entry rather than adding one.
        db.saveMessageBox(Arrays.asList(box("203", 1, 1, "2024-05-01 11:30", "100")));
        assertTrue("saving marks the mailbox loaded", app.waitUntil(db::isInitMsgBox));
        // Owner 100 has boxes 201, 202 and 203. 201 and 202 are unread. 201 is the only unread
        // type-2 box and the only one without a head image, and 202 is the only unread type-1 box.
        assertEquals("one box per member of mine", 3, (int) get(db::getMsgBoxTotalCount));
        assertEquals(2, (int) get(db::getAllUnreadMsgBoxCount));
        assertEquals(1, (int) get(db::getSayHelloMsgUnreadCount));
        assertEquals(1, (int) get(db::getOrdinaryMsgUnreadCount));
        assertEquals(1, (int) get(db::getNotImgMsgUnreadCount));

        // Unread boxes come first, which puts 201 and 202 on page one even though 203 has a later
        // time.
        List<MsgBox> first = get(l -> db.getAllMsgBoxList(1, 2, l));
        assertEquals("201", first.get(0).getUid());
        assertEquals("202", first.get(1).getUid());
        assertEquals("会员202", first.get(1).getUserBase().getNickName());
        List<MsgBox> second = get(l -> db.getAllMsgBoxList(2, 2, l));
        assertEquals(1, second.size());
        assertEquals("2024-05-01 11:30", second.get(0).getTime());

        int[] marked = {-1};
        // The call with 3 marks one box read. Because the ordinary count then falls to 0, that box
        // must be 202, the one flagged diffProvinces.
        db.filterUnreadMsgBox(3, n -> marked[0] = n);
        assertTrue(app.waitUntil(() -> marked[0] == 1));
        assertEquals(1, (int) get(db::getAllUnreadMsgBoxCount));
        assertEquals(0, (int) get(db::getOrdinaryMsgUnreadCount));
        // Once read, 202 sorts after both 201 and 203 on a single page of 3.
        assertEquals("202", this.<List<MsgBox>>get(l -> db.getAllMsgBoxList(1, 3, l))
                .get(2).getUid());
    }

    @Test
    public void messagesAreKeptByTheirOwnIdAndPagedNewestFirst() {
        // Messages are keyed by their own id. m2 is saved twice, and the second save's text
        // replaces the first.
        db.saveMsg(member("201"), "m2", new ArrayList<>(Arrays.asList(message("m1", "你好", "2024-05-01 10:00"),
                message("m2", "在吗", "2024-05-01 10:01"))), null);
        db.saveMsg(member("201"), "m3", new ArrayList<>(Arrays.asList(message("m2", "在吗？", "2024-05-01 10:01"),
                message("m3", "晚安", "2024-05-01 10:02"))), null);
        Message sent = message("m3", "晚安！", "2024-05-01 10:02");
        sent.setUid("201");
        sent.setSendType(1);
        boolean[] saved = {false};
        db.saveMessage(sent, () -> saved[0] = true);
        assertTrue(app.waitUntil(() -> saved[0]));
        assertEquals(1, sent.getSendType());

        // The three distinct ids m1, m2 and m3 give a count of 3.
        assertEquals(3, (int) this.<Integer>get(l -> db.getAllsgCount("201", l)));
        // Page one of size 2 holds the two newest messages, oldest of the two first, and page two
        // holds the remaining m1.
        List<Message> newest = get(l -> db.getUserMsgList("201", 1, 2, l));
        assertEquals("在吗？", newest.get(0).getContent());
        assertEquals("晚安！", newest.get(1).getContent());
        assertEquals(2, newest.get(1).getSendType());
        List<Message> older = get(l -> db.getUserMsgList("201", 2, 2, l));
        assertEquals(1, older.size());
        assertEquals("你好", older.get(0).getContent());
        assertTrue(app.waitUntil(() -> "m3".equals(this.<String>get(l -> db.getLastMsgId("201", l)))));
    }

    @Test
    public void settingsStayInTheUsersOwnDatabase() {
        // Before any value is set, an empty string comes back.
        assertEquals("", get(db::getLoginTime));
        db.setLoginTime("2024-05-01 08:00:00");
        assertTrue(app.waitUntil(() -> "2024-05-01 08:00:00".equals(get(db::getLoginTime))));
        db.setLoginTime("2024-05-02 08:00:00");
        assertTrue(app.waitUntil(() -> "2024-05-02 08:00:00".equals(get(db::getLoginTime))));

        // clearDbInstance drops the cached instance. The next getInstance builds a new object that
        // reads the value already written.
        YouYuanDb.clearDbInstance();
        YouYuanDb reopened = YouYuanDb.getInstance();
        assertNotSame(db, reopened);
        assertEquals("2024-05-02 08:00:00", get(reopened::getLoginTime));

        // With another user id the reopened store is a different file, so the setting is empty.
        BasePreferences.getInstance().setUserId("101");
        YouYuanDb.clearDbInstance();
        assertEquals("another member's file", "", get(YouYuanDb.getInstance()::getLoginTime));
    }
}
