/*
 * Sends every server call of the app through one shared instance. Each public method pairs an
 * endpoint constant with a request object and hands it to RequestManager.post, while voice and
 * image uploads go through a multipart POST run on an AsyncTask. Every answer first passes through
 * ServerCallBack, which stores the session from any LoginResponse and broadcasts token and auth
 * failures, and only then reaches the caller's callback. Each request is tagged with the
 * callback's class name and path; callbackNames and uploads remember those tags so that
 * cancelAllTask and removeAsyncTask can stop queued posts as well as running uploads. saveSession
 * ends by requesting the configuration, so every login is followed by a getConfigInfo call.
 */
package com.app.api;

import android.content.Intent;

import com.app.YYApplication;
import com.app.constants.Constants;
import com.app.constants.SystemConstants;
import com.app.db.YYAccountDb;
import com.app.model.AccountInfo;
import com.app.model.PlatformInfo;
import com.app.model.User;
import com.app.model.request.AskForPhotosRequest;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.CheckUserRelationshipRequest;
import com.app.model.request.DelNoticeRequest;
import com.app.model.request.DeleteImgRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FilterUnreadRequest;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.GetFollowListRequest;
import com.app.model.request.GetLMsgCommentRequest;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.GetMsgNoticeRequest;
import com.app.model.request.GetMsgQARequest;
import com.app.model.request.GetRecentContactRequest;
import com.app.model.request.GetRegisterQARequest;
import com.app.model.request.GetSeeMeListRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.LoginRequest;
import com.app.model.request.MatchmakerQaRequest;
import com.app.model.request.ModifyDatingTextRequest;
import com.app.model.request.ModifyServiceConditionRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.PraisesRequest;
import com.app.model.request.QQLoginRequest;
import com.app.model.request.RecordMsgReadRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.request.ReplyCallRequest;
import com.app.model.request.ReplyCommentRequest;
import com.app.model.request.ReplyLeaveMsgRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.SearchUserRequest;
import com.app.model.request.SendMsgAnswerRequest;
import com.app.model.request.SendMsgRequest;
import com.app.model.request.SendLeaveMsgRequest;
import com.app.model.request.SendRegQaAnswerRequest;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.request.SetDisturbStateRequest;
import com.app.model.request.SetHeadImgRequest;
import com.app.model.request.SetReplyRequest;
import com.app.model.request.SetReplyVoiceRequest;
import com.app.model.request.SetSayHelloRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.request.UploadLocationRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.request.UploadTokenRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.request.VerifyIdentityRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.LoginResponse;
import com.app.model.response.SetDisturbStateResponse;
import com.app.util.cache.YYPreferences;
import com.google.gson.Gson;
import com.yy.BaseApplication;
import com.yy.BasePreferences;
import com.yy.constants.BaseConfigConstants;
import com.yy.core.AsyncTask;
import com.yy.model.HttpResponseFailureException;
import com.yy.util.AuthUtils;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.net.HttpRequestParams;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.net.RequestManager;
import com.yy.util.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call to the server. A request is tagged "callback class-path", so that it can be
 * cancelled for its callback (cancelAllTask) or for one path of it (removeAsyncTask).
 */
public class RequestApiData {

    /**
     * Created on the first getInstance call and kept from then on; saveSession also reaches the
     * network layer through it.
     */
    private static RequestApiData instance;

    /** The callback names that requests were tagged with, for cancelAllTask(). */
    private final Set<String> callbackNames = Collections.synchronizedSet(new HashSet<String>());

    /** Running uploads (key: a marker of the upload, value: its tag); a removed one delivers nothing. */
    private final Map<Object, String> uploads = Collections.synchronizedMap(new HashMap<Object, String>());

    /**
     * Synchronized, so two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized RequestApiData getInstance() {
        if (instance == null) {
            instance = new RequestApiData();
        }
        return instance;
    }

    /**
     * Goes through a Gson JSON string and parses that into an org.json object. A null platformInfo
     * or a parse failure gives an empty object, so callers never receive null.
     */
    public static JSONObject platformInfoRequest(PlatformInfo platformInfo) {
        if (platformInfo != null) {
            try {
                return new JSONObject(new Gson().toJson(platformInfo));
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return new JSONObject();
    }

    /**
     * Uses the callback's runtime class name, so all instances of one class share a name, and each
     * anonymous class (such as Foo$1) gets its own. A null callback, as in uploadLocation,
     * uploadToken and getConfigInfo, falls back to this class's name. Hyphens become underscores
     * so that the '-' which tag() inserts stays the only separator in a tag.
     */
    private String callbackName(Object callback) {
        return (callback != null ? callback.getClass() : RequestApiData.class).getName().replace('-', '_');
    }

    /** Interned, so that the queue finds it whether it compares tags by equals or by identity. */
    private String tag(Object callback, String url) {
        // Example: a callback of class com.app.ui.ChatActivity and url "/msg/send-voice" give
        // "com.app.ui.ChatActivity-/msg/send_voice". The same callback class and url always
        // produce the same tag, so a later removeAsyncTask with those two values finds the
        // request.
        return (callbackName(callback) + "-" + url.replace('-', '_')).intern();
    }

    /**
     * Used when the caller's callback both names the tag and receives the answer.
     */
    private <T> void post(String url, Object request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(url, request, clazz, callback, callback);
    }

    /**
     * owner names the tag; callback receives the answer (it may wrap owner).
     */
    private <T> void post(String url, Object request, Class<T> clazz, Object owner,
            NewHttpResponeCallBack callback) {
        // Recorded before posting so that cancelAllTask() can reach this name later. Nothing in
        // this class removes names from the set, so it collects every callback class that has ever
        // posted.
        callbackNames.add(callbackName(owner));
        // The callback is wrapped even when it is null, because ForwardCallBack skips a null
        // target. Session saving and the failure broadcasts therefore still happen for calls
        // without a callback, such as uploadToken.
        RequestManager.post(url, request, clazz, new ServerCallBack(callback), tag(owner, url));
    }

    /**
     * Upload tags are matched on "name-" and not on the bare name, so cancelling com.app.A leaves
     * the uploads of com.app.AB alone.
     */
    public void cancelAllTask(Object callback) {
        String name = callbackName(callback);
        RequestManager.cancelAll(name);
        removeUploads(name + "-", false);
    }

    /**
     * A synchronized set must be locked by hand while it is iterated, or a concurrent post could
     * change it during the loop. Clearing uploads makes every running upload's onPostExecute find
     * its marker gone and deliver nothing, although its network work still runs to the end.
     */
    public void cancelAllTask() {
        synchronized (callbackNames) {
            for (String name : callbackNames) {
                RequestManager.cancelAll(name);
            }
        }
        uploads.clear();
    }

    /**
     * The tag depends only on the callback's class and the url, so this also stops the same
     * request made by any other instance of that class.
     */
    public void removeAsyncTask(Object callback, String url) {
        String tag = tag(callback, url);
        RequestManager.cancelTag(tag);
        removeUploads(tag, true);
    }

    /**
     * Removing through the values iterator also removes the matching map entry. The map's lock is
     * held for the whole loop, which a synchronized map requires while it is being iterated. With
     * exact true the whole tag must match; with exact false any tag that starts with tagOrPrefix
     * is dropped.
     */
    private void removeUploads(String tagOrPrefix, boolean exact) {
        synchronized (uploads) {
            Iterator<String> it = uploads.values().iterator();
            while (it.hasNext()) {
                String tag = it.next();
                if (exact ? tag.equals(tagOrPrefix) : tag.startsWith(tagOrPrefix)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Each plain wrapper binds one endpoint constant. The callback both names the tag and receives
     * the answer, and clazz is the answer type handed on to RequestManager.
     */
    public <T> void askForPhotos(AskForPhotosRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_ASKFORPHOTOS, request, clazz, callback);
    }

    public <T> void batchSayHello(BatchSayHelloRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_BATCHSAYHELLO, request, clazz, callback);
    }

    /**
     * Logs in again in the background with the last saved account.
     */
    public <T> void bgLogin(final Class<T> clazz, final NewHttpResponeCallBack callback) {
        // The account list is read asynchronously, so the login is posted from inside the database
        // callback and not before bgLogin returns.
        YYAccountDb.getInstance(BaseApplication.getInstance()).getAccountList(
                new YYAccountDb.IGetDBCallBack<List<AccountInfo>>() {
                    @Override
                    public void callBack(List<AccountInfo> result) {
                        // The first entry is treated as the last saved account; a null or empty
                        // list leaves info null.
                        AccountInfo info = result != null && result.size() > 0 ? result.get(0) : null;
                        if (info != null && !StringUtils.isEmpty(info.getAccount())
                                && !StringUtils.isEmpty(info.getPassword())) {
                            // The answer goes through ServerCallBack, so a LoginResponse answer is
                            // stored by saveSession before the callback sees it.
                            post(InterfaceUrlConstants.URL_BGLOGIN,
                                    new LoginRequest(info.getAccount(), info.getPassword(), 0), clazz, callback);
                        } else if (callback != null) {
                            // Without a usable account nothing is sent, and the failure carries no
                            // throwable, code 0 and an empty message.
                            callback.onFailure(InterfaceUrlConstants.URL_BGLOGIN, null, 0, "");
                        }
                    }
                });
    }

    public <T> void canFollow(CanFollowRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_CANFOLLOW, request, clazz, callback);
    }

    public <T> void cancelBlackList(CancelBlackListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_CANCELBLACKLIST, request, clazz, callback);
    }

    /**
     * Endpoints that take no parameters pass a null request object.
     */
    public <T> void checkPosition(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_CHECKPOSITION, null, clazz, callback);
    }

    public <T> void checkUserRelationship(CheckUserRelationshipRequest request, Class<T> clazz,
            NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_CHECKUSERRELATIONSHIP, request, clazz, callback);
    }

    public <T> void checkVersion(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_CHECKVERSION, null, clazz, callback);
    }

    public <T> void delNotice(DelNoticeRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_DELNOTICE, request, clazz, callback);
    }

    public <T> void deleteImg(DeleteImgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_DELETEIMG, request, clazz, callback);
    }

    public <T> void dragBlackList(DragBlackListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_DRAGBLACKLIST, request, clazz, callback);
    }

    public <T> void filterUnread(FilterUnreadRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_FILTERUNREAD, request, clazz, callback);
    }

    public <T> void findBindNum(FindBindNumRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_FINDBINDNUM, request, clazz, callback);
    }

    public <T> void follow(FollowRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_FOLLOW, request, clazz, callback);
    }

    public <T> void getAdvert(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETADVERT, null, clazz, callback);
    }

    /**
     * Loads the configuration into the application.
     */
    public <T> void getConfigInfo(Class<T> clazz) {
        // The owner is null, so the tag uses this class's name and cancelAllTask(null) would also
        // stop this request. ForwardCallBack(null) forwards nothing, so a failure is dropped
        // silently once ServerCallBack has handled it.
        post(InterfaceUrlConstants.URL_GETCONFIGINFO, null, clazz, null, new ForwardCallBack(null) {
            @Override
            public void onSuccess(String url, Object response) {
                // Any other answer type, including null, leaves the stored configuration
                // unchanged.
                if (response instanceof GetConfigInfoResponse) {
                    YYApplication.getInstance_2().setConfigInfo((GetConfigInfoResponse) response);
                }
            }
        });
    }

    public <T> void getFollowList(GetFollowListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETFOLLOWLIST, request, clazz, callback);
    }

    public <T> void getLMsgComment(GetLMsgCommentRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETLMSGCOMMENT, request, clazz, callback);
    }

    public <T> void getLoopMsg(GetLoopMsgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETLOOPMSG, request, clazz, callback);
    }

    public <T> void getMsgBoxList(GetMsgBoxListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETMSGBOXLIST, request, clazz, callback);
    }

    public <T> void getMsgList(GetMsgListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETMSGLIST, request, clazz, callback);
    }

    public <T> void getMsgNotice(GetMsgNoticeRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETMSGNOTICE, request, clazz, callback);
    }

    public <T> void getMsgQA(GetMsgQARequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETMSGQA, request, clazz, callback);
    }

    public <T> void getMsgRecUser(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETMSGRECUSER, null, clazz, callback);
    }

    public <T> void getNearbyMsgwall(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETNEARBYMSGWALL, null, clazz, callback);
    }

    public <T> void getNearbyUser(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETNEARBYUSER, null, clazz, callback);
    }

    public <T> void getPkData(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETPKDATA, null, clazz, callback);
    }

    public <T> void getExitRecommend(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETEXITRECOMMEND, null, clazz, callback);
    }

    public <T> void getRecentContact(GetRecentContactRequest request, Class<T> clazz,
            NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETRECENTCONTACT, request, clazz, callback);
    }

    public <T> void getRegisterQA(GetRegisterQARequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETREGISTERQA, request, clazz, callback);
    }

    public <T> void getSeeMeList(GetSeeMeListRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETSEEMELIST, request, clazz, callback);
    }

    public <T> void getVerifyCode(GetVerifyCodeRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_GETVERIFYCODE, request, clazz, callback);
    }

    /**
     * The answer comes grouped (GetYuanfenResponse.parse). isLocalData marks a preload made before
     * the fate tab opens: the tab shows it first and then refreshes it.
     */
    public <T> void getYuanfen(GetYuanfenRequest request, Class<T> clazz, final boolean isLocalData,
            NewHttpResponeCallBack callback) {
        // The chain is ServerCallBack, then this wrapper, then the caller's callback. The caller
        // therefore receives the answer already parsed and marked, and the tag is still named
        // after callback.
        post(InterfaceUrlConstants.URL_GETYUANFEN, request, clazz, callback, new ForwardCallBack(callback) {
            @Override
            public void onSuccess(String url, Object response) {
                if (response instanceof GetYuanfenResponse) {
                    ((GetYuanfenResponse) response).parse();
                    ((GetYuanfenResponse) response).setLocalData(isLocalData);
                }
                // Forwarding comes last, after the answer has been parsed and marked.
                super.onSuccess(url, response);
            }
        });
    }

    public <T> void login(LoginRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_LOGIN, request, clazz, callback);
    }

    public <T> void matchmakerQa(MatchmakerQaRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_MATCHMAKERQA, request, clazz, callback);
    }

    public <T> void modifyDatingText(ModifyDatingTextRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_MODIFYDATINGTEXT, request, clazz, callback);
    }

    public <T> void modifyServiceCondition(ModifyServiceConditionRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_MODIFYSERVICECONDITION, request, clazz, callback);
    }

    public <T> void myInfo(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_MYINFO, null, clazz, callback);
    }

    public <T> void nextUsers(NextUsersRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_NEXTUSERS, request, clazz, callback);
    }

    public <T> void praises(PraisesRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_PRAISES, request, clazz, callback);
    }

    public <T> void qqLogin(QQLoginRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_QQLOGIN, request, clazz, callback);
    }

    public <T> void receiveService(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_RECEIVESERVICE, null, clazz, callback);
    }

    public <T> void recordMsgRead(RecordMsgReadRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_RECORDMSGREAD, request, clazz, callback);
    }

    public <T> void register(RegisterRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_REGISTER, request, clazz, callback);
    }

    public <T> void replyCall(ReplyCallRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_REPLYCALL, request, clazz, callback);
    }

    public <T> void replyComment(ReplyCommentRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_REPLYCOMMENT, request, clazz, callback);
    }

    public <T> void replyLeaveMsg(ReplyLeaveMsgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_REPLYLEAVEMSG, request, clazz, callback);
    }

    public <T> void report(ReportRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_REPORT, request, clazz, callback);
    }

    public <T> void sayHello(SayHelloRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SAYHELLO, request, clazz, callback);
    }

    public <T> void sayHiPopupData(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SAYHIPOPUPDATA, null, clazz, callback);
    }

    public <T> void searchUser(SearchUserRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SEARCHUSER, request, clazz, callback);
    }

    public <T> void sendLeaveMsg(SendLeaveMsgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SENDLEAVEMSG, request, clazz, callback);
    }

    public <T> void sendMsg(SendMsgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SENDMSG, request, clazz, callback);
    }

    public <T> void sendMsgAnswer(SendMsgAnswerRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SENDMSGANSWER, request, clazz, callback);
    }

    public <T> void sendRegQaAnswer(SendRegQaAnswerRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SENDREGQAANSWER, request, clazz, callback);
    }

    public <T> void sendVoiceMsg(SendVoiceMsgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        // The request must not be null, since its parameters are read here. The upload is tagged
        // with this callback and the voice endpoint, like a post.
        upload(InterfaceUrlConstants.URL_SENDVOICEMSG, request.getHttpRequestParams(), clazz, callback);
    }

    /**
     * The answer carries the request, so that the caller knows which filter was set.
     */
    public <T> void setDisturbState(final SetDisturbStateRequest request, Class<T> clazz,
            NewHttpResponeCallBack callback) {
        // The request is captured by the wrapper and attached to the answer before the caller's
        // callback runs.
        post(InterfaceUrlConstants.URL_SETDISTURBSTATE, request, clazz, callback, new ForwardCallBack(callback) {
            @Override
            public void onSuccess(String url, Object response) {
                if (response instanceof SetDisturbStateResponse) {
                    ((SetDisturbStateResponse) response).setRequest(request);
                }
                super.onSuccess(url, response);
            }
        });
    }

    public <T> void setHeadImg(SetHeadImgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SETHEADIMG, request, clazz, callback);
    }

    public <T> void setReply(SetReplyRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SETREPLY, request, clazz, callback);
    }

    public <T> void setReplyVoice(SetReplyVoiceRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        // This upload shares its endpoint, and so its tag, with setReply. removeAsyncTask for that
        // url with the same callback class therefore stops both calls.
        upload(InterfaceUrlConstants.URL_SETREPLY, request.getHttpRequestParams(), clazz, callback);
    }

    public <T> void setSayHello(SetSayHelloRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_SETSAYHELLO, request, clazz, callback);
    }

    public <T> void unsubscribeService(Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_UNSUBSCRIBESERVICE, null, clazz, callback);
    }

    public <T> void uploadImg(UploadImgRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        upload(InterfaceUrlConstants.URL_UPLOADIMG, request.getHttpRequestParams(), clazz, callback);
    }

    public <T> void uploadLocation(UploadLocationRequest request, Class<T> clazz) {
        // Has no callback, so the tag uses this class's name and the answer reaches no caller.
        post(InterfaceUrlConstants.URL_UPLOADLOCATION, request, clazz, null);
    }

    public <T> void uploadMyInfo(UploadMyInfoRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_UPLOADMYINFO, request, clazz, callback);
    }

    public void uploadToken(UploadTokenRequest request) {
        // Passes neither an answer class nor a callback; only ServerCallBack sees the outcome.
        post(InterfaceUrlConstants.URL_UPLOADTOKEN, request, null, null);
    }

    public <T> void userInfo(UserInfoRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_USERINFO, request, clazz, callback);
    }

    public <T> void verifyIdentity(VerifyIdentityRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_VERIFYIDENTITY, request, clazz, callback);
    }

    public <T> void verifyPhone(VerifyPhoneRequest request, Class<T> clazz, NewHttpResponeCallBack callback) {
        post(InterfaceUrlConstants.URL_VERIFYPHONE, request, clazz, callback);
    }

    /**
     * Keeps what a login, background login, registration or QQ login answers: the token and
     * session id that RequestManager sends, the member and the flags the screens read. Message
     * polling, which restartLogin stops, goes on again. Then the configuration is loaded for the
     * new session.
     */
    private static void saveSession(LoginResponse response) {
        // Called from ServerCallBack on every LoginResponse answer, before the caller's callback
        // runs.
        BasePreferences preferences = BasePreferences.getInstance();
        // fullUrl reads these two values, so uploads made afterwards carry the new token and
        // session.
        preferences.setUserToken(response.getToken());
        preferences.setSessionId(response.getSessionId());
        YYApplication application = YYApplication.getInstance_2();
        User user = response.getUser();
        // A response without a user keeps the previously stored user id and current user.
        if (user != null) {
            preferences.setUserId(user.getId());
            application.setCurrentUser(user);
        }
        application.setListRecommendMember(response.getListUser());
        application.setIsShowService(response.getIsShowService());
        application.setIsShowUploadImg(response.getIsShowUploadImg());
        application.setRecallTags(response.getRecallTags());
        // Stored as text in the pattern shown, taken at the moment of saving.
        YYPreferences.getInstance_2().setLastLoginTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
        YYPreferences.getInstance_2().setOpenLoopPush(true);
        // Runs after the token and session id are stored, so the configuration request is made
        // under the new session.
        getInstance().getConfigInfo(GetConfigInfoResponse.class);
    }

    /** Hands every call on to callback, which may be null. */
    private static class ForwardCallBack implements NewHttpResponeCallBack {

        /**
         * May be null; every method checks it first, so a wrapper without a target simply swallows
         * the event.
         */
        private final NewHttpResponeCallBack callback;

        ForwardCallBack(NewHttpResponeCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onResponeStart(String url) {
            if (callback != null) {
                callback.onResponeStart(url);
            }
        }

        @Override
        public void onLoading(String url, long current, long count) {
            if (callback != null) {
                callback.onLoading(url, current, count);
            }
        }

        @Override
        public void onSuccess(String url, Object response) {
            if (callback != null) {
                callback.onSuccess(url, response);
            }
        }

        @Override
        public void onFailure(String url, Throwable throwable, int code, String errMsg) {
            if (callback != null) {
                callback.onFailure(url, throwable, code, errMsg);
            }
        }
    }

    /**
     * Keeps a new session, and turns the codes "token invalid" (-99) and "auth failed" (501) into
     * the broadcasts that YYBaseActivity handles, before the caller's callback runs.
     */
    private static class ServerCallBack extends ForwardCallBack {

        ServerCallBack(NewHttpResponeCallBack callback) {
            super(callback);
        }

        @Override
        public void onSuccess(String url, Object response) {
            // Chosen by answer type, not by url, so any endpoint whose answer class is
            // LoginResponse or a subclass of it replaces the stored session.
            if (response instanceof LoginResponse) {
                saveSession((LoginResponse) response);
            }
            super.onSuccess(url, response);
        }

        @Override
        public void onFailure(String url, Throwable throwable, int code, String errMsg) {
            // Only these two codes produce a broadcast; other failures go straight to the
            // callback.
            if (code == SystemConstants.SYS_USER_TOKEN_ERROR || code == SystemConstants.SYS_AUTH_FAILED) {
                // The token error is sent as a reset-login broadcast and the auth error as an
                // auth-failed broadcast.
                Intent intent = new Intent(code == SystemConstants.SYS_USER_TOKEN_ERROR
                        ? Constants.RECEIVER_RESET_LOGIN : Constants.RECEIVER_AUTH_FAILED);
                // The receivers read the code and message from these extras.
                intent.putExtra("errorCode", code);
                intent.putExtra("errorMsg", errMsg);
                BaseApplication.getInstance().sendBroadcast(intent);
            }
            // The caller still receives the failure after the broadcast has been sent.
            super.onFailure(url, throwable, code, errMsg);
        }
    }

    /**
     * A multipart upload (RequestManager posts only JSON bodies), answered on the main thread like
     * a post. Its tag can be cancelled like a post's.
     */
    private <T> void upload(final String url, final HttpRequestParams params, final Class<T> clazz,
            NewHttpResponeCallBack owner) {
        // A fresh marker per call keeps two uploads with the same tag apart; only a cancel removes
        // a marker before the upload finishes.
        final Object marker = new Object();
        // Registered before the task starts, so a cancel issued while the upload is running still
        // stops its answer from being delivered.
        uploads.put(marker, tag(owner, url));
        // Lets cancelAllTask() reach this owner later, the same as for posts.
        callbackNames.add(callbackName(owner));
        final NewHttpResponeCallBack callback = new ServerCallBack(owner);
        // Called at once on the calling thread, before the background work begins.
        callback.onResponeStart(url);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... v) {
                try {
                    // Exceptions are returned as values, because only onPostExecute, on the main
                    // thread, may call the callback.
                    return postMultipart(url, params, clazz);
                } catch (Exception e) {
                    LogUtils.e(e);
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null result from remove means a cancel already took the marker, so nothing is
                // delivered. Otherwise the finished entry is removed here.
                if (uploads.remove(marker) == null) {
                    return;
                }
                // postMultipart returns this failure type for a non-2xx status, so the server's
                // code and message reach the callback.
                if (result instanceof HttpResponseFailureException) {
                    HttpResponseFailureException e = (HttpResponseFailureException) result;
                    callback.onFailure(url, e, e.getErrorCode(), e.getErrorMsg());
                } else if (result instanceof Throwable) {
                    // Network and parse exceptions report code 0 and an empty message.
                    callback.onFailure(url, (Throwable) result, 0, "");
                } else {
                    // Anything else counts as success, including a null result parsed from an
                    // empty 2xx body.
                    callback.onSuccess(url, result);
                }
            }
        }.execute();
    }

    /**
     * POSTs params as multipart/form-data, with platformInfo as one more field, to the address
     * RequestManager would use for url. Returns the answer parsed into clazz, or an
     * HttpResponseFailureException with the server's errorCode and errorMsg.
     */
    private static Object postMultipart(String url, HttpRequestParams params, Class<?> clazz)
            throws IOException, JSONException {
        // The boundary depends on the current time; a field or file whose content contains this
        // exact text would break the body.
        String boundary = "yyBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl(url)).openConnection();
        // Connecting is allowed 15 s and reading the answer 30 s; a timeout surfaces as an
        // IOException and so as a failure with code 0.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // A new map, so adding platformInfo never changes the caller's params.
        Map<String, String> fields = new HashMap<String, String>(params.getStringParams());
        fields.put("platformInfo", BaseApplication.getInstance().getPlatformInfoRequest().toString());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // writeBytes keeps only the low byte of each char, so field names and file names go
            // out intact only when they are ASCII; values are encoded as UTF-8 on the next line.
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
            // String.valueOf sends a null value as the text "null" instead of throwing.
            out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
            out.writeBytes("\r\n");
        }
        for (Map.Entry<String, HttpRequestParams.FileWrapper> file : params.getFileParams().entrySet()) {
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getFileName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            InputStream in = file.getValue().getInputStream();
            try {
                // The file stream is closed in finally even when copying fails part way; the
                // exception still ends the upload.
                copy(in, out);
            } finally {
                in.close();
            }
            out.writeBytes("\r\n");
        }
        // The closing boundary ends with "--", which marks the last part of the body.
        out.writeBytes("--" + boundary + "--\r\n");
        out.close();
        // getResponseCode completes the request and reads the status; any 2xx status counts as
        // success.
        int status = conn.getResponseCode();
        boolean ok = status >= 200 && status < 300;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For a failure status the body is read from the error stream, which can be null, in which
        // case the text stays empty.
        InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
        if (in != null) {
            copy(in, body);
            in.close();
        }
        conn.disconnect();
        String text = body.toString("UTF-8");
        if (LogUtils.DEBUG) {
            LogUtils.v("upload " + url + " status " + status + ", response " + text);
        }
        if (ok) {
            // Gson maps the JSON body onto clazz; an empty body yields null, and a malformed one
            // throws and becomes a failure with code 0.
            return new Gson().fromJson(text, clazz);
        }
        // A non-JSON error body throws JSONException, which the caller turns into a failure with
        // code 0. Example: status 500 with body {"errorMsg":"busy"} gives errorCode 500 and
        // message "busy".
        JSONObject error = text.length() > 0 ? new JSONObject(text) : new JSONObject();
        String msg = error.optString("errorMsg");
        // errorCode falls back to the HTTP status when the body does not contain one.
        return new HttpResponseFailureException(error.optInt("errorCode", status), msg, msg, false);
    }

    /** The address rule of RequestManager.post: host/(session)/path.gy?token=..&oh=..&ov=.. */
    private static String fullUrl(String url) {
        // Example: with no session id, no token and auth "a", "/u/img" becomes host +
        // "/(unknown)/u/img" + suffix + "?oh=a&ov=" followed by the auth version.
        BasePreferences preferences = BasePreferences.getInstance();
        String sessionId = preferences.getSessionId();
        StringBuilder builder = new StringBuilder(BaseConfigConstants.INTERFACE_URL_HOST).append("/(")
                .append(StringUtils.isEmpty(sessionId) ? "unknown" : sessionId).append(")").append(url);
        // The suffix is added only when url does not already contain it somewhere.
        if (url.indexOf(BaseConfigConstants.INTERFACE_URL_SUFFIX) == -1) {
            builder.append(BaseConfigConstants.INTERFACE_URL_SUFFIX);
        }
        String userToken = preferences.getUserToken();
        if (!StringUtils.isEmpty(userToken)) {
            // The token, when present, always opens the query string with "?".
            builder.append("?token=").append(userToken);
        }
        String auth = AuthUtils.getAuth();
        if (!StringUtils.isEmpty(auth)) {
            // The auth pair uses "?" when no token opened a query, and "&" otherwise.
            builder.append(builder.indexOf("?") == -1 ? "?" : "&").append("oh=").append(auth)
                    .append("&ov=").append(BaseApplication.getInstance().getAuthVersion());
        }
        return builder.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; neither stream is closed here, which is left
        // to the caller.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
