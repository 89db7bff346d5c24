/*
 * Robolectric tests of RequestManager.post and cancelAll against LocalServer, a local server whose
 * answers are set per path and whose received requests are read back in order with next(). Answer
 * collects the callback: the started path, the parsed reply or the error code and message, and
 * whether delivery ran on the main looper. The tests check the path, query and body a request
 * carries with and without a session, the offline and server-error failures, and which tags
 * cancelAll matches.
 */
package com.yy.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.AppDriver;
import com.app.Answer;
import com.app.LocalServer;
import com.yy.BaseApplication;
import com.yy.BasePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * Request object; its two fields are expected back inside the decoded JSON body.
     */
    static class Query {
        String name = "小明";
        int page = 3;
    }

    /**
     * Reply type that the answer's JSON is parsed into.
     */
    static class Reply {
        String name;
        int count;
    }

    private AppDriver app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        // setUp makes a new server for each test, so the old one is stopped here.
        server.stop();
    }

    @Test
    public void postsToTheSessionPathWithTokenAndAuthAndDeliversTheParsedAnswerOnTheMainThread() throws Exception {
        server.answer("/user/find", 200, "{\"name\":\"小红\",\"count\":2}");
        Answer first = new Answer();
        // The tag has the name-dash-path form that cancelAll matches on.
        RequestManager.post("/user/find", new Query(), Reply.class, first, "Page-/user/find");
        Reply reply = first.await(app);
        assertEquals("/user/find", first.started);
        assertTrue("delivered on the main looper", first.onMain);
        assertEquals("小红", reply.name);
        assertEquals(2, reply.count);
        LocalServer.Seen seen = server.next();
        // Without a session, the path is prefixed with "(unknown)" and gets the .gy suffix;
        // without a token there is no query string at all.
        assertEquals("/(unknown)/user/find.gy", seen.path);
        assertNull("no token, no auth", seen.query);
        // The raw body starts with %7B, the URL encoding of an opening brace, while body holds it
        // decoded as JSON, with platformInfo added beside the query's fields.
        assertTrue("the body is URL-encoded", seen.rawBody.startsWith("%7B"));
        assertEquals("小明", seen.body.getString("name"));
        assertEquals(3, seen.body.getInt("page"));
        assertEquals("1000", seen.body.getJSONObject("platformInfo").getString("fid"));

        BasePreferences.getInstance().setSessionId("s1");
        BasePreferences.getInstance().setUserToken("tk");
        Answer second = new Answer();
        // The path already ends in .gy, so the suffix is not doubled; a null body and a null tag
        // are accepted.
        RequestManager.post("/user/find.gy", null, Reply.class, second, null);
        second.await(app);
        seen = server.next();
        assertEquals("the suffix is added once", "/(s1)/user/find.gy", seen.path);
        // With a session and token set, the query carries the token followed by two fixed
        // parameters.
        assertEquals("token=tk&oh=b04891898489a7ba4177e605aae44907&ov=0.1", seen.query);
        assertEquals("3", seen.body.getJSONObject("platformInfo").getString("platform"));
    }

    @Test
    public void failuresReachTheCallbackWithTheServersCodeOrOffline10002() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The shadow reports a disconnected Wi-Fi network, so post fails before sending, calling
        // back at once with code 10002.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Answer offline = new Answer();
        RequestManager.post("/msg/offline", null, Reply.class, offline, "Page-/msg/offline");
        assertTrue("fails at once", offline.done);
        assertEquals("/msg/offline", offline.started);
        assertEquals(10002, offline.code);
        assertEquals("网络连接失败，请检查网络是否可用", offline.msg);

        // The saved network info is restored so that the next request is sent.
        shadowOf(cm).setActiveNetworkInfo(connected);
        server.answer("/user/login", 400, "{\"errorCode\":-1,\"errorMsg\":\"账号或密码错误\"}");
        Answer refused = new Answer();
        // On status 400, the body's errorCode and errorMsg reach the callback; a null reply class
        // is allowed.
        RequestManager.post("/user/login", null, null, refused, null);
        assertTrue(app.waitUntil(() -> refused.done));
        assertEquals(-1, refused.code);
        assertEquals("账号或密码错误", refused.msg);
        // The first request the server saw is the login one, which shows the offline call sent
        // nothing.
        assertEquals("nothing was sent offline", "/(unknown)/user/login.gy", server.next().path);
    }

    @Test
    public void cancelAllCancelsOnlyTheNameDashPathTagsOfThatName() {
        // Only the first two tags, with exactly "Page" before the first dash, are expected to be
        // cancelled; "Pages-/c", "Page-/d-e" and the bare "Page" are not.
        String[] tags = {"Page-/a", "Page-/b", "Pages-/c", "Page-/d-e", "Page"};
        Answer[] answers = new Answer[tags.length];
        for (int i = 0; i < tags.length; i++) {
            answers[i] = new Answer();
            RequestManager.post("/x", null, null, answers[i], tags[i]);
        }
        RequestManager.cancelAll("Page");
        // The uncancelled requests complete with the server's answer for /x, seen here as {}; the
        // extra run gives the cancelled ones time to call back, and neither does.
        assertTrue(app.waitUntil(() -> answers[2].done && answers[3].done && answers[4].done));
        app.run(300);
        assertFalse(answers[0].done);
        assertFalse(answers[1].done);
        assertEquals("{}", answers[2].response);
    }
}
