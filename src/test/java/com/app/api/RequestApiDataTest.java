/*
 * Tests RequestApiData against a LocalServer that returns canned answers and records each request
 * it receives. Each test registers an answer for a path and fires the call with an Answer
 * callback. The AppDriver then blocks until the callback finishes, and the test reads the recorded
 * requests in arrival order with server.next(). setUp creates a fresh server for every test, and
 * tearDown stops it so that answers and recorded requests do not carry over into the next test.
 */
package com.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.AppDriver;
import com.app.Answer;
import com.app.LocalServer;
import com.app.YYApplication;
import com.app.model.request.LoginRequest;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.LoginResponse;
import com.yy.BasePreferences;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestApiDataTest {
    private AppDriver app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheSessionAndTokenThatLaterRequestsCarry() throws Exception {
        // The answer supplies a token, a session id and a user id. The test checks each of these
        // in the preferences and in the request that follows the login.
        server.answer("/user/login", 200, "{\"token\":\"tk1\",\"sessionId\":\"s1\",\"user\":{\"id\":\"77\",\"gender\":1}}");
        Answer login = new Answer();
        RequestApiData.getInstance().login(new LoginRequest("3000001", "123456", 0), LoginResponse.class, login);
        LoginResponse response = login.await(app);
        assertEquals("tk1", response.getToken());
        LocalServer.Seen seen = server.next();
        assertEquals("/(unknown)/user/login.gy", seen.path);
        assertEquals("3000001", seen.body.getString("account"));
        assertEquals("123456", seen.body.getString("password"));
        // The client adds platformInfo to the body itself, since the LoginRequest here only takes
        // the account, password and a number.
        assertEquals("1", seen.body.getJSONObject("platformInfo").getString("version"));

        BasePreferences preferences = BasePreferences.getInstance();
        assertEquals("tk1", preferences.getUserToken());
        assertEquals("s1", preferences.getSessionId());
        assertEquals("77", preferences.getUserId());
        assertEquals("77", YYApplication.getInstance().getCurrentUser().getId());
        // The second recorded request is one the login sets off. It shows that the new session id
        // goes into the path and the token goes into the query.
        seen = server.next();
        assertEquals("the configuration is loaded for the new session", "/(s1)/setting/getConfigInfo.gy", seen.path);
        assertTrue(seen.query, seen.query.startsWith("token=tk1&oh="));
    }

    @Test
    public void anInvalidTokenAnswerAsksTheAppToLogInAgain() {
        // The failure carries both HTTP 401 and errorCode -99 in the body.
        server.answer("/setting/checkVersion", 401, "{\"errorCode\":-99,\"errorMsg\":\"登录已失效\"}");
        Answer check = new Answer();
        RequestApiData.getInstance().checkVersion(CheckVersionResponse.class, check);
        // The test waits on check.done rather than on await, because a failed call delivers a code
        // and no response object.
        assertTrue(app.waitUntil(() -> check.done));
        assertEquals(-99, check.code);
        // Exactly one broadcast must be sent, and its errorMsg extra must pass through the
        // server's message unchanged.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.yy.RESET_LOGIN", sent.get(0).getAction());
        assertEquals("登录已失效", sent.get(0).getStringExtra("errorMsg"));
    }
}
