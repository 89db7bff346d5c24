/*
 * Exercises the web page screen and the JavaScript bridge it exposes. Bridge methods are called
 * directly through the Steps helpers page, onPage and fromPage. The tests then check the screens
 * opened, toasts, server records and the script the web view last evaluated. Tests cover page
 * loading, greetings, navigation, loading dialogs and notes, and the input box. They also cover
 * key-value stores, picture and voice upload, payments, SMS, mailbox getters, popups and back
 * handling, and the member data a page can read.
 */
package com.app.ui.activity;

import static com.app.Steps.aWomanGreetedBy;
import static com.app.Steps.bridge;
import static com.app.Steps.fromPage;
import static com.app.Steps.onPage;
import static com.app.Steps.page;
import static com.app.Steps.pickPicture;
import static com.app.Steps.registerToHome;
import static com.app.Steps.serverConfig;
import static com.app.Steps.tab;
import static com.app.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.AppDriver;
import com.app.R;
import com.app.YYApplication;
import com.app.api.YouYuanJavaScripInterface;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.google.gson.Gson;
import com.yy.util.file.FileUtils;
import com.yy.widget.TabFragment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aPurchaseLinkLoadsTheServersPageWithTheBridge() throws Exception {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        tab(app, HomeActivity.HOME_TAB_MY_SPACE);
        app.click(R.id.user_vip_layout);
        app.waitFor(WebViewActivity.class);
        assertEquals("购买vip会员", ((TextView) app.view(R.id.title_name)).getText().toString());
        String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://test.example/page/vip?version=1&fid="));
        // The loaded address is also fetched over HTTP, so the test confirms that the server
        // serves that page and that it carries the unpaid-payment notice.
        assertTrue(fetch(url).contains("在线支付暂不可用，你的账号为未付费状态"));

        YouYuanJavaScripInterface bridge = bridge(app);
        // For each public method of YouYuanJavaScripInterface, the method with the same signature
        // on the bridge's runtime class must carry @JavascriptInterface. The web view exposes only
        // annotated methods to page scripts. A method missing on that class fails through
        // NoSuchMethodException.
        for (Method method : YouYuanJavaScripInterface.class.getMethods()) {
            assertNotNull(method.getName(), bridge.getClass().getMethod(method.getName(), method.getParameterTypes())
                    .getAnnotation(JavascriptInterface.class));
        }
    }

    @Test
    public void aPushedAddressOpensAsAPage() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        // A push-style intent: the from extra set to pushWapUrl and a url extra make Home open
        // that address in the web screen. The loaded URL keeps the address and gains a query
        // string.
        app.start(new Intent(app.top(), HomeActivity.class).putExtra("from", "pushWapUrl")
                .putExtra("url", "http://test.example/page/advert"));
        app.waitFor(WebViewActivity.class);
        String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://test.example/page/advert?"));
    }

    @Test
    public void aPageGreetsTwoMembersOnceEachAndOpensASpace() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        YouYuanJavaScripInterface js = page(app, "advert");
        // Each uid is greeted once. Waiting until the last script mentions the uid means the page
        // received the greeting's callback before the toast is read.
        for (String uid : new String[] {"10012", "10017"}) {
            onPage(app, () -> js.sayHello(uid));
            app.waitUntil(() -> lastScript(app).contains(uid));
            assertEquals("打招呼成功", toast());
        }
        // A second greeting to 10012 through onSayHello is refused. The page gets a sayHello
        // callback with an empty result, and the toast says the greeting was already sent.
        onPage(app, () -> js.onSayHello("10012"));
        app.waitUntil(() -> lastScript(app).endsWith("(\"sayHello\",\"\")"));
        assertEquals("你已经和TA打过招呼了", toast());

        onPage(app, () -> js.enterUserSpace("10017", "小芳", null, false));
        MemberSpaceActivity space = app.waitFor(MemberSpaceActivity.class);
        assertEquals("10017", ((UserBase) space.getIntent().getSerializableExtra("userBase")).getId());
    }

    @Test
    public void navigationGoesToTheAppsScreens() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        YouYuanJavaScripInterface js = page(app, "help");
        // switch2ChangePassword and verifyIdentity each open a screen on top of the page, so back
        // returns to the page each time. A new member is sent to the pre-verification screen
        // instead of straight to verification.
        onPage(app, js::switch2ChangePassword);
        assertTrue(app.top() instanceof SettingUserInfoActivity);
        app.back();
        onPage(app, js::verifyIdentity);
        assertTrue("a new member does the steps first", app.top() instanceof IdtentityAuthBeforeActivity);
        app.back();
        // enterMessageList closes the page and brings Home forward on its message tab, leaving
        // Home as the only activity.
        onPage(app, js::enterMessageList);
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals(HomeActivity.HOME_TAB_MESSAGE, home.getCurrentTabId());
        assertEquals("the page closed", 1, app.activities().size());

        YouYuanJavaScripInterface next = page(app, "help");
        onPage(app, () -> next.jump2tab(1, true));
        // jump2tab replaces the bottom activity with a new Home, so the check compares it against
        // the earlier instance before reading its tab. Tab 1 with true lands on the search tab.
        assertTrue("the home screen is built anew", app.waitUntil(() -> app.activities().get(0) != home));
        assertEquals(HomeActivity.HOME_TAB_SEARCH, ((HomeActivity) app.activities().get(0)).getCurrentTabId());
    }

    @Test
    public void loadingNotesAndTheInputBoxTalkToThePage() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        YouYuanJavaScripInterface js = page(app, "help");
        WebViewActivity screen = (WebViewActivity) app.top();
        onPage(app, () -> js.showLoading("正在加载"));
        assertTrue(screen.getLoadingDialog().isShowing());
        onPage(app, js::hideLoadingArea);
        // After hideLoadingArea the dialog may be dismissed or gone altogether, so both outcomes
        // pass.
        assertTrue(screen.getLoadingDialog() == null || !screen.getLoadingDialog().isShowing());

        // With type 1 the note is JSON holding the text and a url, and clicking it opens that url
        // in a new web screen. With type 0 the note is plain text.
        onPage(app, () -> js.showNote("{\"note\":\"今晚有活动\",\"url\":\"http://test.example/page/advert\"}", 1));
        TextView note = (TextView) app.view(R.id.web_note);
        assertEquals("今晚有活动", note.getText().toString());
        app.click(note);
        assertTrue("type 1 opens a new page", app.top() != screen && app.top() instanceof WebViewActivity);
        app.back();
        onPage(app, () -> js.showNote("系统维护中", 0));
        assertEquals("系统维护中", note.getText().toString());
        onPage(app, js::hideNotice);
        assertEquals(View.GONE, note.getVisibility());

        // The input box shows without its audio control and uses the argument as the hint. Sending
        // empty text only toasts. Sent text goes back to the page as a showInputBox callback.
        onPage(app, () -> js.showInputBox("说点什么"));
        assertEquals(View.VISIBLE, app.view(R.id.web_input_layout).getVisibility());
        assertEquals(View.GONE, app.view(R.id.web_input_audio).getVisibility());
        EditText input = (EditText) app.view(R.id.web_input_edit);
        assertEquals("说点什么", input.getHint().toString());
        app.click(R.id.web_input_send);
        assertEquals("请输入内容", toast());
        input.setText("周末一起爬山");
        app.click(R.id.web_input_send);
        app.run(100);
        assertEquals("if(window.youyuanCallback)youyuanCallback(\"showInputBox\",\"周末一起爬山\")", lastScript(app));
    }

    @Test
    public void localAndTemporaryStoresAreSeparateAndLogOutEndsTheTemporaryOne() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        YouYuanJavaScripInterface js = page(app, "help");
        // Both stores keep one JSON string per key, and the two stores do not share keys. localAdd
        // and tempAdd append to an array under the key. Two object adds give a two-element array,
        // and one plain-text add gives a one-string array.
        onPage(app, () -> {
            js.localPut("city", "\"北京\"");
            js.tempPut("city", "\"上海\"");
            js.localAdd("seen", "{\"uid\":\"10010\"}");
            js.localAdd("seen", "{\"uid\":\"10011\"}");
            js.tempAdd("draft", "你好");
        });
        assertEquals("\"北京\"", fromPage(app, () -> js.localGet("city")));
        assertEquals("\"上海\"", fromPage(app, () -> js.tempGet("city")));
        assertEquals("[{\"uid\":\"10010\"},{\"uid\":\"10011\"}]", fromPage(app, () -> js.localGet("seen")));
        assertEquals("[\"你好\"]", fromPage(app, () -> js.tempGet("draft")));
        onPage(app, () -> js.localDel("city"));
        // A deleted or missing key reads as an empty string, not null.
        assertEquals("", fromPage(app, () -> js.localGet("city")));

        // Logging out leaves only the login screen and empties the temporary store. The local
        // store keeps both seen entries. They are counted by splitting on uid: two matches give
        // three parts, minus one is 2.
        onPage(app, js::logOut);
        app.waitFor(LoginActivity.class);
        assertEquals(1, app.activities().size());
        assertEquals("", fromPage(app, () -> js.tempGet("city")));
        assertEquals("the local store stays", 2, fromPage(app, () -> js.localGet("seen")).split("uid").length - 1);
    }

    @Test
    public void picturesAreUploadedAndDownloadedForThePage() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        YouYuanJavaScripInterface js = page(app, "help");
        // Each upload opens the picker, and pickPicture supplies a solid picture of the given
        // colour. Waiting for the callback name makes sure the upload finished before the server
        // is read. Two uploads give two album images, and the portrait one also becomes the
        // current user's avatar.
        onPage(app, js::uploadUserPortrait);
        pickPicture(app, 0xFF8E24AA);
        app.waitUntil(() -> lastScript(app).contains("uploadUserPortrait"));
        onPage(app, () -> js.uploadImg(3));
        pickPicture(app, 0xFF00897B);
        app.waitUntil(() -> lastScript(app).contains("uploadImg"));
        assertEquals(2, app.server.member(me).getAsJsonArray("listImage").size());
        String avatar = app.server.member(me).getAsJsonObject("image").get("imageUrl").getAsString();
        assertEquals(avatar, YYApplication.getInstance_2().getCurrentUser().getImage().getImageUrl());

        onPage(app, () -> js.imageDownload(avatar));
        // The downloaded picture is found by the last path segment of its URL, so a URL ending in
        // /b.jpg is read back as b.jpg. imageGet returns a file: URI for it and an empty string
        // for an unknown name.
        String saved = avatar.substring(avatar.lastIndexOf('/') + 1);
        assertTrue(fromPage(app, () -> js.imageGet(saved)).startsWith("file:"));
        assertEquals("", fromPage(app, () -> js.imageGet("none.png")));
    }

    @Test
    public void paymentsStayUnpaidAndMessagesGoOutBySms() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        YouYuanJavaScripInterface js = page(app, "vip");
        // With no payment client, hasAlipay is false, wxpay returns -1, and alipay answers the
        // page with resultStatus 4000 and an unpaid toast. The server member never gains an
        // isVipUser field.
        assertFalse(fromPage(app, js::hasAlipay));
        assertEquals(-1, (int) fromPage(app, () -> js.wxpay("order=1")));
        onPage(app, () -> js.alipay("order=2"));
        assertTrue(lastScript(app).contains("resultStatus={4000}"));
        assertEquals("在线支付暂不可用，你的账号为未付费状态", toast());
        assertFalse(app.server.member(me).has("isVipUser"));

        // An app that handles smsto: is installed so sendSMS has a target. The last external
        // intent must carry the number in its data and the text as sms_body.
        AppDriver.install(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")), "com.example.messages");
        onPage(app, () -> js.sendSMS("10086", "查询余额"));
        app.step();
        Intent sms = app.external.get(app.external.size() - 1);
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("查询余额", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theMailGettersReadTwoGreetingsFromTheMailbox() {
        AppDriver app = AppDriver.launch();
        List<String> greeters = aWomanGreetedBy(app, 2);
        YouYuanJavaScripInterface js = page(app, "help");
        // Polled until the greeting count reaches 2, then checked against getNum2 and the greeter
        // list.
        assertTrue(app.waitUntil(() -> fromPage(app, js::getSayhelloNum) == 2));
        assertEquals(2, (int) fromPage(app, () -> js.getNum2("5")));
        String members = fromPage(app, () -> js.getSayHellos("0", 5));
        assertTrue(members, members.contains(greeters.get(0)) && members.contains(greeters.get(1)));

        // getMailList pages by box id. A null start with limit 1 gives the first box. Passing that
        // box's id gives the boxes after it, here only the other greeter's box.
        MsgBox[] first = new Gson().fromJson(fromPage(app, () -> js.getMailList(null, 0, 1)), MsgBox[].class);
        assertEquals("the limit holds", 1, first.length);
        MsgBox[] after = new Gson().fromJson(fromPage(app, () -> js.getMailList(first[0].getId(), 0, 5)), MsgBox[].class);
        assertEquals(1, after.length);
        assertTrue(!after[0].getUid().equals(first[0].getUid()));
        // Once the first box is marked read, exactly one unread box remains. getNextMail with an
        // empty id returns the other greeter's box first.
        onPage(app, () -> js.mailRead(first[0].getId()));
        assertTrue(app.waitUntil(() -> fromPage(app, () -> js.getUnreadMailListNum(10)) == 1));
        assertEquals(after[0].getUid(), new Gson().fromJson(fromPage(app, () -> js.getNextMail("", 5)), MsgBox[].class)[0].getUid());
    }

    @Test
    public void aPopupClosesFirstAndTheBackKeyFollowsThePage() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        YouYuanJavaScripInterface js = page(app, "help");
        WebViewActivity screen = (WebViewActivity) app.top();
        // The back key closes a popup before the page, which isPop reports as 1 then 0. With
        // forbidBack set, back leaves the screen in place. setBackFlag(false) hides the title
        // bar's back button. refreshFunction with 2 still returns to Home.
        onPage(app, () -> js.showPopup("http://test.example/page/advert"));
        assertEquals(1, (int) fromPage(app, js::isPop));
        app.back();
        assertEquals(0, (int) fromPage(app, js::isPop));
        onPage(app, () -> js.forbidBack(true));
        app.back();
        assertTrue(app.top() == screen);
        onPage(app, () -> js.setBackFlag(false));
        assertEquals(View.GONE, app.view(R.id.btn_left).getVisibility());
        onPage(app, () -> js.refreshFunction("2"));
        assertTrue("2 goes back even so", app.top() instanceof HomeActivity);
    }

    @Test
    public void aVoiceGoesToThePagesMemberOrBecomesTheGreeting() throws Exception {
        AppDriver app = AppDriver.launch();
        registerToHome(app, false);
        // A small file with an AMR header is written into the cache's voice folder and uploaded
        // from its path.
        File saved = new File(FileUtils.getDiskCacheDir(app.top()), "voice");
        saved.mkdirs();
        File voice = File.createTempFile("voice", ".amr", saved);
        Files.write(voice.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        YouYuanJavaScripInterface js = page(app, "help");
        // With a destination uid set, the voice is sent to that member. With an empty one it
        // becomes the user's voice greeting: the page gets back an http address ending in .amr and
        // the server config gains a voice URL. A missing file only toasts.
        onPage(app, () -> js.destUid("10018"));
        onPage(app, () -> js.audioUpload(voice.getPath()));
        assertTrue(app.waitUntil(() -> "发送成功".equals(toast())));
        onPage(app, () -> js.destUid(""));
        onPage(app, () -> js.audioUpload(voice.getPath()));
        assertTrue(app.waitUntil(() -> "语音招呼上传成功".equals(toast())));
        app.step();
        assertTrue(lastScript(app).contains("(\"audioUpload\",\"http:") && lastScript(app).endsWith(".amr\")"));
        assertNotNull(serverConfig(app).getReplyCfg().getVoiceUrl());
        onPage(app, () -> js.audioUpload(voice.getPath() + ".gone"));
        assertEquals("语音文件丢失，请重新录制", toast());
    }

    @Test
    public void thePageReadsTheMembersDataAndDistances() {
        AppDriver app = AppDriver.launch();
        registerToHome(app, true);
        String me = YYApplication.getInstance_2().getCurrentUser().getId();
        YouYuanJavaScripInterface js = page(app, "help");
        // getLoaclUserInfo picks a field by number: 1 gives the gender label, 3 gives "0", 5 gives
        // the user id, and the unknown 9 gives null.
        assertEquals("男士", fromPage(app, () -> js.getLoaclUserInfo(1)));
        assertEquals("0", fromPage(app, () -> js.getLoaclUserInfo(3)));
        assertEquals(me, fromPage(app, () -> js.getLoaclUserInfo(5)));
        assertEquals(null, fromPage(app, () -> js.getLoaclUserInfo(9)));
        assertTrue(fromPage(app, js::getClientData).contains("\"uid\":\"" + me + "\""));
        assertEquals("1000", fromPage(app, () -> js.getEnv("fid")));
        assertEquals("no Alipay client", "", fromPage(app, () -> js.getEnv(YouYuanJavaScripInterface.ENV_KEY_ALIPAY_TYPE)));
        // getDistance takes two "lat,lng" strings and returns the distance as a two-decimal
        // string. Text that is not a coordinate pair gives an empty string.
        assertEquals("1068.07", fromPage(app, () -> js.getDistance("39.91,116.40", "31.23,121.47")));
        assertEquals("", fromPage(app, () -> js.getDistance("北京", "31.23,121.47")));
    }

    /**
     * Returns an empty string before any script has been evaluated, so the polled contains and
     * endsWith checks need no null check.
     */
    private static String lastScript(AppDriver app) {
        String script = shadowOf((WebView) app.view(R.id.webview)).getLastEvaluatedJavascript();
        return script != null ? script : "";
    }

    /**
     * Asserts a 200 status, then reads the whole body. The \A delimiter matches only at the start
     * of input, so next() returns everything as one token.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
