package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.app.AppDriver;
import com.app.Answer;
import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.LoginRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.LoginResponse;
import com.app.model.response.MyInfoResponse;
import com.app.model.response.RegisterResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendMsgResponse;
import com.yy.BasePreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RequestApiData and RequestManager against the server stand-in, as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiDataServerTest {
    private AppDriver app;
    private RequestApiData api;

    /**
     * Each test gets a fresh driver, while RequestApiData comes from getInstance, so all tests
     * share that one instance.
     */
    @Before
    public void setUp() {
        app = new AppDriver();
        api = RequestApiData.getInstance();
    }

    /**
     * Registers with this age and gender and awaits a success; the returned user carries the
     * account and password that later login calls need.
     */
    private User register(int age, int gender) {
        Answer answer = new Answer();
        api.register(new RegisterRequest(age, gender), RegisterResponse.class, answer);
        return answer.<RegisterResponse>await(app).getUser();
    }

    /**
     * Unlike register, this waits only until the answer is done and returns the Answer itself, so
     * a test can read a failure's message and code as well as await a success.
     */
    private Answer login(String account, String password) {
        Answer answer = new Answer();
        api.login(new LoginRequest(account, password, 0), LoginResponse.class, answer);
        app.waitUntil(() -> answer.done);
        return answer;
    }

    /**
     * Reads the message-box list as whoever holds the session now and returns the box whose user
     * id is uid; if none matches, the test fails.
     */
    private MsgBox boxFrom(String uid) {
        Answer answer = new Answer();
        api.getMsgBoxList(new GetMsgBoxListRequest(1, 20), GetMsgBoxListResponse.class, answer);
        for (MsgBox box : answer.<GetMsgBoxListResponse>await(app).getListMsgBox()) {
            if (uid.equals(box.getUserBase().getId())) {
                return box;
            }
        }
        throw new AssertionError("no box from " + uid);
    }

    @Test
    public void aRegisteredMemberLogsInWithTheReturnedAccountAndPassword() {
        User me = register(26, 0);
        // Registering has already stored a token; it is kept here to show that login replaces it.
        String registerToken = BasePreferences.getInstance().getUserToken();
        LoginResponse login = login(me.getAccount(), me.getPassword()).await(app);
        assertEquals(me.getId(), login.getUser().getId());
        assertNotEquals(registerToken, login.getToken());
        assertEquals(login.getToken(), BasePreferences.getInstance().getUserToken());
        Answer info = new Answer();
        // myInfo is sent without an account, so the matching account proves the server ties the
        // stored token to this member.
        api.myInfo(MyInfoResponse.class, info);
        assertEquals("the server knows the session", me.getAccount(),
                info.<MyInfoResponse>await(app).getUser().getAccount());
    }

    @Test
    public void twoMembersGreetAndWriteAndSeeItInTheirMailboxes() {
        // The woman registers last, so the session is hers and the greeting and letter below go
        // from her to the man.
        User man = register(30, 0);
        User woman = register(27, 1);
        Answer hello = new Answer();
        api.sayHello(new SayHelloRequest(man.getId(), 3), SayHelloResponse.class, hello);
        assertEquals(1, hello.<SayHelloResponse>await(app).getIsSucceed());
        Answer sent = new Answer();
        api.sendMsg(new SendMsgRequest(man.getId(), "你好，认识一下吧", "0"), SendMsgResponse.class, sent);
        assertEquals(1, sent.<SendMsgResponse>await(app).getIsSucceed());

        // Logging in as the man switches the session, so the box list is read as his.
        login(man.getAccount(), man.getPassword()).await(app);
        MsgBox box = boxFrom(woman.getId());
        assertEquals("你好，认识一下吧", box.getMsg());
        assertEquals(0, box.getIsRead());
        Answer reply = new Answer();
        api.sendMsg(new SendMsgRequest(woman.getId(), "你好，很高兴认识你", "0"), SendMsgResponse.class, reply);
        reply.await(app);
        Answer conversation = new Answer();
        api.getMsgList(new GetMsgListRequest(woman.getId(), ""), GetMsgListResponse.class, conversation);
        List<String> contents = new ArrayList<>();
        for (Message m : conversation.<GetMsgListResponse>await(app).getListMsg()) {
            contents.add(m.getContent());
        }
        // Two letters were written, yet three entries come back: the greeting counts as well, and
        // its content is not checked.
        assertEquals(3, contents.size());
        assertTrue(contents.containsAll(Arrays.asList("你好，认识一下吧", "你好，很高兴认识你")));

        // Back in the woman's session, her box from the man shows his reply as its latest message.
        login(woman.getAccount(), woman.getPassword()).await(app);
        assertEquals("你好，很高兴认识你", boxFrom(man.getId()).getMsg());
    }

    @Test
    public void aWrongPasswordFailsWithTheServersMessage() {
        User me = register(25, 1);
        String token = BasePreferences.getInstance().getUserToken();
        // An extra digit makes the password wrong; login still returns once the answer is done,
        // whatever the outcome.
        Answer login = login(me.getAccount(), me.getPassword() + "0");
        assertTrue(login.done);
        assertEquals("账号或密码错误", login.msg);
        assertEquals(-1, login.code);
        // The failed login must leave the token from registration untouched.
        assertEquals("the session stays", token, BasePreferences.getInstance().getUserToken());
    }
}
