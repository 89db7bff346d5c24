/*
 * Robolectric tests that drive the chat screen end to end through the shared AppDriver and Steps
 * helpers, with a fake server (app.server) that can send messages as other members and report the
 * stored conversation. Each test launches the app, registers, has a member write first so a letter
 * appears in the mailbox, then opens the chat from that letter and checks both the rows on screen
 * and what the server holds. The private helpers wait rather than sleep: openChat and shownChat
 * block until the first messages are listed, and sent blocks until no row is still in the loading
 * state. Text, smiley and quick replies, paging, voice recording and playback, the free-letter
 * quota, question series and the read-only service chat are each covered by their own test.
 */
package com.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.Steps;
import com.app.YYApplication;
import com.app.model.Contact;
import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.widget.RecordVoiceDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MessageContentActivityTest {

    /** Opens the mailbox and the chat with the member whose letter is listed there. */
    private static MessageContentActivity openChat(AppDriver app, HomeActivity home, final String uid) {
        Steps.tab(app, HomeActivity.HOME_TAB_MESSAGE);
        final ListView letters = Steps.mailboxPage(app, home, 0);
        // The letter only shows once the mailbox has loaded, so the test polls for the member's
        // row before tapping it.
        assertTrue(app.waitUntil(() -> box(letters, uid) != null));
        Steps.tapItem(app, letters, box(letters, uid));
        // Returns only after the chat has listed at least one message, so callers can read
        // shown(chat).get(0) at once.
        return shownChat(app);
    }

    /** The chat on top once its first messages show (in the chat or the question list). */
    private static MessageContentActivity shownChat(AppDriver app) {
        final MessageContentActivity chat = app.waitFor(MessageContentActivity.class);
        assertTrue(app.waitUntil(() -> {
            View list = chat.findViewById(R.id.list_view);
            // A question-series chat has no list_view and uses msg_qa_listview, so the lookup
            // falls back to it.
            list = list != null ? list : chat.findViewById(R.id.msg_qa_listview);
            return list != null && !Steps.items((ListView) list, Message.class).isEmpty();
        }));
        return chat;
    }

    /**
     * Linear scan of the mailbox rows by uid; returns null when the member has no letter yet,
     * which the waitUntil in openChat relies on.
     */
    private static MsgBox box(ListView letters, String uid) {
        for (MsgBox b : Steps.items(letters, MsgBox.class)) {
            if (uid.equals(b.getUid())) {
                return b;
            }
        }
        return null;
    }

    /**
     * Reads the message objects behind the chat's list, header rows excluded by Steps.items.
     */
    private static List<Message> shown(MessageContentActivity chat) {
        return Steps.items((ListView) chat.findViewById(R.id.list_view), Message.class);
    }

    private static void send(AppDriver app, MessageContentActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        app.click(R.id.send_btn);
        // Waiting here keeps later assertions from seeing a row that is still SEND_LAODING.
        sent(app, chat);
    }

    /** Waits until no message of the chat is still being sent. */
    private static void sent(AppDriver app, final MessageContentActivity chat) {
        assertTrue(app.waitUntil(() -> {
            for (Message m : shown(chat)) {
                // Any row still in the loading state means the reply from the server has not come
                // back yet.
                if (m.getSendType() == Message.SEND_LAODING) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void textASmileyAndAQuickReplyReachTheMemberAndAnswersArriveByPolling() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, false);
        String me = Steps.myId();
        app.server.call("10001", "/msg/sendMsg", "{uid:'" + me + "',content:'你好，交个朋友吧'}");
        MessageContentActivity chat = openChat(app, home, "10001");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.edit_layout).getVisibility());
        assertEquals("你好，交个朋友吧", shown(chat).get(0).getContent());

        // With the input still empty the send button only raises a toast and sends nothing.
        app.click(R.id.send_btn);
        assertEquals("请输入消息内容", Steps.toast());

        send(app, chat, "你好，很高兴认识你");
        app.click(R.id.face_img);
        ((GridView) chat.findViewById(R.id.smiley_view)).performItemClick(null, 0, 0);
        // Smiley item 0 is inserted into the input as its bracketed tag text, which is what the
        // server later stores.
        assertEquals("[爱心]", ((EditText) chat.findViewById(R.id.edit_text)).getText().toString());
        app.click(R.id.send_btn);
        sent(app, chat);
        app.click(R.id.reply_img);
        DialogFragment quick = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("dialog");
        // Child 1 of the quick-reply dialog's content layout is the phrase that shows up last in
        // the server's conversation below.
        app.click(((ViewGroup) quick.getView().findViewById(R.id.content_layout)).getChildAt(1));
        sent(app, chat);
        // The server keeps the conversation in order as "sender:text": the member's opener, then
        // the three replies sent by this test.
        assertEquals(Arrays.asList("10001:你好，交个朋友吧", me + ":你好，很高兴认识你", me + ":[爱心]",
                me + ":能说说你的兴趣爱好吗？"), app.server.talk(me, "10001"));
        // Rows 1 to 3 are the three replies just sent; each must be type 3 and confirmed as
        // SEND_SUCCESS.
        for (Message m : shown(chat).subList(1, 4)) {
            assertEquals(m.getContent(), 3, m.getMsgType());
            assertEquals(m.getContent(), Message.SEND_SUCCESS, m.getSendType());
        }

        app.server.call("10001", "/msg/sendMsg", "{uid:'" + me + "',content:'我喜欢爬山'}");
        // No clock is advanced here: the new message must come in through waitUntil alone, as the
        // fifth row, with type 1.
        assertTrue(app.waitUntil(() -> shown(chat).size() == 5));
        assertEquals("我喜欢爬山", shown(chat).get(4).getContent());
        assertEquals(1, shown(chat).get(4).getMsgType());
    }

    @Test
    public void anIntroductionAnswersAGreetingAndLaterMessagesStillArrive() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        String me = Steps.myId();
        app.server.call("10010", "/msg/sayHello", "{uid:'" + me + "'}");
        MessageContentActivity chat = openChat(app, home, "10010");
        app.click(R.id.reply_ask_contact_tv);
        // Tapping the introduction button answers the greeting, giving two rows: the greeting and
        // the answer.
        assertTrue(app.waitUntil(() -> shown(chat).size() == 2));
        app.server.call("10010", "/msg/sendMsg", "{uid:'" + me + "',content:'你好'}");
        // Lets 31 seconds of app time pass; the last row must then be the member's new message.
        app.run(31000);
        assertEquals("你好", shown(chat).get(shown(chat).size() - 1).getContent());
    }

    @Test
    public void olderMessagesLoadFromTheDatabaseWhenThePageIsPulled() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        for (int i = 1; i <= 35; i++) {
            app.server.call("10011", "/msg/sendMsg", "{uid:'" + Steps.myId() + "',content:'第" + i + "封'}");
        }
        MessageContentActivity chat = openChat(app, home, "10011");
        // Of 35 letters only 30 come back on opening, one page.
        assertEquals("one page from the server", 30, shown(chat).size());
        app.back();
        // Reopening shows the same 30; pulling the list then adds the 5 older ones, 35 in all.
        chat = openChat(app, home, "10011");
        assertEquals(30, shown(chat).size());
        Steps.pull(app, (ListView) chat.findViewById(R.id.list_view));
        final MessageContentActivity reopened = chat;
        assertTrue("the older page from the database", app.waitUntil(() -> shown(reopened).size() == 35));
        // Counting distinct texts proves the page from the database holds no repeats of the first
        // 30.
        assertEquals(35, Steps.items((ListView) chat.findViewById(R.id.list_view), Message.class).stream()
                .map(Message::getContent).distinct().count());
    }

    @Test
    public void aVoiceMessageIsRecordedSentAndPlayedButATooShortOneIsDropped() throws Exception {
        // Every media source reports a 2000 ms duration with a 100 ms preparation delay, which
        // sets the timings asserted during playback below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 100));
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, false);
        String me = Steps.myId();
        app.server.call("10001", "/msg/sendMsg", "{uid:'" + me + "',content:'发段语音听听'}");
        MessageContentActivity chat = openChat(app, home, "10001");
        app.click(R.id.voice_img);
        View hold = chat.findViewById(R.id.voice_hint_btn);
        assertEquals(View.VISIBLE, hold.getVisibility());

        // Pressing the hold button opens the recording dialog.
        touch(hold, MotionEvent.ACTION_DOWN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecordVoiceDialog && dialog.isShowing());
        Field recorder = RecordVoiceDialog.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        // the recorder shadow writes nothing: the test stands in for the microphone
        try (FileOutputStream out = new FileOutputStream(shadowOf((MediaRecorder) recorder.get(dialog)).getOutputPath())) {
            // Gives the recording some bytes on disk so that there is something to upload.
            out.write("#!AMR\n0123456789".getBytes("ISO-8859-1"));
        }
        // A 3000 ms hold is sent to the server as a 3 s voice message.
        app.run(3000);
        touch(hold, MotionEvent.ACTION_UP);
        assertFalse(dialog.isShowing());
        assertTrue(app.waitUntil(() -> app.server.talk(me, "10001").size() == 2));
        assertEquals(me + ":[voice 3 s]", app.server.talk(me, "10001").get(1));
        // The row only counts as uploaded once its audio URL has been replaced by the server's
        // http address.
        assertTrue(app.waitUntil(() -> shown(chat).size() == 2 && shown(chat).get(1).getAudioUrl().startsWith("http")));
        final Message voice = shown(chat).get(1);
        assertEquals(4, voice.getMsgType());
        assertEquals(3, voice.getAudioTime());

        ListView list = (ListView) chat.findViewById(R.id.list_view);
        // The voice message is the second message, so it sits at the header count plus one.
        app.click(Steps.row(list, list.getHeaderViewsCount() + 1).findViewById(R.id.message_chat_content));
        MediaPlayer player = YYApplication.getInstance_2().mMediaPlayer;
        assertNotNull(player);
        assertEquals(DataSource.toDataSource(voice.getAudioUrl()), shadowOf(player).getDataSource());
        // After 500 ms the 100 ms preparation is over and the player has started.
        app.run(500);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(chat.isPlaying(voice.getAudioUrl()));
        // At 3000 ms in all, past 100 ms preparation plus 2000 ms duration, playback has ended and
        // the player is released and cleared.
        app.run(2500);
        assertFalse("played to the end", chat.isPlaying(voice.getAudioUrl()));
        assertNull(YYApplication.getInstance_2().mMediaPlayer);

        touch(hold, MotionEvent.ACTION_DOWN);
        // A 300 ms hold is too short: a toast shows and, even 1500 ms later, the server still
        // holds only two messages.
        app.run(300);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", Steps.toast());
        app.run(1500);
        assertEquals(2, app.server.talk(me, "10001").size());
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and up are both sent at the same point inside the view; timing between them comes
        // only from app.run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void anUnpaidManWritesThreeLettersBeforeTheBuyButtonAndTheServerRefusesMore() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        String me = Steps.myId();
        app.server.call("10011", "/msg/sendMsg", "{uid:'" + me + "',content:'你好'}");
        MessageContentActivity chat = openChat(app, home, "10011");
        // The man starts this chat with three free letters.
        assertEquals(3, chat.getWriteCardCount());
        for (int i = 1; i <= 3; i++) {
            send(app, chat, "第" + i + "封回信");
        }
        // Four messages on the server: the member's letter plus the three replies.
        assertEquals(4, app.server.talk(me, "10011").size());
        TextView button = (TextView) chat.findViewById(R.id.reply_ask_contact_tv);
        assertEquals(View.VISIBLE, button.getVisibility());
        // With the quota used up the input is hidden and only the buy button shows.
        assertEquals(View.GONE, chat.findViewById(R.id.edit_layout).getVisibility());
        app.click(button);
        // While count is still counted as used for the first time the button leads to the earn
        // page.
        assertEquals("http://test.example/page/earn", app.waitFor(WebViewActivity.class).getIntent().getStringExtra("url"));
        app.back();
        app.back();

        chat = openChat(app, home, "10011");
        // On reopening the count reads 0 and the button offers the monthly plan instead.
        assertEquals(0, chat.getWriteCardCount());
        button = (TextView) chat.findViewById(R.id.reply_ask_contact_tv);
        assertEquals("开通包月写信，继续和Ta聊天", button.getText().toString());
        app.click(button);
        assertEquals("http://test.example/page/monthly", app.waitFor(WebViewActivity.class).getIntent().getStringExtra("url"));
        app.back();
        app.back();

        // recent contacts open the chat without the check: the server itself refuses the fourth letter
        final ListView contacts = Steps.mailboxPage(app, home, 1);
        // The only recent contact is the member he wrote to.
        assertTrue(app.waitUntil(() -> Steps.items(contacts, Contact.class).size() == 1));
        app.click(Steps.row(contacts, contacts.getHeaderViewsCount()).findViewById(R.id.write_text_view));
        chat = shownChat(app);
        ((EditText) chat.findViewById(R.id.edit_text)).setText("第4封回信");
        // The server refuses this fourth letter: the monthly page opens and a toast explains why.
        app.click(R.id.send_btn);
        WebViewActivity page = app.waitFor(WebViewActivity.class);
        assertEquals("http://test.example/page/monthly", page.getIntent().getStringExtra("url"));
        assertTrue(Steps.toast().startsWith("免费写信次数已用完"));
        app.back();
        Message last = shown(chat).get(shown(chat).size() - 1);
        assertEquals("第4封回信", last.getContent());
        // The refused letter stays in the chat, marked SEND_FAILURE, and the server still holds
        // four messages.
        assertEquals(Message.SEND_FAILURE, last.getSendType());
        assertEquals(4, app.server.talk(me, "10011").size());

        // Marks the member as a monthly payer on the server; the chat then reports -1 and the
        // fifth letter is stored at index 4.
        app.server.setPaid(me, "isMonthly", 1);
        app.back();
        chat = openChat(app, home, "10011");
        assertEquals("no quota for a paying member", -1, chat.getWriteCardCount());
        send(app, chat, "第5封回信");
        assertEquals(me + ":第5封回信", app.server.talk(me, "10011").get(4));
    }

    @Test
    public void aQuestionSeriesShowsItsAnswersInsteadOfTheInput() throws Exception {
        AppDriver app = AppDriver.launch();
        // Delays server replies by 100 ms.
        app.server.setReplyDelay(100);
        Steps.register(app, true);
        MaleAsk4InfoActivity ask = app.waitFor(MaleAsk4InfoActivity.class);
        ListView questions = (ListView) ask.findViewById(R.id.male_ask_info_listview);
        assertTrue(app.waitUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() > 1));
        // Picks the second question for a member to ask.
        questions.performItemClick(null, 1, 1);
        app.run(1000);
        // Depending on timing the question screen may still be on top, so it is left by hand.
        if (app.top() instanceof MaleAsk4InfoActivity) {
            app.back();
        }
        HomeActivity home = app.waitFor(HomeActivity.class);
        String me = Steps.myId();
        app.run(1000);
        Steps.tab(app, HomeActivity.HOME_TAB_MESSAGE);
        final ListView letters = Steps.mailboxPage(app, home, 0);
        // The asker's letter is then the only one in the mailbox.
        assertTrue(app.waitUntil(() -> Steps.items(letters, MsgBox.class).size() == 1));
        final String asker = Steps.items(letters, MsgBox.class).get(0).getUid();
        final MessageContentActivity chat = openChat(app, home, asker);
        // A question series opens the question fragment in place of the ordinary chat fragment.
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("MessageQaFragment"));
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("MessageContenFragment"));
        LinearLayout answers = (LinearLayout) chat.findViewById(R.id.msg_qa_container_layout);
        assertTrue(answers.getChildCount() > 1);
        String answer = ((TextView) answers.getChildAt(0)).getText().toString();
        app.click(answers.getChildAt(0));
        // Answering adds two messages on the server, the answer and her next question, and both
        // lists must reach four.
        assertTrue(app.waitUntil(() -> app.server.talk(me, asker).size() == 4 && Steps.items(
                (ListView) chat.findViewById(R.id.msg_qa_listview), Message.class).size() == 4));
        List<String> talk = app.server.talk(me, asker);
        // The tapped answer's text is what the server stores as the third message.
        assertEquals(me + ":" + answer, talk.get(2));
        assertTrue("her next question follows", talk.get(3).startsWith(asker + ":"));
    }

    @Test
    public void theServiceAccountsChatIsReadOnly() throws Exception {
        AppDriver app = AppDriver.launch();
        HomeActivity home = Steps.registerToHome(app, true);
        app.server.call("1", "/msg/sendMsg",
                "{uid:'" + Steps.myId() + "',content:'欢迎来到有缘，请遵守交友规范'}");
        MessageContentActivity chat = openChat(app, home, "1");
        // The whole input area is hidden for uid "1".
        assertEquals(View.GONE, chat.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("欢迎来到有缘，请遵守交友规范", shown(chat).get(0).getContent());
    }
}
