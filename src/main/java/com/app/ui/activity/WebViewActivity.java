/*
 * Hosts a web page and gives it a JavaScript bridge through which it drives native features. These
 * include navigation between pages and screens, a text and voice input bar, audio playback and
 * upload, downloads, picture uploads, greetings, payments, two key-value stores, and reads of the
 * local message database. Bridge methods that touch views, start screens or send requests post
 * that work through onUi, which drops it once the activity is finishing. Answers that are ready at
 * once are returned directly. Answers that depend on a request or on user input are pushed back by
 * callPage as youyuanCallback(name, value), where "" means failure. Database reads are made
 * synchronous for the page by DbAnswer.
 */
package com.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.api.YouYuanJavaScripInterface;
import com.app.db.YouYuanDb;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordStatus;
import com.app.event.SayHelloEvent;
import com.app.event.UploadUserImageEvent;
import com.app.model.Image;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.RecordMsgReadRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.request.SetReplyVoiceRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.RecordMsgReadResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SendVoiceMsgResponse;
import com.app.model.response.SetReplyResponse;
import com.app.model.response.UploadImgResponse;
import com.app.service.DownloadService;
import com.app.ui.MediaPlayerActivity;
import com.app.util.Billing;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.RecordVoiceDialog;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shows the page of the "url" extra under the "title" extra; back walks the page history first.
 * The page reaches the app through the bridge registered under YYApplication.jsInterfaceName().
 */
public class WebViewActivity extends MediaPlayerActivity {

    /** The page's global function that gets the results which come later: youyuanCallback(name, value). */
    private static final String PAGE_CALLBACK = "youyuanCallback";
    /**
     * Names of the SharedPreferences files behind the local* and temp* bridge calls. The local
     * file persists, while the temp file is emptied once per process and on logOut.
     */
    private static final String LOCAL_STORE = "web_local";
    private static final String TEMP_STORE = "web_temp";
    /** The temporary store lasts one run of the app. */
    private static boolean isTempStoreCleared = false;

    private WebView webView;
    private ActionBarFragment actionBarFragment;
    private TextView noteView;
    private View inputLayout;
    private EditText inputEdit;
    private Button audioButton;
    private Dialog popup;
    private RecordVoiceDialog voiceDialog;
    /**
     * Base name of the latest input-bar recording. audioUpload uses it to accept that file and to
     * pick up voiceTime.
     */
    private String voiceName;
    private long voiceTime;
    /**
     * Member id the page set through destUid(). When non-empty, audioUpload sends a voice message
     * to that member instead of setting the voice greeting, and the next-person button hands it
     * back to the page.
     */
    private String destUid;
    /**
     * Tracks page loads in both the main view and any popup, since setUp installs the same kind of
     * client on each.
     */
    private boolean isLoading = false;
    /**
     * While true, the back key and the action bar back button do nothing, except that an open
     * popup is still closed.
     */
    private boolean isBackForbidden = false;
    /**
     * While false, audioPlay ignores requests; the page changes it through setAudio.
     */
    private boolean isVoiceOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);
        EventBusHelper.getDefault().register(this);
        // The static flag makes only the first WebViewActivity created in a process clear the temp
        // store, so later screens see what earlier pages stored.
        if (!isTempStoreCleared) {
            getSharedPreferences(TEMP_STORE, Context.MODE_PRIVATE).edit().clear().commit();
            isTempStoreCleared = true;
        }
        actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the app name is shown.
        actionBarFragment.setTitleName(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action bar button goes through onBackPressed, so it follows the same
                        // order as the back key.
                        onBackPressed();
                    }
                });
        noteView = (TextView) findViewById(R.id.web_note);
        inputLayout = findViewById(R.id.web_input_layout);
        inputEdit = (EditText) findViewById(R.id.web_input_edit);
        audioButton = (Button) findViewById(R.id.web_input_audio);
        findViewById(R.id.web_input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString().trim();
                if (StringUtils.isEmpty(text)) {
                    Tools.showToast(R.string.str_input_content);
                } else {
                    inputEdit.setText("");
                    hideKeyboard();
                    // The typed text goes to the page as a showInputBox callback; the bar itself
                    // stays visible.
                    callPage("showInputBox", text);
                }
            }
        });
        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The dialog is created on first use, which is why the release handler and
                    // onDestroy check it for null.
                    if (voiceDialog == null) {
                        voiceDialog = new RecordVoiceDialog(WebViewActivity.this);
                    }
                    User user = YYApplication.getInstance_2().getCurrentUser();
                    // The web_ prefix keeps these names apart from TranscribeVoiceActivity's
                    // reply_ names, so each screen accepts only its own recordings.
                    voiceName = "web_" + (user != null ? user.getId() : "") + "_" + System.currentTimeMillis();
                    voiceDialog.show(voiceName);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (voiceDialog != null && voiceDialog.isShowing()) {
                        voiceDialog.dismiss();
                    }
                }
                return true;
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        setUp(webView);
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isEmpty(url)) {
            // Every URL this class loads into a WebView goes through getUrlPlatformInfo first.
            webView.loadUrl(YYApplication.getInstance().getUrlPlatformInfo(url));
        }
    }

    private void setUp(WebView view) {
        // JavaScript and DOM storage are enabled for both the main page and popups, since both go
        // through setUp.
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
            }
        });
        // Each view gets its own bridge instance. JsBridge keeps no fields, so all instances act
        // on the same activity state.
        view.addJavascriptInterface(new JsBridge(), YYApplication.getInstance().jsInterfaceName());
    }

    @Override
    public void onBackPressed() {
        // The order is: an open popup closes first, even when back is forbidden; then a forbidden
        // back is ignored; then the page history is walked; only then does the screen close.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (isBackForbidden) {
            return;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no recording event arriving during teardown starts an upload.
        EventBusHelper.getDefault().unregister(this);
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.cancel();
        }
        if (popup != null) {
            popup.dismiss();
        }
        if (webView != null) {
            // webView is set to null; callPage checks it, so results that arrive after destroy are
            // dropped.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void onEventMainThread(EventRecordComplete event) {
        // Only recordings started from this screen's input bar are uploaded. voiceTime is stored
        // first because audioUpload reads it.
        if (voiceName != null && event.filePath != null && event.filePath.contains(voiceName)) {
            voiceTime = event.timeLength;
            // A fresh bridge instance works here because JsBridge holds no state of its own.
            new JsBridge().audioUpload(event.filePath);
        }
    }

    public void onEventMainThread(EventRecordStatus event) {
        Tools.showToast(event.msg);
    }

    /** Hands a result to the page's youyuanCallback(name, value). */
    private void callPage(final String name, final String value) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // JSONObject.quote turns both arguments into quoted JS string literals with
                    // quotes and newlines escaped, and a null value is sent as "". For example,
                    // name sayHello with value 42 runs
                    // if(window.youyuanCallback)youyuanCallback("sayHello","42"). The guard means
                    // a page without the function simply gets nothing.
                    webView.evaluateJavascript("if(window." + PAGE_CALLBACK + ")" + PAGE_CALLBACK + "("
                            + JSONObject.quote(name) + "," + JSONObject.quote(value != null ? value : "") + ")", null);
                }
            }
        });
    }

    private void onUi(Runnable task) {
        // Tasks posted once the activity is finishing are dropped without running.
        if (!isFinishing()) {
            runOnUiThread(task);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    /**
     * Builds the intent on the calling thread and starts it on the main thread. from and userBase
     * are added only when non-null, and flags of 0 sets no flags.
     */
    private void open(Class<?> cls, String from, UserBase userBase, int flags) {
        final Intent intent = new Intent(mContext, cls);
        if (from != null) {
            intent.putExtra("from", from);
        }
        if (userBase != null) {
            intent.putExtra("userBase", userBase);
        }
        intent.setFlags(flags);
        onUi(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        });
    }

    private void toast(final String text) {
        onUi(new Runnable() {
            @Override
            public void run() {
                Tools.showToast(text);
            }
        });
    }

    /**
     * Builds a minimal UserBase for opening a member screen; the head URL becomes the thumbnail
     * only when it is non-empty.
     */
    private static UserBase member(String uid, String nickName, String head) {
        UserBase userBase = new UserBase();
        userBase.setId(uid);
        userBase.setNickName(nickName);
        if (!StringUtils.isEmpty(head)) {
            Image image = new Image();
            image.setThumbnailUrl(head);
            userBase.setImage(image);
        }
        return userBase;
    }

    /** Downloads into the cache folder dir; the local path, or "" when it fails. */
    private String save(String url, String dir) {
        // Runs on the calling thread, so a bridge call waits here until the download finishes; the
        // listener never cancels.
        try {
            return DownloadService.download(url, new File(FileUtils.getDiskCacheDir(this), dir),
                    new DownloadService.DownloadListener() {
                        @Override
                        public void onProgress(int percent) {
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }
                    }).getAbsolutePath();
        } catch (IOException e) {
            if (LogUtils.DEBUG) {
                LogUtils.e("下载失败 " + url + " " + e);
            }
            // The empty path is the failure signal that the page receives through callPage.
            return "";
        }
    }

    /** Whether the file lies directly in the cache folder dir. */
    private boolean isSaved(File file, String dir) {
        try {
            // Canonical forms resolve .. and links before comparing parents. For example,
            // cache/voice/a.amr counts, while cache/voice/x/a.amr or cache/voice/../a.amr does
            // not.
            return new File(FileUtils.getDiskCacheDir(this), dir).getCanonicalFile()
                    .equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads a picture that the member picks: 1 as the avatar, otherwise into the album. */
    private void pickAndUpload(final int isMain, final String name) {
        // isMain is also the upload type passed to UploadImgRequest. It is 1 from
        // uploadUserPortrait and 0 from uploadImg, and it chooses the dialog's mode and flag.
        showInsertPictureDialog(isMain == 1 ? 1 : 2, isMain == 1, new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if (StringUtils.isEmpty(imagePath)) {
                    return;
                }
                try {
                    RequestApiData.getInstance().uploadImg(new UploadImgRequest(isMain,
                                    new FileInputStream(imagePath), FileUtils.getFileExtName(imagePath)),
                            UploadImgResponse.class, new Callback(name) {
                                @Override
                                public void onSuccess(String apiName, Object object) {
                                    dismissLoadingDialog();
                                    Image image = object instanceof UploadImgResponse
                                            ? ((UploadImgResponse) object).getImage() : null;
                                    User user = YYApplication.getInstance_2().getCurrentUser();
                                    // Without an image or a current user, the page gets no
                                    // callback at all.
                                    if (image == null || user == null) {
                                        return;
                                    }
                                    if (isMain == 1) {
                                        user.setImage(image);
                                        // The avatar is also written to preferences and announced
                                        // on the event bus for other screens.
                                        YYPreferences.getInstance_2().setHeadUrl(image.getThumbnailUrl());
                                        EventBusHelper.getDefault().post(new UploadUserImageEvent(true));
                                    } else {
                                        // Album pictures are put at the front of the user's list,
                                        // and a missing list is created.
                                        List<Image> images = user.getListImage() != null ? user.getListImage()
                                                : new ArrayList<Image>();
                                        images.add(0, image);
                                        user.setListImage(images);
                                    }
                                    Tools.showToast("上传成功");
                                    // The page receives the full image URL, while preferences keep
                                    // the thumbnail URL.
                                    callPage(name, image.getImageUrl());
                                }
                            });
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened gets a toast but no callback to the page.
                    Tools.showToast("上传失败");
                }
            }
        });
    }

    /** A request's answers: a loading dialog while it runs, the server's message when it fails. */
    private abstract class Callback implements NewHttpResponeCallBack {
        /**
         * Callback name under which failure is reported to the page with ""; subclasses report
         * success under the same name.
         */
        private final String name;

        Callback(String name) {
            this.name = name;
        }

        @Override
        public void onResponeStart(String apiName) {
            showLoadingDialog("请稍后...");
        }

        @Override
        public void onLoading(String apiName, long count, long current) {
        }

        @Override
        public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
            dismissLoadingDialog();
            Tools.showToast(StringUtils.isEmpty(strMsg) ? "加载失败" : strMsg);
            // The page hears back on failure too, with an empty value.
            callPage(name, "");
        }
    }

    /** Waits on the bridge thread for an answer of the local database; fallback on the main thread. */
    private static class DbAnswer<T> implements YouYuanDb.IGetDBCallBack<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Written on the database's callback thread and read only after the latch opens or the
         * wait times out.
         */
        private T value;

        @Override
        public void callBack(T result) {
            value = result;
            latch.countDown();
        }

        T await(T fallback) {
            // On the main thread there is no waiting: the fallback is returned at once, whatever
            // the database later answers.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return fallback;
            }
            try {
                // Waits at most 5 seconds. On timeout, or with a null result, the fallback is
                // returned; a count arriving after 6 seconds, for example, makes getNum2 return 0.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the calling thread can still see it.
                Thread.currentThread().interrupt();
            }
            return value != null ? value : fallback;
        }
    }

    /** The unread mail boxes, newest first, at most limit of them, after the box lastId if it is given. */
    private List<MsgBox> unreadMail(String lastId, int limit) {
        DbAnswer<List<MsgBox>> answer = new DbAnswer<List<MsgBox>>();
        // Only page 1 with up to 100 boxes is read, so later boxes are never considered.
        YouYuanDb.getInstance().getAllMsgBoxList(1, 100, answer);
        List<MsgBox> unread = new ArrayList<MsgBox>();
        // Without lastId, collection starts at the first box.
        boolean isAfterLast = StringUtils.isEmpty(lastId);
        for (MsgBox box : answer.await(new ArrayList<MsgBox>())) {
            // Read boxes are skipped, but they still move the search past lastId.
            if (box.getIsRead() == 0 && isAfterLast && unread.size() < limit) {
                unread.add(box);
            }
            // Set after the check, so the box lastId itself is excluded and only boxes after it
            // count. For example, with boxes A, B, C, lastId A and limit 1, the result is the
            // first unread box among B and C.
            isAfterLast |= box.getId() != null && box.getId().equals(lastId);
        }
        return unread;
    }

    /**
     * The bridge the pages call. Page calls come on the WebView's own thread: screen and network
     * work goes to the main thread, and results that come later go to the page's youyuanCallback.
     */
    private class JsBridge implements YouYuanJavaScripInterface {

        /**
         * getSharedPreferences returns the same cached instance for a name, so fetching it on each
         * call costs little.
         */
        private SharedPreferences store(boolean isTemp) {
            return getSharedPreferences(isTemp ? TEMP_STORE : LOCAL_STORE, Context.MODE_PRIVATE);
        }

        /** Adds the value to the list kept at the address. */
        private void add(boolean isTemp, String address, String jsonstr) {
            JSONArray list;
            try {
                // A missing value, or one that is not a JSON array, at the address starts a new
                // list.
                list = new JSONArray(store(isTemp).getString(address, "[]"));
            } catch (JSONException e) {
                list = new JSONArray();
            }
            try {
                // A value that parses is stored as JSON and anything else as a string. For
                // example, {"a":1} appends an object and 5 appends a number.
                list.put(new JSONTokener(jsonstr).nextValue());
            } catch (JSONException e) {
                list.put(jsonstr);
            }
            // commit writes to disk before returning, on the calling bridge thread.
            store(isTemp).edit().putString(address, list.toString()).commit();
        }

        @JavascriptInterface
        @Override
        public boolean isFreshing() {
            // True between onPageStarted and onPageFinished of any view using this activity's
            // client.
            return isLoading;
        }

        @JavascriptInterface
        @Override
        public void showPage(final String url) {
            loadPage(url, 0);
        }

        @JavascriptInterface
        @Override
        public void clientGoBack() {
            clientGoBack(false);
        }

        @JavascriptInterface
        @Override
        public void clientGoBack(final boolean isInit) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // isInit also hides the keyboard before going back.
                    if (isInit) {
                        hideKeyboard();
                    }
                    // With no page history left, the screen closes.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /** type 1 opens the url as a new page, any other type loads it in this one. */
        @JavascriptInterface
        @Override
        public void loadPage(final String url, final int type) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    if (type == 1) {
                        // The new screen reuses this screen's title extra.
                        showWebViewActivity(url, getIntent().getStringExtra("title"));
                    } else {
                        webView.loadUrl(YYApplication.getInstance().getUrlPlatformInfo(url));
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void download(final String url, String filename, String type) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty(url)) {
                        // Only the trimmed URL is passed on, as the url extra of DownloadService.
                        Intent intent = new Intent(mContext, DownloadService.class);
                        intent.putExtra("url", url.trim());
                        startService(intent);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showInputBox(String waterMark) {
            // Opens a text-only bar, with the audio button hidden and its text left as it was.
            showAudioInputBox(false, null, waterMark);
        }

        @JavascriptInterface
        @Override
        public void showAudioInputBox(final boolean needAudioBtn, final String audioTips, final String waterMarkword) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // Each call resets the hint and the audio button's visibility; empty tips keep
                    // the previous button text.
                    inputEdit.setHint(waterMarkword);
                    audioButton.setVisibility(needAudioBtn ? View.VISIBLE : View.GONE);
                    if (!StringUtils.isEmpty(audioTips)) {
                        audioButton.setText(audioTips);
                    }
                    inputLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void audioPlay(final String prefix) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // Nothing plays when muted by setAudio(false) or when the prefix is empty.
                    if (isVoiceOn && !StringUtils.isEmpty(prefix)) {
                        play(prefix, null);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void audioDownload(String audio) {
            // Blocks the bridge call until the download ends, then reports the local path, or "",
            // through callPage.
            callPage("audioDownload", save(audio, "voice"));
        }

        /** Sends the recorded file to the page's member (destUid), or makes it the voice greeting. */
        @JavascriptInterface
        @Override
        public void audioUpload(final String audio) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    File file = new File(audio);
                    FileInputStream in;
                    // Only the latest input-bar recording, or a file that audioDownload saved
                    // directly in the voice folder, may be sent. Any other path gets the
                    // missing-file toast and no callback.
                    if (!(voiceName != null && file.getName().contains(voiceName)) && !isSaved(file, "voice")) {
                        Tools.showToast("语音文件丢失，请重新录制");
                        return;
                    }
                    try {
                        in = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        Tools.showToast("语音文件丢失，请重新录制");
                        return;
                    }
                    // The length is known only for this screen's own recording; a file from
                    // audioDownload is sent with 0.
                    long time = voiceName != null && audio.contains(voiceName) ? voiceTime : 0;
                    // destUid decides the target, so the page must set it before this call for a
                    // voice message to be sent.
                    if (!StringUtils.isEmpty(destUid)) {
                        RequestApiData.getInstance().sendVoiceMsg(new SendVoiceMsgRequest(time, destUid, file.length(), in,
                                "amr"), SendVoiceMsgResponse.class, new Callback("audioUpload") {
                            @Override
                            public void onSuccess(String apiName, Object object) {
                                dismissLoadingDialog();
                                SendVoiceMsgResponse response = (SendVoiceMsgResponse) object;
                                Tools.showToast(response.getMsg());
                                // The page gets the sent voice URL on success and "" otherwise;
                                // the server message is toasted either way.
                                callPage("audioUpload", response.getIsSucceed() == 1 ? response.getUrl() : "");
                            }
                        });
                    } else {
                        RequestApiData.getInstance().setReplyVoice(new SetReplyVoiceRequest(time, in, "amr"),
                                SetReplyResponse.class, new Callback("audioUpload") {
                                    @Override
                                    public void onSuccess(String apiName, Object object) {
                                        dismissLoadingDialog();
                                        SetReplyResponse response = (SetReplyResponse) object;
                                        Tools.showToast(response.getMsg());
                                        callPage("audioUpload", response.getIsSucceed() == 1 ? response.getVoiceUrl() : "");
                                    }
                                });
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public boolean startSmsActivity(final String tel, final String message) {
            // tel is placed after smsto: as given, and the message goes in the sms_body extra.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
            intent.putExtra("sms_body", message);
            // Returns false when no app handles the intent. The check runs on the bridge thread
            // and the start on the main thread.
            if (intent.resolveActivity(getPackageManager()) == null) {
                return false;
            }
            onUi(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
            return true;
        }

        @JavascriptInterface
        @Override
        public void audioStop() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void imageDownload(String uri) {
            // Works like audioDownload but saves into the image folder, which imageGet reads.
            callPage("imageDownload", save(uri, "image"));
        }

        /** A picture that imageDownload saved, as a file URL; "" if there is none. */
        @JavascriptInterface
        @Override
        public String imageGet(String filename) {
            // Looks only in the image cache folder; an empty name or a missing file yields "".
            File file = new File(new File(FileUtils.getDiskCacheDir(WebViewActivity.this), "image"), filename);
            return !StringUtils.isEmpty(filename) && file.isFile() ? Uri.fromFile(file).toString() : "";
        }

        @JavascriptInterface
        @Override
        public void uploadImg(final int maxnum) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // maxnum only has to be positive; a single picture is picked and uploaded into
                    // the album.
                    if (maxnum > 0) {
                        pickAndUpload(0, "uploadImg");
                    }
                }
            });
        }

        /** "true" or "1" shows the next-person button, which hands destUid to the page. */
        @JavascriptInterface
        @Override
        public void nextPersonBtnClickable(final String str) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // For example, TRUE or 1 shows the button, while 0 or null hides it.
                    if ("true".equalsIgnoreCase(str) || "1".equals(str)) {
                        actionBarFragment.setRightBtnName(R.string.web_next_person,
                                new ActionBarFragment.IActionBarRightBtnOnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // destUid is read at tap time, so the page's latest
                                        // destUid call counts, and a null id reaches the page as
                                        // "".
                                        callPage("nextPerson", destUid);
                                    }
                                });
                        actionBarFragment.setRightBtnVisible(View.VISIBLE);
                    } else {
                        actionBarFragment.setRightBtnVisible(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void setBackFlag(final boolean flag) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // Shows or hides only the back button; the back key itself is controlled by
                    // forbidBack.
                    actionBarFragment.getView().findViewById(R.id.btn_left).setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void forbidBack(boolean flag) {
            // Set on the bridge thread and read on the main thread in onBackPressed.
            isBackForbidden = flag;
        }

        @JavascriptInterface
        @Override
        public void destUid(String suid) {
            destUid = suid;
        }

        /** Goes back to the page this screen was opened with. */
        @JavascriptInterface
        @Override
        public void freshPage() {
            // Reloads the original url extra in place; nothing happens without one.
            loadPage(getIntent().getStringExtra("url"), 0);
        }

        @JavascriptInterface
        @Override
        public String getClientData() {
            JSONObject data = YYApplication.getInstance().getPlatformInfoRequest();
            User user = YYApplication.getInstance_2().getCurrentUser();
            try {
                // Copies the platform info through its string form, so the puts below change a
                // copy rather than the object returned.
                data = new JSONObject(data != null ? data.toString() : "{}");
                data.put("versionName", YYApplication.getInstance().getVersionName());
                if (user != null) {
                    data.put("uid", user.getId());
                    data.put("gender", user.getGender());
                }
            } catch (JSONException e) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(e);
                }
            }
            return data.toString();
        }

        /** jsonstr is {"note":..,"url":..} or the plain text of the note. */
        @JavascriptInterface
        @Override
        public void showNote(String jsonstr, int flag) {
            try {
                // For example, {"note":"hi","url":"u"} shows hi and loads u in place on tap,
                // because flag 0 is not 1. Plain hi, which is not JSON, is shown with no tap
                // action.
                JSONObject note = new JSONObject(jsonstr);
                showNote2(note.optString("note"), note.optString("url"), flag);
            } catch (JSONException e) {
                showNote2(jsonstr, null, flag);
            }
        }

        /** A tap on the note opens noteurl as loadPage does with the type. */
        @JavascriptInterface
        @Override
        public void showNote2(final String note, final String noteurl, final int type) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    noteView.setText(note);
                    noteView.setVisibility(View.VISIBLE);
                    // Passing null removes the listener left by an earlier note.
                    noteView.setOnClickListener(StringUtils.isEmpty(noteurl) ? null : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPage(noteurl, type);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        @Override
        public void hideNotice() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    noteView.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void onClosePage() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void localAdd(String address, String jsonstr) {
            add(false, address, jsonstr);
        }

        @JavascriptInterface
        @Override
        public void localDel(String address) {
            // The local and temp calls use the same addresses in two separate files; a get for an
            // absent address returns "".
            store(false).edit().remove(address).commit();
        }

        @JavascriptInterface
        @Override
        public String localGet(String address) {
            return store(false).getString(address, "");
        }

        @JavascriptInterface
        @Override
        public void localPut(String address, String jsonstr) {
            store(false).edit().putString(address, jsonstr).commit();
        }

        @JavascriptInterface
        @Override
        public void tempAdd(String address, String jsonstr) {
            add(true, address, jsonstr);
        }

        @JavascriptInterface
        @Override
        public void tempDel(String address) {
            store(true).edit().remove(address).commit();
        }

        @JavascriptInterface
        @Override
        public String tempGet(String address) {
            return store(true).getString(address, "");
        }

        @JavascriptInterface
        @Override
        public void tempPut(String address, String jsonstr) {
            store(true).edit().putString(address, jsonstr).commit();
        }

        /** The account and password are shown with the member's user info. */
        @JavascriptInterface
        @Override
        public void switch2ChangePassword() {
            open(SettingUserInfoActivity.class, null, null, 0);
        }

        @JavascriptInterface
        @Override
        public void enterUserSpace(String usersuid, String suid_nick, String suid_head, boolean isVIP) {
            if (!StringUtils.isEmpty(usersuid)) {
                // Nothing opens without a member id; the nick and head only fill the minimal
                // UserBase.
                open(MemberSpaceActivity.class, null, member(usersuid, suid_nick, suid_head), 0);
            }
        }

        @JavascriptInterface
        @Override
        public void enterMessageList() {
            // CLEAR_TOP together with SINGLE_TOP brings an existing HomeActivity forward and
            // clears what is above it, instead of stacking a new one.
            open(HomeActivity.class, "showMsgTab", null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        @JavascriptInterface
        @Override
        public void enterAdminMessage(String adminmsgwords) {
            if (!StringUtils.isEmpty(adminmsgwords)) {
                // The toast and the screen start are both posted through onUi, in that order.
                toast(adminmsgwords);
            }
            open(HomeActivity.class, "adminMessage", member(YYApplication.ADMIN_MEMBER_ID, "管理员", null),
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        @JavascriptInterface
        @Override
        public void switch2RegisterPage() {
            open(RegisterActivity.class, null, null, 0);
        }

        /**
         * index 0-4: fate, search, mailbox, me, nearby. The home screen in place shows the mailbox
         * and me; for the other tabs, or to refresh, it is built anew on the tab.
         */
        @JavascriptInterface
        @Override
        public void jump2tab(int index, boolean isFresh) {
            // For example, index 2 without refresh reuses the home screen with showMsgTab. Index
            // 0, or any index with isFresh, restarts the task with code index+1, so fate is sent
            // as 1.
            if (!isFresh && (index == 2 || index == 3)) {
                open(HomeActivity.class, index == 2 ? "showMsgTab" : "mySpace", null,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return;
            }
            final Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("from", "pushRecall");
            intent.putExtra("code", index + 1);
            // NEW_TASK together with CLEAR_TASK empties the whole task, this screen included, and
            // starts a fresh HomeActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            onUi(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void jump2tabWithUrl(int index, final String url) {
            // Always rebuilds the home screen, then posts the start of the url screen with no
            // title, in that order.
            jump2tab(index, true);
            onUi(new Runnable() {
                @Override
                public void run() {
                    showWebViewActivity(url, null);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showLoading(final String words) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(words);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void hideLoadingArea() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        }

        /**
         * sayHello sends type 1 and onSayHello sends type 2. Both report under the callback name
         * sayHello, with the member id on success and "" otherwise.
         */
        private void greet(final String suid, final int sayHelloType) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    RequestApiData.getInstance().sayHello(new SayHelloRequest(suid, sayHelloType), SayHelloResponse.class,
                            new Callback("sayHello") {
                                @Override
                                public void onSuccess(String apiName, Object object) {
                                    dismissLoadingDialog();
                                    SayHelloResponse response = (SayHelloResponse) object;
                                    Tools.showToast(response.getMsg());
                                    if (response.getIsSucceed() == 1) {
                                        // Success is posted on the event bus, so screens such as
                                        // VisitorMeActivity mark that member as greeted.
                                        EventBusHelper.getDefault().post(new SayHelloEvent(true, suid, -1));
                                    }
                                    callPage("sayHello", response.getIsSucceed() == 1 ? suid : "");
                                }
                            });
                }
            });
        }

        @JavascriptInterface
        @Override
        public void sayHello(String suid) {
            greet(suid, 1);
        }

        @JavascriptInterface
        @Override
        public void onSayHello(String suid) {
            greet(suid, 2);
        }

        @JavascriptInterface
        @Override
        public void logOut() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // Only the temp store is cleared; the local store survives logging out.
                    store(true).edit().clear().commit();
                    restartLogin();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void refreshFunction(final String type) {
            // Type 0 logs out; 1 returns to the existing home screen and closes this one; 2 only
            // closes this one. Any other type recolors the action bar, with one color for 3 and 4
            // and another for the rest.
            if ("0".equals(type)) {
                logOut();
                return;
            }
            onUi(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(type)) {
                        open(HomeActivity.class, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        finish();
                    } else if ("2".equals(type)) {
                        finish();
                    } else {
                        actionBarFragment.getView().setBackgroundColor("3".equals(type) || "4".equals(type)
                                ? 0xFFFFFFFF : 0xFFE8454A);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void alipay(String orderInfo) {
            // Billing.alipay runs on the bridge thread, and its result goes to the page under the
            // name alipay; Billing.UNPAID_MSG is toasted either way.
            String result = Billing.alipay(orderInfo);
            toast(Billing.UNPAID_MSG);
            callPage("alipay", result);
        }

        @JavascriptInterface
        @Override
        public int wxpay(String orderInfo) {
            toast(Billing.UNPAID_MSG);
            return Billing.wxpay(orderInfo);
        }

        @JavascriptInterface
        @Override
        public boolean hasAlipay() {
            return Billing.hasAlipay();
        }

        @JavascriptInterface
        @Override
        public void sendSMS(String phone, String message) {
            // The result of startSmsActivity is dropped, so the page is not told when no SMS app
            // exists.
            startSmsActivity(phone, message);
        }

        @JavascriptInterface
        @Override
        public void closePopup() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    if (popup != null) {
                        popup.dismiss();
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showPopup(final String url) {
            onUi(new Runnable() {
                @Override
                public void run() {
                    // At most one popup is kept; a new one replaces the old, and onBackPressed and
                    // closePopup dismiss it.
                    if (popup != null) {
                        popup.dismiss();
                    }
                    WebView view = new WebView(WebViewActivity.this);
                    // The popup's view gets its own bridge and the same page client, so its pages
                    // can call this activity too.
                    setUp(view);
                    view.loadUrl(YYApplication.getInstance().getUrlPlatformInfo(url));
                    popup = new Dialog(WebViewActivity.this, R.style.YouYuanTheme_Dialog);
                    popup.setContentView(view);
                    popup.show();
                }
            });
        }

        @JavascriptInterface
        @Override
        public int isPop() {
            // Read from the bridge thread, so it reflects the last state the main thread set.
            return popup != null && popup.isShowing() ? 1 : 0;
        }

        @JavascriptInterface
        @Override
        public void refresh() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }

        /** type "4" counts the new replies on the message wall, any other the unread mail (push types). */
        @JavascriptInterface
        @Override
        public int getNum2(String type) {
            DbAnswer<Integer> answer = new DbAnswer<Integer>();
            if ("4".equals(type)) {
                YouYuanDb.getInstance().getReplyMsgCount(answer);
            } else {
                YouYuanDb.getInstance().getAllUnreadMsgBoxCount(answer);
            }
            // The calling bridge thread waits up to 5 seconds for the count and gets 0 if none
            // comes.
            return answer.await(0);
        }

        @JavascriptInterface
        @Override
        public int getSayhelloNum() {
            DbAnswer<Integer> answer = new DbAnswer<Integer>();
            YouYuanDb.getInstance().getSayHelloMsgUnreadCount(answer);
            return answer.await(0);
        }

        @JavascriptInterface
        @Override
        public String getLastId() {
            String id = YYPreferences.getInstance_2().getMessageBoxId();
            return id != null ? id : "";
        }

        /** purpose 0: members who greeted me; 1: members who wrote to me. */
        @JavascriptInterface
        @Override
        public String getSayHellos(String purpose, int limitCount) {
            DbAnswer<List<MsgBox>> answer = new DbAnswer<List<MsgBox>>();
            if ("1".equals(purpose)) {
                // limitCount is passed as the size of page 1 of the query.
                YouYuanDb.getInstance().getAllOrdinaryMsgList(1, limitCount, answer);
            } else {
                YouYuanDb.getInstance().getAllSayHelloMsgList(1, limitCount, answer);
            }
            List<UserBase> members = new ArrayList<UserBase>();
            for (MsgBox box : answer.await(new ArrayList<MsgBox>())) {
                // Boxes without a user are left out, so fewer than limitCount members may come
                // back.
                if (box.getUserBase() != null) {
                    members.add(box.getUserBase());
                }
            }
            // Gson writes the members as a JSON array, which is [] when the list is empty.
            return new Gson().toJson(members);
        }

        @JavascriptInterface
        @Override
        public String getEnv(String key) {
            if (ENV_KEY_ALIPAY_TYPE.equals(key)) {
                return Billing.alipayType();
            }
            JSONObject platform = YYApplication.getInstance().getPlatformInfoRequest();
            // Other keys are looked up in the platform info, giving "" when the key is absent.
            return platform != null ? platform.optString(key) : "";
        }

        @JavascriptInterface
        @Override
        public String getMailList(String lastid, int updatedur, int limitCount) {
            // Returns the unread boxes after lastid, as a JSON array of at most limitCount.
            return new Gson().toJson(unreadMail(lastid, limitCount));
        }

        @JavascriptInterface
        @Override
        public String getNextMail(String updatedur, int limitCount) {
            // Like getMailList, but starting from the first box.
            return new Gson().toJson(unreadMail(null, limitCount));
        }

        /** Marks the mail box with the id read, here and on the server. */
        @JavascriptInterface
        @Override
        public void mailRead(String lastid) {
            // Searches every unread box among the first 100, so a box already read is not marked
            // again.
            for (final MsgBox box : unreadMail(null, Integer.MAX_VALUE)) {
                if (box.getId() != null && box.getId().equals(lastid)) {
                    // The local database is marked on the bridge thread; the server request goes
                    // out from the main thread with no callback.
                    YouYuanDb.getInstance().setRead(box.getUid());
                    onUi(new Runnable() {
                        @Override
                        public void run() {
                            RequestApiData.getInstance().recordMsgRead(new RecordMsgReadRequest(box.getUid()),
                                    RecordMsgReadResponse.class, null);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        @Override
        public String getNoticeTime(String noNeedNull) {
            String time = YYPreferences.getInstance_2().getMessageTime();
            return time != null ? time : "";
        }

        @JavascriptInterface
        @Override
        public int getUnreadMailListNum(int limitCount) {
            // getNum2("5") counts all unread mail, and the result is clamped to the range 0 to
            // limitCount. For example, 12 unread with a limit of 10 gives 10, and a negative limit
            // gives 0.
            return Math.min(getNum2("5"), Math.max(0, limitCount));
        }

        /** The welcome letter comes from the administrator. */
        @JavascriptInterface
        @Override
        public String getWelcome() {
            return YYApplication.ADMIN_MEMBER_ID;
        }

        /** Opens identity verification, or the steps before it while they are not done. */
        @JavascriptInterface
        @Override
        public void verifyIdentity() {
            User user = YYApplication.getInstance_2().getCurrentUser();
            if (user == null) {
                return;
            }
            // Requires a mobile number, an avatar thumbnail and an info level of at least 80;
            // without all three, the preparation screen opens instead.
            boolean isReady = !StringUtils.isEmpty(user.getMobile()) && user.getImage() != null
                    && !StringUtils.isEmpty(user.getImage().getThumbnailUrl()) && user.getInfoLevel() >= 80;
            open(isReady ? IdentityAuthActivity.class : IdtentityAuthBeforeActivity.class, null, null, 0);
        }

        /** {"eventId":..} counts a click, as event() does. */
        @JavascriptInterface
        @Override
        public void postEvent(String jsonObj) {
            try {
                // A missing eventId gives "", which event ignores.
                event(new JSONObject(jsonObj).optString("eventId"));
            } catch (JSONException e) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("postEvent " + jsonObj + " " + e);
                }
            }
        }

        /** Opens the security centre page of the configuration. */
        @JavascriptInterface
        @Override
        public void show360() {
            // The config is read on the bridge thread; without it, or without its about section,
            // nothing opens.
            final GetConfigInfoResponse config = YYApplication.getInstance_2().getConfigInfo();
            onUi(new Runnable() {
                @Override
                public void run() {
                    if (config != null && config.getAboutCfg() != null) {
                        showWebViewActivity(config.getAboutCfg().getSecurityCenter(), "安全中心");
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void uploadUserPortrait() {
            onUi(new Runnable() {
                @Override
                public void run() {
                    pickAndUpload(1, "uploadUserPortrait");
                }
            });
        }

        @JavascriptInterface
        @Override
        public void setAudio(boolean mIsVoiceOn) {
            isVoiceOn = mIsVoiceOn;
            // Turning sound off also stops whatever is playing.
            if (!mIsVoiceOn) {
                audioStop();
            }
        }

        @JavascriptInterface
        @Override
        public String getLoaclUserInfo(int type) {
            User user = YYApplication.getInstance_2().getCurrentUser();
            if (user == null) {
                // Without a current user, and for types other than 0 to 5, the page gets null.
                return null;
            }
            switch (type) {
                case 0:
                    // Type 0 is serialized by Gson as UserBase, so only the fields UserBase
                    // declares are written.
                    return new Gson().toJson(user, UserBase.class);
                case 1:
                    return user.getNickName();
                case 2:
                    return user.getImage() != null ? user.getImage().getThumbnailUrl() : "";
                case 3:
                    return String.valueOf(user.getGender());
                case 4:
                    return user.getMonologue();
                case 5:
                    return user.getId();
                default:
                    return null;
            }
        }

        /** p1 and p2 as "latitude,longitude"; the distance in km, or "" if one can't be read. */
        @JavascriptInterface
        @Override
        public String getDistance(String p1, String p2) {
            try {
                String[] a = p1.split(",");
                String[] b = p2.split(",");
                double lat1 = Math.toRadians(Double.parseDouble(a[0].trim()));
                double lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
                double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
                // Haversine formula on a sphere of radius 6371 km. For example, 0,0 and 0,1 give
                // 111.19.
                double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                        + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
                return String.format(Locale.US, "%.2f", 6371 * 2 * Math.asin(Math.sqrt(h)));
            } catch (RuntimeException e) {
                return "";
            }
        }

        @JavascriptInterface
        @Override
        public void event(String eventId) {
            // Empty ids are not reported to UmsAgent.
            if (!StringUtils.isEmpty(eventId)) {
                UmsAgent.onCBtn(mContext, eventId);
            }
        }
    }
}
