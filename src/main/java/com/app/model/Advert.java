/*
 * Describes one advert by an id and type pair plus a link, an image path and an autoOpen flag.
 * Tool turns the pair into an Action code and carries it out against a HomeActivity. The list form
 * of bindAdView shows the first advert with autoOpen 0 and runs the first with autoOpen 1. The
 * five filter actions follow a set chain: read an unread count from the local database, confirm
 * with the user, ask the server to filter, filter the local message box, post RefreshMsgBoxEvent,
 * then offer to save the choice in the cached DisturbCfg.
 */
package com.app.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.constants.ConfigConstants;
import com.app.db.YouYuanDb;
import com.app.event.RefreshMsgBoxEvent;
import com.app.model.request.FilterUnreadRequest;
import com.app.model.request.SetDisturbStateRequest;
import com.app.model.response.FilterUnreadResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.SetDisturbStateResponse;
import com.app.service.DownloadService;
import com.app.ui.YYBaseActivity;
import com.app.ui.activity.AvoidInterferenceActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.IsYourFavoriteActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.ReceiveLetterDialog;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * 广告实体
 */
public class Advert {

    /**
     * 对相应的id按特定的类型来归类分组，组成大多数的不同性质的广告
     */
    public interface Action {

        /**
         * Returned by toAction for any id and type pair it does not map, for example id 1 with
         * type 3, or id 9; execAdvert then does nothing.
         */
        int NOT_SUPPORT = -1;

        // id=1
        int WEB = 0;
        /**
         * Action codes are this class's own numbering, not advert ids: id 1 splits into WEB for
         * type 1 and DOWNLOAD for type 2.
         */
        int DOWNLOAD = 1;
        // id=2
        int MSG_HELPER = 2;
        // id=3
        int AVOID_DISTURB = 3;
        // id=4
        int COMPLETE_INFO = 4;
        // id=5
        int RECOMMEND_USERS = 5;
        // id=6
        int SAY_HELLO_MSG_FILTER = 6;
        /**
         * Types 2 to 5 of id 6; each of the five filter cases hands the advert's own type, 1 to 5,
         * on to the filter dialog and request.
         */
        int NOT_IMG_MSG_FILTER = 7;
        int DIFFPROVINCES_MSG_FILTER = 8;
        int NOT_CONFORM_AGE_MSG_FILTER = 9;
        int NOT_VERIFY_IDENTITY_MSG_FILTER = 10;
        // id=7
        int UPLOAD_VOICE = 11;
        // id=8
        int INTERCEPT_VOICE = 12;

    }

    /**
     * Together with type, picks the Action in toAction; ids 2 to 5, 7 and 8 ignore type there,
     * while ids 1 and 6 need it.
     */
    private int id;
    /**
     * Besides choosing the action, the type is also passed on as it is: to ReceiveLetterDialog in
     * the helper case, and as the filter type for id 6.
     */
    private int type;
    /**
     * Used only by the WEB and DOWNLOAD actions; every other action ignores it.
     */
    private String url;
    private String imgUrl;
    /**
     * 0 marks an advert to show in a view and 1 one to run as soon as the list is bound; the list
     * form of bindAdView ignores any other value.
     */
    private int autoOpen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        if (!StringUtils.isEmpty(imgUrl)
                && !imgUrl.trim().toLowerCase().startsWith(
                "http://")
                && !imgUrl.trim().toLowerCase().startsWith(
                "https://")) {
            imgUrl = ConfigConstants.URL_HOST + "/"
                    + imgUrl;
        }
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public static class Tool {

        /**
         * Maps the pair in two steps: id chooses the family, and for ids 1 and 6 the type chooses
         * within it. For example, id 6 with type 3 gives DIFFPROVINCES_MSG_FILTER (8), id 1 with
         * type 2 gives DOWNLOAD (1), and id 6 with type 7 stays NOT_SUPPORT.
         */
        private static int toAction(Advert ad) {
            int action = Action.NOT_SUPPORT;
            int id = ad.getId();
            int type = ad.getType();
            if (id == 1) {
                if (type == 1)
                    action = Action.WEB;
                else if (type == 2)
                    action = Action.DOWNLOAD;
            } else if (id == 2) {
                action = Action.MSG_HELPER;
            } else if (id == 3) {
                action = Action.AVOID_DISTURB;
            } else if (id == 4) {
                action = Action.COMPLETE_INFO;
            } else if (id == 5) {
                action = Action.RECOMMEND_USERS;
            } else if (id == 6) {
                if (type == 1)
                    action = Action.SAY_HELLO_MSG_FILTER;
                else if (type == 2)
                    action = Action.NOT_IMG_MSG_FILTER;
                else if (type == 3)
                    action = Action.DIFFPROVINCES_MSG_FILTER;
                else if (type == 4)
                    action = Action.NOT_CONFORM_AGE_MSG_FILTER;
                else if (type == 5)
                    action = Action.NOT_VERIFY_IDENTITY_MSG_FILTER;
            } else if (id == 7) {
                action = Action.UPLOAD_VOICE;
            } else if (id == 8) {
                action = Action.INTERCEPT_VOICE;
            }
            return action;
        }

        /**
         * @param ads
         * @param adView
         * @param height 广告高度
         */
        public static Advert bindAdView(List<Advert> ads, View adView, int height, final HomeActivity activity) {
            // Returns the advert bound to the view, or null when the list is null, empty or has no
            // advert with autoOpen 0; in that case the view's visibility is left as it was.
            Advert ad = null;
            if (ads != null && ads.size() > 0) {
                // Two separate passes, so one list can both fill the view and auto-run a different
                // advert; only the first match of each kind is used.
                for (Advert o : ads) {
                    if (o.getAutoOpen() == 0) {
                        ad = o;
                        bindAdView(o, adView, height);
                        break;
                    }
                }

                // The auto-run advert goes through the two-argument execAdvert, so a WEB action
                // falls back to the app name as its title.
                for (Advert o : ads) {
                    if (o.getAutoOpen() == 1) {
                        execAdvert(o, activity);
                        break;
                    }
                }
            }
            return ad;
        }

        /**
         * @param ad
         * @param adView
         * @param height 广告高度
         */
        public static void bindAdView(Advert ad, View adView, int height) {
            // A null view is ignored outright; a null advert, or one with an empty image URL,
            // hides the view with GONE.
            if (adView != null) {
                if (ad != null) {
                    // getImgUrl may rewrite a relative path into a full URL here, which changes
                    // the advert as a side effect.
                    String imgUrl = ad.getImgUrl();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        int w = adView.getWidth();
                        int h = adView.getHeight();
                        if (h == 0 || w == 0) {
                            YYPreferences.getInstance_2().getScreenWidth();
                        }
                        // The view is made visible before the image arrives; the image is fetched
                        // through the application-wide image loader, with a listener from
                        // VolleyUtil bound to this view.
                        adView.setVisibility(View.VISIBLE);
                        YYApplication.getInstance_2().getImageLoader()
                                .get(imgUrl, VolleyUtil.getImageListener(adView));
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        }

        public static void execAdvert(Advert ad, final HomeActivity activity) {
            // Uses the app_name string as the default title; with a null activity nothing happens.
            if (activity != null)
                execAdvert(ad, activity, activity.getString(R.string.app_name));
        }

        public static void execAdvert(Advert ad, final HomeActivity activity, String defTitle) {
            // A null advert or activity does nothing; otherwise the switch has a case for every
            // Action code, and NOT_SUPPORT falls to default.
            if (ad != null && activity != null) {
                final int action = toAction(ad);
                switch (action) {
                    case Action.WEB:
                        // Hands the url, the fixed tag "advertUrl" and defTitle to the activity's
                        // web view launcher; WEB is the only case that uses defTitle.
                        activity.showWebViewActivity(ad.getUrl(),
                                "advertUrl", defTitle);
                        break;
                    case Action.DOWNLOAD:
                        String url = ad.getUrl();
                        // An empty url starts nothing; a non-empty one is trimmed and given to
                        // DownloadService as the "url" extra.
                        if (!StringUtils.isEmpty(url)) {
                            Intent intent = new Intent(activity,
                                    DownloadService.class);
                            intent.putExtra("url", url.trim());
                            activity.startService(intent);
                        }
                        break;
                    case Action.MSG_HELPER:
                        final ReceiveLetterDialog dialog = ReceiveLetterDialog.newInstance(ad.getType());
                        // new Handler() binds to the calling thread's Looper, so this must be
                        // called on a thread that has one; the dialog is shown on that thread 500
                        // ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show(activity.getSupportFragmentManager(), "dialog");
                            }
                        }, 500);
                        break;
                    case Action.AVOID_DISTURB:
                        // This intent variable lives in the switch's shared scope and is
                        // reassigned by the COMPLETE_INFO case below, so moving or removing this
                        // case breaks that one.
                        Intent intent = new Intent(activity, AvoidInterferenceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "advert");
                        activity.startActivity(intent);
                        break;
                    case Action.COMPLETE_INFO:
                        intent = new Intent(activity,
                                PerfectInformationToLetter.class);
                        // Passes the application's current user object as the "userBase" extra;
                        // unlike the neighbouring cases, no NEW_TASK flag is set here.
                        intent.putExtra("userBase", YYApplication.getInstance_2().getCurrentUser());
                        activity.startActivity(intent);
                        break;
                    case Action.RECOMMEND_USERS:
                        launch(activity, IsYourFavoriteActivity.class);
                        break;
                    case Action.SAY_HELLO_MSG_FILTER:
                        // Each filter case asks YouYuanDb for its own unread count through a
                        // callback, then shows the same filter dialog with its own notice text;
                        // the advert's type doubles as the server filter type.
                        YouYuanDb db = YouYuanDb.getInstance();
                        db.getSayHelloMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {

                            @Override
                            public void callBack(
                                                         Integer unreadCout) {
                                showFilterDialog(activity, ad.getType(), "\n将开启过滤系统帮你过滤打招呼信件！", unreadCout);
                            }
                        });
                        break;
                    case Action.NOT_IMG_MSG_FILTER:
                        // Reuses the db variable declared in the case above, because all cases
                        // share the switch scope.
                        db = YouYuanDb.getInstance();
                        db.getNotImgMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {
                            @Override
                            public void callBack(
                                                         Integer unreadCout) {
                                showFilterDialog(activity, ad.getType(), "\n将开启过滤系统帮你过滤无忌笑VIP！", unreadCout);
                            }
                        });
                        break;
                    case Action.DIFFPROVINCES_MSG_FILTER:
                        db = YouYuanDb.getInstance();
                        db.getDiffProvincesMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {
                            @Override
                            public void callBack(
                                                         Integer unreadCout) {
                                showFilterDialog(activity, ad.getType(), "\n将开启过滤系统帮你过滤外地佳人！", unreadCout);
                            }
                        });
                        break;
                    case Action.NOT_CONFORM_AGE_MSG_FILTER:
                        db = YouYuanDb.getInstance();
                        db.getNoConformAgeMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {
                            @Override
                            public void callBack(
                                                         Integer unreadCout) {
                                showFilterDialog(activity, ad.getType(), "\n将开启过滤系统帮你过滤年龄不符合条件的信件！", unreadCout);
                            }
                        });
                        break;
                    case Action.NOT_VERIFY_IDENTITY_MSG_FILTER:
                        db = YouYuanDb.getInstance();
                        db.getNoVerifyIdentityMsgUnreadCount(new YouYuanDb.IGetDBCallBack<Integer>() {
                            @Override
                            public void callBack(
                                                         Integer unreadCout) {
                                showFilterDialog(activity, ad.getType(), "\n将开启过滤系统帮你过滤无机密豆VIP用户！", unreadCout);
                            }
                        });
                        break;
                    case Action.UPLOAD_VOICE:
                        // UPLOAD_VOICE and INTERCEPT_VOICE both open the voice recording screen
                        // with no extras.
                        launch(activity, TranscribeVoiceActivity.class);
                        break;
                    case Action.INTERCEPT_VOICE:
                        launch(activity, TranscribeVoiceActivity.class);
                        break;
                    // NOT_SUPPORT lands here and does nothing.
                    default:
                        break;
                }
            }
        }

        /**
         * NEW_TASK lets startActivity work from a Context that is not an Activity, which Android
         * requires; the raw Class parameter accepts any class, so callers must pass an Activity
         * subclass.
         */
        private static void launch(Context c, Class clazzOfActivity) {
            Intent intent = new Intent(c, clazzOfActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }

        /**
         * Builds a confirm dialog whose OK runs the filter chain: a loading dialog, a server
         * filterUnread for this type, a local filterUnreadMsgBox on success, then
         * RefreshMsgBoxEvent and the record-choice dialog. unreadNum is the count read before
         * filtering, and that count is what the follow-up dialog reports.
         */
        static void showFilterDialog(final HomeActivity activity, final int type, String content, final int unreadNum) {
            final CommonDiaLog diaLog = CommonDiaLog.newInstance(10, type, content
                    , new CommonDiaLog.DialogListener() {

                        @Override
                        public void onClickOk() {
                            // The loading dialog is closed on every outcome: by onFilterOk, by the
                            // fallthrough at the end of onSuccess, or by onFailure.
                            activity.showLoadingDialog("正在过滤信件");
                            RequestApiData.getInstance().filterUnread(
                                    new FilterUnreadRequest(type),
                                    FilterUnreadResponse.class,
                                    new NewHttpResponeCallBack() {

                                        @Override
                                        public void onResponeStart(
                                                String tagApi) {
                                        }

                                        @Override
                                        public void onSuccess(String tagApi,
                                                              Object obj) {
                                            // An unexpected response type, or isSucceed other than
                                            // 1, dismisses the loading dialog at once; otherwise
                                            // onFilterOk dismisses it.
                                            if (obj instanceof FilterUnreadResponse) {
                                                FilterUnreadResponse fResp = (FilterUnreadResponse) obj;
                                                if (fResp.getIsSucceed() == 1) {
                                                    YouYuanDb db = YouYuanDb.getInstance();
                                                    db.filterUnreadMsgBox(type, new YouYuanDb.IFilterOkListener() {
                                                        //db过滤完成后回调
                                                        @Override
                                                        public void onFilterOk(int filterCout) {
                                                            // Posted first; only then is the loading dialog
                                                            // closed and the record-choice dialog shown with the
                                                            // count from before filtering.
                                                            EventBusHelper.getDefault().post(new RefreshMsgBoxEvent());
                                                            activity.dismissLoadingDialog();
                                                            showRecordSelectDialog(activity, type, unreadNum);
                                                        }
                                                    });
                                                    // Returning here keeps the loading dialog up until
                                                    // the local filter calls back.
                                                    return;
                                                }
                                            }
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onFailure(String tagApi,
                                                              Throwable error, int errNo, String strMsg) {
                                            // Shows the server's message text, then closes the
                                            // loading dialog; no retry is made.
                                            Tools.showToast(strMsg);
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onLoading(String tagApi, long count,
                                                              long current) {
                                        }

                                    });
                        }

                        // Cancel sends nothing and changes no setting.
                        @Override
                        public void onClickCancal() {
                        }
                    });
            // Delayed by 500 ms. The dialog is shown only if the activity is on the message tab at
            // that moment; otherwise it is dropped, and only a debug log records it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 仅在私信tab时显示
                    if (activity.getCurrentTabId() == HomeActivity.HOME_TAB_MESSAGE)
                        diaLog.show(activity.getSupportFragmentManager());
                    else if (LogUtils.DEBUG)
                        LogUtils.w("非私信tab无法显示小助手");
                }
            }, 500);
        }

        /**
         * Asks whether to save the filter choice; OK sends SetDisturbStateRequest(type, 1) and
         * turns on the matching DisturbCfg switch in the cached config. Unlike showFilterDialog,
         * it is shown at once, with no delay and no tab check.
         */
        static void showRecordSelectDialog(final YYBaseActivity activity, final int type, int unreadNum) {
            // The count is wrapped in an HTML font tag for colour; with unreadNum 3 the text reads
            // 已经帮你处理了<font color="#eea1c7">3</font>封信！
            String title = "已经帮你处理了<font color=\"#eea1c7\">" + unreadNum + "</font>封信！";
            final CommonDiaLog diaLog = CommonDiaLog.newInstance(9, new
                            String[]{"友情提示", title, "是否记录你的选择？",
                            "记录当前选择", "不记录"}, new CommonDiaLog.DialogListener() {
                        @Override
                        public void onClickOk() {
                            // Nothing waits on this request: success shows a toast only when
                            // isSucceed is 1, and a failure passes without any notice.
                            RequestApiData.getInstance().setDisturbState(
                                    new SetDisturbStateRequest(type, 1),
                                    SetDisturbStateResponse.class,
                                    new NewHttpResponeCallBack() {
                                        @Override
                                        public void onResponeStart(String tagApi) {
                                        }

                                        @Override
                                        public void onSuccess(String tagApi,
                                                              Object obj) {
                                            if (obj instanceof SetDisturbStateResponse) {
                                                SetDisturbStateResponse sResp = (SetDisturbStateResponse) obj;
                                                if (sResp.getIsSucceed() == 1) {
                                                    Tools.showToast("保存成功");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String tagApi,
                                                              Throwable error, int errNo, String strMsg) {
                                        }

                                        @Override
                                        public void onLoading(String tagApi, long count,
                                                              long current) {
                                        }
                                    });
                            // Runs right after the request is sent, not in its callback, so the
                            // cached switch is set whatever the server answers; a missing config
                            // or DisturbCfg skips this step.
                            GetConfigInfoResponse configInfoResponse = YYApplication.getInstance_2().getConfigInfo();
                            if (configInfoResponse != null) {
                                DisturbCfg disturbCfg = configInfoResponse.getDisturbCfg();
                                if (disturbCfg != null) {
                                    if (type == 1)//'1 打招呼 2 无忌笑 3 外地人 4 条件不符 5无机密',
                                        disturbCfg.setHelloLetter(1);
                                    else if (type == 2)
                                        disturbCfg.setNoHeadImg(1);
                                    else if (type == 3)
                                        disturbCfg.setDiffProvinces(1);
                                    else if (type == 4)
                                        disturbCfg.setNoConformAge(1);
                                    else if (type == 5)
                                        disturbCfg.setNoVerifyIdentity(1);
                                    // A type outside 1 to 5 leaves every switch as it was before
                                    // this store.
                                    configInfoResponse.setDisturbCfg(disturbCfg);
                                }
                            }
                        }

                        @Override
                        public void onClickCancal() {
                        }
                    });
            // Shown at once through the activity's support fragment manager.
            diaLog.show(activity.getSupportFragmentManager());
        }

    }

}
