/*
 * Shows one member's profile page. The member starts as the UserBase passed in the launching
 * intent, and /space/userInfo then fills in the full User. setRefreshPageData renders from member
 * once it is set and falls back to user before that. Every request passes this activity as its
 * callback, so responses come back to onSuccess and onFailure keyed by API path string; those
 * handlers update member, repaint the page or post bus events. A next button consumes a queue of
 * other users fetched page by page, swapping member and re-requesting details. Follow, blacklist
 * and report requests start from the public methods.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.AttentionEvent;
import com.app.event.SayHelloEvent;
import com.app.event.UploadUserImageEvent;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.PayUrlCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.AskForPhotosRequest;
import com.app.model.request.CanFollowRequest;
import com.app.model.request.CancelBlackListRequest;
import com.app.model.request.DragBlackListRequest;
import com.app.model.request.FollowRequest;
import com.app.model.request.NextUsersRequest;
import com.app.model.request.ReportRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.UploadImgRequest;
import com.app.model.request.UserInfoRequest;
import com.app.model.response.AskForPhotosResponse;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.CancelBlackListResponse;
import com.app.model.response.DragBlackListResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.NextUsersResponse;
import com.app.model.response.ReportResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.UploadImgResponse;
import com.app.model.response.UserInfoResponse;
import com.app.receiver.AlarmReceiver;
import com.app.ui.YYBaseActivity;
import com.app.ui.adapter.SpaceImageListAdapter;
import com.app.ui.adapter.viewholder.listener.ItemListener;
import com.app.util.BitmapTool;
import com.app.util.EventBusHelper;
import com.app.util.MemberSpacePopwindow;
import com.app.util.Tools;
import com.app.widget.ScrollViewExtend;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.CommonDiaLog.DialogListener;
import com.app.widget.dialog.ReportPromptDialog;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.InsertPictureDialog.InsertionPictureOnFinishListener;
import com.yy.widget.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implementing the callback interface lets every RequestApiData call below pass
 * MemberSpaceActivity.this. The three callbacks then branch on the apiName string, so a new
 * request type needs a branch in onResponeStart, onSuccess and onFailure to get a loading message,
 * result handling and an error toast.
 */
public class MemberSpaceActivity extends YYBaseActivity implements
        NewHttpResponeCallBack {

    private UserBase user;// 保存当前的用户信息
    /**
     * Set by a /space/userInfo response, by doNext when moving to the next user, or by
     * onRestoreInstanceState. The detail section of setRefreshPageData and every member action
     * (follow, blacklist, report, preview) run only while this is non-null.
     */
    private User member;
    /**
     * Both drawables are loaded lazily by the first setLableData call and reused for every expand
     * toggle. releaseResource nulls them.
     */
    private Drawable btnDown = null, btnUp = null;// 设置标签的显示和隐藏的资源图片
    /**
     * Decoded once by setUserIcon and used both as the placeholder and as the error image for the
     * head icon load. releaseResource recycles it, so nothing may use it after onDestroy.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Written just before the online-state sayHello request in setUserState, and cleared in
     * releaseResource.
     */
    private String sayHelloMemberId = "";
    private ActionBarFragment actionBarFragment;
    /**
     * defaultWidth and defaultHeight are reset from dimension resources on every setImageListView
     * call and sent to the photo preview. maxLineCount is a character count, not a line count: a
     * label string longer than 16 characters shows its expand button.
     */
    private int defaultWidth = 0, defaultHeight = 0, maxLineCount = 16;
    /**
     * A queue of users for the next button; doNext takes entries from index 0. Each
     * /space/nextUsers response replaces the whole list rather than appending to it.
     */
    private ArrayList<User> nextUserArray;
    /**
     * Starts at 1 and is incremented after every nextUsers response. Because of this, only the
     * response for page 1 is merely stored, while later pages move to a new member at once.
     */
    private int pageNextNum = 1;
    private RecyclerView recyclerView;
    /**
     * Created on the first setImageListView call and then refilled in place, so the RecyclerView
     * keeps one adapter for the life of the activity.
     */
    private RecyclerView.Adapter<?> adapter;
    /**
     * Taken from the "position" intent extra, with -1 meaning none. It is sent back in
     * SayHelloEvent and in the preview intents. doNext resets it to -1 because a member reached
     * through the next button did not come from the caller's list.
     */
    private int itemPosition = -1;
    /**
     * Read from the "from" extra in initActionBarView. "msgQA" and "messageChat" turn off the head
     * menu and change the bottom bar; "msgQA" also stops the empty photo tile from being added.
     */
    private String KeyFrom = null;
    /**
     * When false, setRefreshPageData hides the online-state row, and the preview screens receive
     * showSayHello=false.
     */
    private boolean isShowSayHiBtn = true;

    /**
     * characterHobbiesView is the container for coloured tags, looked up once. randomList pools
     * the disposition and hobby names. randomData holds the at most four names drawn for display.
     * Both lists are cleared and refilled on each setLableData call.
     */
    private LinearLayout characterHobbiesView;
    private List<String> randomData;
    private List<String> randomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called by hand so that a member saved before recreation is back in place before the
        // userInfo request below chooses which id to fetch. The framework calls it again after
        // onStart, which only assigns the same member again.
        onRestoreInstanceState(savedInstanceState);
        // Registration must happen before any SayHelloEvent can be posted, including the one this
        // activity posts itself after a successful greeting; onDestroy unregisters.
        EventBusHelper.getDefault().register(this);
        setContentView(R.layout.member_space_layout);
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler);
        }

        RecyclerView.LayoutManager mLayoutManager = recyclerView
                .getLayoutManager();
        // The manager is created here only when the layout did not supply one, and it is then set
        // to scroll horizontally to make the photo strip.
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getApplicationContext());// 默认垂直布局
            ((LinearLayoutManager) mLayoutManager)
                    .setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        // The "userBase" intent extra is read on every creation. On recreation the member shown
        // comes from the saved bundle instead.
        user = (UserBase) getIntent().getSerializableExtra("userBase");
        // With no member extra the activity stays open on an empty layout: no action bar setup, no
        // requests, and no next-user queue.
        if (user == null) {
            Tools.showToast("没有获取到会员信息");
        } else {
            itemPosition = getIntent().getIntExtra("position", -1);
            initActionBarView();


            showLoadingDialog("获取会员信息中...");
            // A restored member takes priority over the intent's user. After recreation this
            // re-fetches whoever was on screen, which may be a user reached through the next
            // button. The second argument is 0 here and 1 in doNext.
            RequestApiData.getInstance().userInfo(
                    new UserInfoRequest(member != null ? member.getId() : user.getId(), 0),
                    UserInfoResponse.class, MemberSpaceActivity.this);

            // Paints a first pass from the intent's UserBase, or from the restored member, so the
            // page has content before the userInfo response arrives and repaints it.
            setRefreshPageData();
            // Requests the first page, with pageNextNum = 1. That response only fills
            // nextUserArray and does not change the shown member.
            getNextUserArrayListData();
            AlarmReceiver.refreshLoopMsg();
        }
    }

    @Override
    protected boolean canShowHeadMenu() {
        // Returns true unless KeyFrom is one of the two sources. KeyFrom is filled by
        // initActionBarView, so while it is still null the result is true.
        return !"msgQA".equals(KeyFrom) && !"messageChat".equals(KeyFrom);
    }

    private void getNextUserArrayListData() {
        // Requests page pageNextNum with 5 as the second argument. The response goes to the
        // "/space/nextUsers" branch of onSuccess.
        RequestApiData.getInstance().nextUsers(
                new NextUsersRequest(pageNextNum, 5), NextUsersResponse.class,
                MemberSpaceActivity.this);
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        if (LogUtils.DEBUG) {
            LogUtils.e("onSuccess apiName " + apiName + ", object " + object);
        }
        // Responses that arrive while the activity is finishing are dropped entirely, including
        // the shared dialog dismissal and task removal at the end of this method.
        if (!isFinishing()) {
            if ("/space/report".equals(apiName)) {
                // Any ReportResponse shows the confirmation dialog; its fields are not examined.
                if (object instanceof ReportResponse) {
                    ReportPromptDialog reportPromptDialog = new ReportPromptDialog();
                    reportPromptDialog.show(getSupportFragmentManager(), "dialog");
                }
            } else if ("/space/dragBlackList".equals(apiName)) {
                // The blacklist flag follows the result: isSucceed == 1 sets member as blacked,
                // any other value clears it. The request is only sent from getDragBlackList while
                // member is non-null.
                if (object instanceof DragBlackListResponse) {
                    DragBlackListResponse report = (DragBlackListResponse) object;
                    Tools.showToast(report.getIsSucceed() == 1 ? "拉黑成功"
                            : "拉黑失败");
                    if (report.getIsSucceed() == 1) {
                        member.setBlack(true);
                    } else {
                        member.setBlack(false);
                    }
                }
            } else if ("/space/cancelBlackList".equals(apiName)) {
                // The inverse of the branch above: success (1) clears the blacklist flag and any
                // other value sets it again.
                CancelBlackListResponse cancelInfo = (CancelBlackListResponse) object;
                Tools.showToast(cancelInfo.getIsSucceed() == 1 ? "取消拉黑成功"
                        : "取消拉黑失败");
                if (cancelInfo.getIsSucceed() == 1) {
                    member.setBlack(false);
                } else {
                    member.setBlack(true);
                }
            } else if ("/space/userInfo".equals(apiName)) {
                if (object instanceof UserInfoResponse) {
                    UserInfoResponse userInfo = (UserInfoResponse) object;
                    if (userInfo != null) {
                        // A response without a user leaves member and the page unchanged; the
                        // loading dialog is still dismissed below.
                        User u = userInfo.getUser();
                        if (u != null) {
                            member = u;
                            // When the fetched user is the same person as the intent's UserBase,
                            // the intent's sayHello flag is copied over. This keeps the button
                            // state the caller passed in. For example, a caller that passed
                            // sayHello=true keeps the pressed button even if the server copy says
                            // otherwise.
                            if (user != null && member != null
                                    && TextUtils.equals(user.getId(), member.getId())) {
                                member.setSayHello(user.isSayHello());
                            }
                            // Repaints every field from the new member, including the photo strip,
                            // tags and badges.
                            setRefreshPageData();
                        }
                    }
                }
            } else if ("/space/askForPhotos".equals(apiName)) {
                if (object instanceof AskForPhotosResponse) {
                    AskForPhotosResponse userInfo = (AskForPhotosResponse) object;
                    User myUser = YYApplication.getInstance_2().getCurrentUser();
                    // errType 1 leads to a prompt to upload a head image. Any other errType just
                    // shows the server's message.
                    if (userInfo.getErrType() == 1) {
                        if (myUser != null) {
                            Image image = myUser.getImage();
                            // A main-image status of 10 returns early with a please-wait toast.
                            // The early return skips both the shared dismissal and the task
                            // removal at the end of onSuccess, which is why the dialog is
                            // dismissed right here.
                            if (image != null && image.getIsMain() == 10) {

                                Tools.showToast("请耐心等待，你的头像正在审核中");
                                dismissLoadingDialog();
                                return;
                            }
                        }
                        String title = getString(R.string.str_upload_image_dialog_title);
                        String message = getString(R.string.str_upload_image_dialog_message);
                        String sure = getString(R.string.str_upload_image_dilaog_suer);
                        // Dialog type 4 with title, message and confirm text. Confirming opens the
                        // image picker through uploadImage; cancelling does nothing.
                        DialogFragment dialogFragment = CommonDiaLog
                                .newInstance(
                                        4,
                                        new String[]{title, message, sure},
                                        new DialogListener() {

                                            @Override
                                            public void onClickOk() {
                                                uploadImage();
                                            }

                                            @Override
                                            public void onClickCancal() {

                                            }
                                        });
                        dialogFragment.show(getSupportFragmentManager(),
                                "dialog");
                    } else {
                        Tools.showToast(userInfo.getMsg());
                    }
                }
            } else if ("/msg/sayHello".equals(apiName)) {
                if (object instanceof SayHelloResponse) {
                    SayHelloResponse apiSayHello = (SayHelloResponse) object;
                    // isSucceed 0 shows the server message and closes the dialog. isSucceed 1
                    // turns the same dialog into a completed state with an icon instead of closing
                    // it, which is why this API is left out of the shared dismissal below.
                    if (apiSayHello.getIsSucceed() == 0) {
                        Tools.showToast(apiSayHello.getMsg());
                        dismissLoadingDialog();
                    }
                    if (apiSayHello.getIsSucceed() == 1) {
                        onCompleteLoadingDialog(
                                getString(R.string.str_sayed_hello_message),
                                getResources().getDrawable(
                                        R.drawable.say_hello_completed));
                        if (member != null) {
                            member.setSayHello(true);
                            // The event carries itemPosition so the list that opened this page can
                            // update its row. This activity also receives it through
                            // onEventMainThread, which restyles the greeting button.
                            EventBusHelper.getDefault().post(new SayHelloEvent(member.isSayHello(), member.getId(),itemPosition));
                        }
                    }
                }
            } else if ("/space/canFollow".equals(apiName)) {
                if (object != null && object instanceof CanFollowResponse) {
                    CanFollowResponse apiCancelFollow = (CanFollowResponse) object;
                    // Only success is handled: isFollow becomes 0 and an AttentionEvent is posted.
                    // On failure the toast comes only from onFailure, if it is called.
                    if (apiCancelFollow.getIsSucceed() == 1) {
                        Tools.showToast(apiCancelFollow.getMsg());
                        if (member != null) {
                            member.setIsFollow(0);
                            EventBusHelper.getDefault().post(new AttentionEvent(member.getIsFollow()));
                        }
                    }
                }
            } else if ("/space/follow".equals(apiName)) {
                if (object instanceof FollowResponse) {
                    FollowResponse apiFollow = (FollowResponse) object;
                    // Only a success result changes state: isFollow becomes 1 and the new value is
                    // broadcast in an AttentionEvent.
                    if (apiFollow.getIsSucceed() == 1) {
                        Tools.showToast("关注成功！");
                        if (member != null) {
                            member.setIsFollow(1);
                            EventBusHelper.getDefault().post(new AttentionEvent(member.getIsFollow()));
                        }
                    }
                }
            } else if ("/space/nextUsers".equals(apiName)) {
                if (object instanceof NextUsersResponse) {
                    NextUsersResponse nextUserRe = (NextUsersResponse) object;
                    if (nextUserRe != null) {
                        // Replaces the queue with the new page. Page 1 is the prefetch from
                        // onCreate and is only stored. A later page is requested by the next
                        // button after the queue ran empty, so doNext is called right away.
                        // Example: page 1 stores 5 users and pageNextNum becomes 2; once they are
                        // used up, the button asks for page 2, whose response calls doNext and
                        // sets pageNextNum to 3.
                        nextUserArray = nextUserRe.getListUser();
                        if (pageNextNum != 1) {
                            doNext();
                        }
                        pageNextNum++;
                    }
                }
            } else {
                // Any other API name arrives here, and only an UploadImgResponse is acted on. Its
                // image replaces the image of both the intent's user and the logged-in user, and
                // UploadUserImageEvent tells other screens about it.
                if (object instanceof UploadImgResponse) {
                    UploadImgResponse uploadInfo = (UploadImgResponse) object;
                    if (uploadInfo != null) {
                        if (uploadInfo.getImage() != null) {
                            Image image = uploadInfo.getImage();
                            if (image != null) {
                                if (user != null) {
                                    user.setImage(image);
                                }
                                Tools.showToast("上传头像成功");
                                YYApplication.getInstance_2().getCurrentUser().setImage(image);
                                EventBusHelper.getDefault().post(new UploadUserImageEvent(true));
                            }
                        }
                    }
                }
            }
            // The greeting manages its own dialog above. nextUsers runs in the background with no
            // loading message, so it is skipped too and cannot close a dialog opened by another
            // request.
            if (!"/msg/sayHello".equals(apiName)
                    && !"/space/nextUsers".equals(apiName)) {
                dismissLoadingDialog();
            }
            // The task entry is removed for every API except nextUsers and userInfo.
            if (!"/space/nextUsers".equals(apiName)
                    && !"/space/userInfo".equals(apiName)) {
                RequestApiData.getInstance().removeAsyncTask(
                        MemberSpaceActivity.this, apiName);
            }
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        // Chooses the loading text by API. nextUsers and userInfo get no message here; the first
        // userInfo call opens its own dialog in onCreate.
        if ("/space/askForPhotos".equals(apiName)) {
            showLoadingDialog("索要照片中...");
        } else if ("/photo/uploadImg".equals(apiName)) {
            showLoadingDialog("上传头像中...");
        } else if ("/space/follow".equals(apiName)) {
            showLoadingDialog("关注中...");
        } else if ("/space/canFollow".equals(apiName)) {
            showLoadingDialog("正在取消关注中...");
        } else if ("/msg/sayHello".equals(apiName)) {
            showLoadingDialog("打招呼中...");
        }
        LoadingDialog loadingDialog = getLoadingDialog();
        // Whenever a loading dialog object exists, pressing back on it removes the task for this
        // apiName. nextUsers is excluded, matching its treatment in onSuccess and onFailure.
        if (loadingDialog != null) {
            loadingDialog
                    .setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                        @Override
                        public void onBackCancel(DialogInterface dialog) {
                            if (!"/space/nextUsers".equals(apiName)) {
                                RequestApiData.getInstance().removeAsyncTask(
                                        MemberSpaceActivity.this, apiName);
                            }
                        }
                    });
        }
    }

    /**
     * Progress updates are ignored; uploads show only the indeterminate loading dialog.
     */
    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo,
                          String strMsg) {
        // A non-empty server message is shown first. Otherwise a fixed toast is chosen by API, and
        // APIs not listed, such as nextUsers or the upload, fail without any toast.
        if (!StringUtils.isEmpty(strMsg)) {
            Tools.showToast(strMsg);
        } else {
            if ("/msg/sayHello".equals(apiName)) {
                Tools.showToast("打招呼失败！");
            } else if ("/space/askForPhotos".equals(apiName)) {
                Tools.showToast("索要照片失败！");
            } else if ("/space/follow".equals(apiName)) {
                Tools.showToast("关注失败！");
            } else if ("/space/canFollow".equals(apiName)) {
                Tools.showToast("取消关注失败！");
            } else if ("/space/userInfo".equals(apiName)) {
                Tools.showToast("获取会员信息失败！");
            }
        }
        // nextUsers failures are silent and leave pageNextNum unchanged, so the next press of the
        // next button asks for the same page again. Every other API has its task removed and its
        // loading dialog closed.
        if (!"/space/nextUsers".equals(apiName)) {
            RequestApiData.getInstance().removeAsyncTask(
                    MemberSpaceActivity.this, apiName);
            dismissLoadingDialog();
        }
    }

    private void uploadImage() {
        // The picker returns a file path. An empty path does nothing, and a missing file only
        // prints the stack trace, with no toast.
        showInsertPictureDialog(new InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if (!StringUtils.isEmpty(imagePath)) {
                    String imageSuffix = FileUtils.getFileExtName(imagePath);
                    try {
                        InputStream is = new FileInputStream(new File(
                                imagePath));
                        // Sends the opened stream, the file extension and 1 as the first argument.
                        // The response is handled by the final else branch of onSuccess and, at
                        // its start, by the "/photo/uploadImg" message.
                        RequestApiData.getInstance().uploadImg(
                                new UploadImgRequest(1, is, imageSuffix), UploadImgResponse.class,
                                MemberSpaceActivity.this);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 下一个人的处理
     */
    private void doNext() {
        // Takes and removes the head of the queue. member is replaced at once, so the page
        // repaints from the list-level data while the full userInfo request (second argument 1) is
        // pending; its response repaints again.
        if (nextUserArray != null && nextUserArray.size() > 0) {
            User user = nextUserArray.get(0);
            nextUserArray.remove(0);
            if (user != null) {
                itemPosition = -1;
                member = user;
                RequestApiData.getInstance().userInfo(
                        new UserInfoRequest(user.getId(), 1),
                        UserInfoResponse.class, MemberSpaceActivity.this);
                ScrollViewExtend scrollView = (ScrollViewExtend) findViewById(R.id.member_space_fragment);
                // Scrolls back to the top so the new member is shown from the header down, not at
                // the previous scroll offset.
                scrollView.smoothScrollTo(0, 0);
                setRefreshPageData();
            } else {
                // A null entry is skipped by recursing on the rest of the queue. Example: [null,
                // A] removes null, one entry remains, and the recursive call shows A.
                if (nextUserArray.size() > 0) {
                    doNext();
                }
            }
        }
        // Runs on every doNext call, including recursive calls and calls that find the queue
        // empty.
        AlarmReceiver.refreshLoopMsg();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    private void initActionBarView() {
        // The action bar fragment comes from the layout, so setContentView must run before this
        // method.
        actionBarFragment = (ActionBarFragment) this
                .getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UmsAgent.onCBtn(mContext, "btnBack");
                        finish();
                    }
                });
        actionBarFragment.setRightBtnVisible(View.VISIBLE);
        actionBarFragment.setRightBtnImage(R.drawable.space_more_btn,
                new ActionBarFragment.IActionBarRightBtnOnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The popup receives whatever member is at click time, which is null
                        // before the first userInfo response or after recreation with no saved
                        // member.
                        MemberSpacePopwindow.showPopupWindow(
                                MemberSpaceActivity.this, view, member);
                    }
                });

        ImageView nextBtn = (ImageView) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "nextBtn");
                // Uses a queued user if any remain. Otherwise it fetches the next page, whose
                // response calls doNext because pageNextNum is past 1 by then.
                if (nextUserArray != null && nextUserArray.size() > 0) {
                    doNext();
                } else {
                    getNextUserArrayListData();
                }

            }
        });
        KeyFrom = getIntent().getStringExtra("from");
        int userInfoBtnType = getIntent().getIntExtra("userInfoBtnType", 0);
        if (LogUtils.DEBUG) {
            LogUtils.d("MemberSpaceActivity", "KeyFrom=" + KeyFrom
                    + ", userInfoBtnType=" + userInfoBtnType);
        }
        // userInfoBtnType is checked before KeyFrom, so KeyFrom changes the layout only when the
        // extra is absent or outside 1 to 3. Type 1 keeps greeting but hides next; 2 switches to
        // the ask-contact bar; 3 hides next, greeting and ask-contact.
        if (userInfoBtnType == 1) {
            isShowSayHiBtn = true;
            nextBtn.setVisibility(View.GONE);
        } else if (userInfoBtnType == 2) {
            isShowSayHiBtn = false;
            showAskContact();
        } else if (userInfoBtnType == 3) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.member_space_action_bar);
            if (layout != null) {
                isShowSayHiBtn = false;
                nextBtn.setVisibility(View.GONE);
                layout.findViewById(R.id.say_hello_layout).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.reply_ask_contact_tv).setVisibility(
                        View.GONE);
            }
        } else if ("messageChat".equals(KeyFrom)) {
            isShowSayHiBtn = true;
            nextBtn.setVisibility(View.GONE);
        } else if ("msgQA".equals(KeyFrom)) {
            isShowSayHiBtn = false;
            showAskContact();
        }
    }

    /**
     * 显示索要联系方式的底部栏
     */
    private void showAskContact() {
        // Hides the more button, the next button and the greeting button, then shows the reply
        // text. Tapping it opens the purchase page from the global config; nothing happens if the
        // config or its pay URL settings are missing.
        actionBarFragment.setRightBtnVisible(View.GONE);
        LinearLayout layout = (LinearLayout) findViewById(R.id.member_space_action_bar);
        if (layout != null) {
            findViewById(R.id.btn_next).setVisibility(View.GONE);
            layout.findViewById(R.id.say_hello_layout).setVisibility(View.GONE);
            TextView replyAskContact = (TextView) layout
                    .findViewById(R.id.reply_ask_contact_tv);
            replyAskContact.setVisibility(View.VISIBLE);
            replyAskContact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetConfigInfoResponse configInfoResponse = YYApplication
                            .getInstance_2().getConfigInfo();
                    if (configInfoResponse != null) {
                        PayUrlCfg cfg = configInfoResponse.getPayUrlCfg();
                        if (cfg != null) {
                            showWebViewActivity(cfg.getSimpleInfoUrl(), "购买服务");
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置打招呼按钮状态
     */
    private void setSayHelloButtonState() {
        if (!isFinishing()) {
            try {
                TextView sayHelloLayout = (TextView) findViewById(R.id.say_hello_layout);
                boolean sayHello;
                // member is preferred and user is the fallback, the same rule setRefreshPageData
                // uses. The fallback needs user to be non-null, which onCreate checks before any
                // refresh.
                if (member != null) {
                    sayHello = member.isSayHello();
                } else {
                    sayHello = user.isSayHello();
                }
                sayHelloLayout.setBackgroundResource(sayHello ? R.drawable.hi_space_button_press
                        : R.drawable.hi_space_button_normal);
                int sayHelloRes;
                if (sayHello) {
                    sayHelloRes = R.drawable.hi_space_button_press_icon;
                } else {
                    sayHelloRes = R.drawable.hi_space_button_normal_icon;
                }
                sayHelloLayout.setCompoundDrawablesWithIntrinsicBounds(
                        sayHelloRes, 0, 0, 0);
                sayHelloLayout.setTextColor(getResources().getColor(
                        sayHello ? R.color.white
                                : R.color.default_btn_text_color));

                // The click reads the flag again instead of capturing it. After a successful
                // greeting sets it, further taps send nothing. Otherwise it sends a greeting with
                // 3 as the second argument to member, or to user before member is known.
                sayHelloLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmsAgent.onCBtn(mContext, "sayHello");
                        boolean sayHello;
                        if (member != null) {
                            sayHello = member.isSayHello();
                        } else {
                            sayHello = user.isSayHello();
                        }
                        if (!sayHello) {
                            String s;
                            if (member != null) {
                                s = member.getId();
                            } else {
                                s = user.getId();
                            }
                            RequestApiData.getInstance().sayHello(
                                    new SayHelloRequest(s, 3),
                                    SayHelloResponse.class,
                                    MemberSpaceActivity.this);
                        }
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载会员头像
     */
    private void setUserIcon() {
        try {
            ImageView userIconView = (ImageView) findViewById(R.id.member_space_user_image_head);
            if (defaultBitmap == null) {
                defaultBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.user_icon_default);
            }
            // The default bitmap is set before the request, so a member reached through next does
            // not keep showing the previous member's head while the new one loads.
            userIconView.setImageBitmap(defaultBitmap);
            Image userImage;
            if (member != null) {
                userImage = member.getImage();
            } else {
                userImage = user.getImage();
            }
            if (userImage != null) {
                final String url = userImage
                        .getThumbnailUrl();
                if (!StringUtils.isEmpty(url)) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("init =====url===" + url);
                    }
                    // The view's layout-param size is passed to the image loader and later sent to
                    // the preview as its size.
                    final int width = userIconView.getLayoutParams().width;
                    final int height = userIconView.getLayoutParams().height;
                    YYApplication
                            .getInstance_2()
                            .getImageLoader()
                            .get(url,
                                    VolleyUtil.getImageListener(userIconView, defaultBitmap, defaultBitmap),
                                    width, height, true);
                    userIconView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Heads whose URL ends in one of the two default image names do not
                            // open the preview. The preview gets a one-item list holding the
                            // member's main image at imagePosition 0.
                            if (!StringUtils.isEmpty(url) && !url.endsWith("girl122.png")
                                    && !url.endsWith("man122.png")) {
                                UmsAgent.onCBtn(mContext, "userImageClick");
                                if (member != null) {
                                    Intent intent = new Intent(
                                            MemberSpaceActivity.this,
                                            ImagePreviewActivity.class);
                                    intent.putExtra("extra_open_anim_in",
                                            R.anim.zoom_enter);
                                    intent.putExtra("extra_close_anim_out",
                                            R.anim.zoom_exit);
                                    intent.putExtra("position", itemPosition);
                                    intent.putExtra("imagePosition", 0);
                                    intent.putExtra("imageWidth",
                                            width);
                                    intent.putExtra("imageHeight",
                                            height);
                                    intent.putExtra("showSayHello", isShowSayHiBtn);
                                    ArrayList<Image> listImage = new ArrayList<Image>();
                                    if (member.getImage() != null) {
                                        listImage.add(member.getImage());
                                    }
                                    intent.putExtra("listImage", listImage);
                                    intent.putExtra("memberId", member.getId());
                                    intent.putExtra("isSayHello",
                                            member.isSayHello());
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新会员信息显示
     */
    private void setRefreshPageData() {
        if (!isFinishing()) {
            YYDataPool pool = YYDataPool.getInstance();

            // The greeting button, head icon, title, age, monologue, height and income text are
            // filled from member or the fallback user. Everything inside the member != null block
            // below waits for a full User.
            setSayHelloButtonState();

            setUserIcon();
            String name;
            if (member != null) {
                name = member.getNickName();
            } else {
                name = user.getNickName();
            }
            // The fragment is looked up again when it is still null, so a refresh can run even
            // where initActionBarView did not.
            if(actionBarFragment == null) {
                actionBarFragment = (ActionBarFragment) this
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.action_bar_fragment);
            }
            actionBarFragment.setTitleName(name);


            TextView userAge = (TextView) findViewById(R.id.member_space_user_age);
            int age;
            if (member != null) {
                age = member.getAge();
            } else {
                age = user.getAge();
            }
            // An age of 0 hides the view. Otherwise the age is formatted with the age-unit string
            // resource.
            if (age != 0) {
                String ageFormat = getString(R.string.str_age_unit_format);
                userAge.setText(String.format(ageFormat, age));
                userAge.setVisibility(View.VISIBLE);
            } else {
                userAge.setVisibility(View.GONE);
            }

            TextView userMonologue = (TextView) findViewById(R.id.member_space_user_monologue);
            String monologue;
            if (member != null) {
                monologue = member.getMonologue();
            } else {
                monologue = user.getMonologue();
            }
            userMonologue.setText(monologue);

            TextView userHeight = (TextView) findViewById(R.id.member_space_user_height);
            String height;
            if (member != null) {
                height = member.getHeight();
            } else {
                height = user.getHeight();
            }
            // Both an empty height and the string "0" hide the view.
            if (StringUtils.isEmpty(height)) {
                userHeight.setVisibility(View.GONE);
            } else if ("0".equals(height)) {
                userHeight.setVisibility(View.GONE);
            } else {
                userHeight.setVisibility(View.VISIBLE);
                userHeight.setText(getString(R.string.str_height_unit_format,
                        height));
            }

            TextView userShouru = (TextView) findViewById(R.id.member_space_user_shouru);
            String incomeId;
            if (member != null) {
                incomeId = member.getIncome();
            } else {
                incomeId = user.getIncome();
            }
            // The income id is mapped to a display name through the data pool's key/value table.
            // An id with no name clears the text instead of leaving the previous member's value.
            YYDataPool yyDataPool = YYDataPool
                    .getInstance(mContext);
            String shouruName = yyDataPool.getKvsName(
                    yyDataPool.getShouru(),
                    incomeId);
            if (!StringUtils.isEmpty(shouruName)) {
                userShouru.setText(shouruName);
            } else {
                userShouru.setText("");
            }
            if (member != null) {
                // 加载会员基本信息
                TextView userMaritalStatus = (TextView) findViewById(R.id.member_space_user_marital_status);
                // Each profile field below follows the same pattern: look the id up in its pool
                // table and show "保密" when no name is found. The unmatched id is never shown.
                String userMairaMaritalStatus = pool.getKvsName(
                        pool.getHunyin(), member.getMaritalStatus());
                if (!StringUtils.isEmpty(userMairaMaritalStatus)) {
                    userMaritalStatus.setText(userMairaMaritalStatus);
                } else {
                    userMaritalStatus.setText("保密");
                }
                /** ICON */
                setIcon();
                // 亲密度
                TextView userIntimacy = (TextView) findViewById(R.id.member_space_user_intimacy);
                String pre = pool.getKvsName(pool.getPremaritalSex(),
                        member.getPremaritalSex());
                if (!TextUtils.isEmpty(pre)) {
                    userIntimacy.setText(pre);
                } else {
                    userIntimacy.setText("保密");
                }
                // 收入
                TextView inCome = (TextView) findViewById(R.id.member_space_user_income);
                String currentIncome = pool.getKvsName(pool.getShouru(),
                        member.getIncome());
                if (!TextUtils.isEmpty(currentIncome)) {
                    inCome.setText(currentIncome);
                } else {
                    inCome.setText("保密");
                }
                // 异地恋的看法
                TextView distanceLove = (TextView) findViewById(R.id.member_space_user_distance_love);
                String distanceLoveName = pool.getKvsName(pool.getYiDiLian(),
                        member.getYiDiLian());
                if (!TextUtils.isEmpty(distanceLoveName)) {
                    distanceLove.setText(distanceLoveName);
                } else {
                    distanceLove.setText("保密");
                }
                // 父母住一起
                TextView parentLiving = (TextView) findViewById(R.id.member_space_user_parent);
                String parentsLiveName = pool.getKvsName(
                        pool.getParentsLiveWith(), member.getParentsLiveWith());
                if (!TextUtils.isEmpty(parentsLiveName)) {
                    parentLiving.setText(parentsLiveName);
                } else {
                    parentLiving.setText("保密");
                }
                // 魅力部位
                TextView charmPart = (TextView) findViewById(R.id.member_space_user_charm_part);
                String charmName = pool.getKvsName(pool.getMeilibuwei(),
                        member.getCharm());
                if (!TextUtils.isEmpty(charmName)) {
                    charmPart.setText(charmName);
                } else {
                    charmPart.setText("保密");
                }
                // 星座
                TextView userConstellation = (TextView) findViewById(R.id.member_space_user_constellation);
                String constellationName = pool.getKvsName(
                        pool.getConstellationsList(), member.getConstellation());
                if (!TextUtils.isEmpty(constellationName)) {
                    userConstellation.setText(constellationName);
                } else {
                    userConstellation.setText("保密");
                }
                // 地区
                TextView userArea = (TextView) findViewById(R.id.member_space_user_area);
                // The first non-empty of province, city and area name is shown; the view is hidden
                // when all three are empty or the area is missing.
                Area area = member.getArea();
                if (area != null) {
                    String aregString = area.getProvinceName();
                    if (StringUtils.isEmpty(aregString)) {
                        aregString = area.getCityName();
                    }
                    if (StringUtils.isEmpty(aregString)) {
                        aregString = area.getAreaName();
                    }
                    if (!StringUtils.isEmpty(aregString)) {
                        userArea.setText(aregString);
                        userArea.setVisibility(View.VISIBLE);
                    } else {
                        userArea.setVisibility(View.GONE);
                    }
                } else {
                    userArea.setVisibility(View.GONE);
                }
                List<Image> listImage = member.getListImage();
                // An "empty" placeholder tile, later treated as an ask-for-photos button, is added
                // to the member's own list when the last item is not already a placeholder, there
                // are fewer than 5 images and the page did not come from "msgQA". Checking the
                // last item keeps repeated refreshes from adding it twice. Example: 3 photos
                // become 4 tiles; 5 photos get none.
                if (listImage != null && listImage.size() > 0) {
                    if (!"empty".equals(listImage.get(listImage.size() - 1)
                            .getThumbnailUrl())
                            && (listImage.size() < 5)
                            && !"msgQA".equals(KeyFrom)) {
                        Image imageTemp = new Image();
                        imageTemp.setThumbnailUrl("empty");
                        listImage.add(imageTemp);
                    }
                    setImageListView(listImage, false);
                } else {
                    // A member with no photos gets a strip holding just the placeholder tile,
                    // except from "msgQA", where the strip is hidden instead.
                    if (!"msgQA".equals(KeyFrom)) {
                        List<Image> listImage1 = new ArrayList<Image>();
                        Image imageTemp = new Image();
                        imageTemp.setThumbnailUrl("empty");
                        listImage1.add(imageTemp);
                        setImageListView(listImage1, true);
                    } else {
                        if (recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                setLableData();
                // 这里加载他/她的喜好
                TextView userLike = (TextView) findViewById(R.id.member_space_user_like);
                String currentLikeType = pool.getKvsName(pool
                        .getLike_sex_opposite(), member.getiLikeType());
                if (!TextUtils.isEmpty(currentLikeType)) {
                    userLike.setText(currentLikeType);
                } else {
                    userLike.setText("保密");
                }
                // 匹配对象
                setMatcherInfo();
                // 工作
                TextView userWork = (TextView) findViewById(R.id.member_space_user_work);
                String currentWork = pool.getKvsName(pool.getWork(),
                        member.getWork());
                if (!TextUtils.isEmpty(currentWork)) {
                    userWork.setText(currentWork);
                } else {
                    userWork.setText("保密");
                }
                // 学历
                TextView userDiploma = (TextView) findViewById(R.id.member_space_user_diploma);
                String currentDiploma = pool.getKvsName(pool.getXueli(),
                        member != null ? member.getDiploma() : user.getDiploma());
                if (!TextUtils.isEmpty(currentDiploma)) {
                    userDiploma.setText(currentDiploma);
                } else {
                    userDiploma.setText("保密");
                }
                TextView userHouse = (TextView) findViewById(R.id.member_space_user_house);
                String currentHouse = pool.getKvsName(pool.getHouse(),
                        member.getHouseStatus());
                if (!TextUtils.isEmpty(currentHouse)) {
                    userHouse.setText(currentHouse);
                } else {
                    userHouse.setText("保密");
                }
                RelativeLayout userStateLayout = (RelativeLayout) findViewById(R.id.show_user_state_layout);
                // The online-state row is shown only when the greeting button is allowed, and
                // setUserState fills it only then.
                if (!isShowSayHiBtn) {
                    userStateLayout.setVisibility(View.GONE);
                } else {
                    userStateLayout.setVisibility(View.VISIBLE);
                    setUserState();
                }
            }
        }
    }

    /**
     * Each badge uses its coloured drawable when the flag equals 1 and the grey drawable
     * otherwise. The caller checks that member is non-null first.
     */
    private void setIcon() {
        ImageButton doubiUser = (ImageButton) findViewById(R.id.doubi_user);
        int resDoubi;
        if (member.getIsBeanUser() == 1) {
            resDoubi = R.drawable.medal_icons_doubi;
        } else {
            resDoubi = R.drawable.medal_icons_doubi_hui;
        }
        doubiUser.setImageResource(resDoubi);

        ImageButton vipUser = (ImageButton) findViewById(R.id.vip_user);
        int resVip;
        if (member.getIsVipUser() == 1) {
            resVip = R.drawable.medal_icons_vip;
        } else {
            resVip = R.drawable.medal_icons_vip_hui;
        }
        vipUser.setImageResource(resVip);

        ImageButton mailUser = (ImageButton) findViewById(R.id.mail_user);
        int resMail;
        if (member.getIsMonthly() == 1) {
            resMail = R.drawable.medal_icons_mail;
        } else {
            resMail = R.drawable.medal_icons_mail_hui;
        }
        mailUser.setImageResource(resMail);

        ImageButton starUser = (ImageButton) findViewById(R.id.star_user);
        int resStar = R.drawable.medal_icons_star;
        // Levels 0 to 5 pick a specific star drawable. Any other level keeps the generic star
        // assigned above; for example level 7 shows medal_icons_star.
        switch (member.getLevel()) {
            case 0:
                resStar = R.drawable.medal_icons_star_hui;
                break;
            case 1:
                resStar = R.drawable.medal_icons_star_01;
                break;
            case 2:
                resStar = R.drawable.medal_icons_star_02;
                break;
            case 3:
                resStar = R.drawable.medal_icons_star_03;
                break;
            case 4:
                resStar = R.drawable.medal_icons_star_04;
                break;
            case 5:
                resStar = R.drawable.medal_icons_star_05;
                break;
            default:
                break;
        }
        starUser.setImageResource(resStar);
    }

    private void setImageListView(final List<Image> listImage, boolean isEmpty) {
        // The tile size is read again on every call and passed to the preview as its image size.
        defaultWidth = (int) getResources().getDimension(
                R.dimen.member_space_list_image_item_width);
        defaultHeight = (int) getResources().getDimension(
                R.dimen.member_space_list_image_item_height);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The first call creates the adapter and its click handler. Later calls replace the
        // adapter's data and scroll back to the first tile, so a new member does not open partway
        // along the strip.
        if (adapter == null) {
            adapter = new SpaceImageListAdapter(listImage,
                    getApplicationContext(), false);
            ((SpaceImageListAdapter) adapter)
                    .setOnItemListener(new ItemListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            UmsAgent.onCBtn(mContext, "imageItemClick");
                            if (position < listImage.size()) {
                                Image image = listImage.get(position);
                                if (image != null) {
                                    String thumbnailUrl = image.getThumbnailUrl();
                                    if (!StringUtils.isEmpty(thumbnailUrl)) {
                                        // Tapping the placeholder tile asks this member for
                                        // photos, with the result handled by the askForPhotos
                                        // branch of onSuccess. Tapping any real tile opens the
                                        // preview at that position.
                                        if ("empty".equals(thumbnailUrl)
                                                && member != null) {
                                            RequestApiData.getInstance()
                                                    .askForPhotos(new AskForPhotosRequest(member.getId()),
                                                            AskForPhotosResponse.class,
                                                            MemberSpaceActivity.this);
                                        } else {
                                            showBigImagePreview(position);
                                        }
                                    }
                                }
                            }
                        }
                    });
            recyclerView.setAdapter(adapter);
        } else {
            ((SpaceImageListAdapter) adapter).clearData();
            ((SpaceImageListAdapter) adapter).addListImage(listImage);
            ((SpaceImageListAdapter) adapter).notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 设置择偶条件
     */
    private void setMatcherInfo() {
        // With no matcher info the text view is not touched.
        MatcherInfo matcherInfo = member.getMatcherInfo();
        if (matcherInfo != null) {
            YYDataPool pool = YYDataPool.getInstance();
            // 择偶条件
            TextView datingConditionsView = (TextView) findViewById(R.id.member_space_user_target);

            StringBuilder builder = new StringBuilder();
            // 配对区域
            Area matcherArea = matcherInfo.getArea();
            String aregString = "";
            if (matcherArea != null) {
                aregString = matcherArea.getProvinceName();
                if (StringUtils.isEmpty(aregString)) {
                    aregString = matcherArea.getCityName();
                }
                if (StringUtils.isEmpty(aregString)) {
                    aregString = matcherArea.getAreaName();
                }
            }
            // Each part is added only when present; later parts get a separating space when text
            // comes before them. Age and height ranges need both ends non-zero. Example: area X
            // with ages 20 and 30 gives "居住地X,  年龄范围在20~30岁", which is shown as "我想找" + that +
            // "的异性".
            if (!StringUtils.isEmpty(aregString)) {
                builder.append("居住地").append(aregString).append(",");
            }
            // 年龄
            int minAge = matcherInfo.getMinAge();
            int maxAge = matcherInfo.getMaxAge();
            if (minAge != 0 && maxAge != 0) {
                if (!StringUtils.isEmpty(builder.toString())) {
                    builder.append("  年龄范围在");
                } else {
                    builder.append("年龄范围在");
                }
                builder.append(minAge).append("~").append(maxAge).append("岁");
            }
            // 身高
            int minHeight = matcherInfo.getMinHeight();
            int maxHeight = matcherInfo.getMaxHeight();
            if (minHeight != 0 && maxHeight != 0) {
                if (!StringUtils.isEmpty(builder.toString())) {
                    builder.append(" 身高");
                } else {
                    builder.append("身高");
                }
                builder.append(minHeight).append("-").append(maxHeight)
                        .append("cm");
            }
            // 学历
            String matcherMinimumDiploma = pool.getKvsName(
                    pool.getZhengYouXueli(), matcherInfo.getMinimumDiploma());
            if (!StringUtils.isEmpty(matcherMinimumDiploma)) {
                if (!StringUtils.isEmpty(builder.toString())) {
                    builder.append(" 学历");
                } else {
                    builder.append("学历");
                }
                builder.append(matcherMinimumDiploma);
            }
            // 收入
            String matcherIncome = pool.getKvsName(pool.getZhengYouShouru(),
                    matcherInfo.getIncome());
            if (!StringUtils.isEmpty(matcherIncome)) {
                if (!StringUtils.isEmpty(builder.toString())) {
                    builder.append(" 收入");
                } else {
                    builder.append("收入");
                }
                builder.append(matcherIncome);
            }
            String message = builder.toString();
            // When no part was added, a fixed default sentence is shown instead of the wrapped
            // form.
            if (StringUtils.isEmpty(message)) {
                datingConditionsView.setText("我想找一个有缘的异性，来联系我吧！");
            } else {
                datingConditionsView.setText("我想找" + message + "的异性");
            }
        }
    }

    private void setUserState() {
        final YYApplication application = YYApplication.getInstance_2();
        final User currentMember = application.getCurrentUser();
        // Nothing is set up without a logged-in user, so the row keeps its layout defaults.
        if (currentMember != null) {
            TextView showLoginTime = (TextView) findViewById(R.id.show_login_time);
            if (currentMember.getIsVipUser() == 1) {
                if (member.getOnlineState() == 1) {
                    String message = "Ta在线，和Ta联系吧";
                    showLoginTime.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.space_online, 0, 0, 0);
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                            message);
                    // The span indices are character offsets in the literal message and must
                    // change with it. "Ta在线，和Ta联系吧" is 11 characters, and 6 to 11 colours "Ta联系吧".
                    // In the offline text, 7 to 12 colours "Ta留言吧". In the upgrade prompt, 0 to 4
                    // colours "开通会员".
                    mSpannableStringBuilder.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.login_action_area_regist_btn_text_color)),
                            6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    showLoginTime.setText(mSpannableStringBuilder);
                } else {
                    String message = "Ta不在线，给Ta留言吧";
                    showLoginTime.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.space_unonline, 0, 0, 0);
                    SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                            message);
                    mSpannableStringBuilder.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.login_action_area_regist_btn_text_color)),
                            7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    showLoginTime.setText(mSpannableStringBuilder);
                }
            } else {
                String message = "开通会员，可查看Ta在线状态";
                showLoginTime.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.space_vip, 0, 0, 0);
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                        message);
                mSpannableStringBuilder.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.login_action_area_regist_btn_text_color)),
                        0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                showLoginTime.setText(mSpannableStringBuilder);
            }
            // The listener keeps the logged-in user captured at setup. A non-VIP tap opens the
            // purchase page. A VIP tap greets the member with 8 as the second argument when the
            // member is online and 7 when not.
            showLoginTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentMember.getIsVipUser() != 1) {
                        GetConfigInfoResponse configInfo = application
                                .getConfigInfo();
                        if (configInfo != null) {
                            PayUrlCfg otherConfig = configInfo.getPayUrlCfg();
                            if (otherConfig != null) {
                                UmsAgent.onCBtn(mContext, "vipMember");
                                showWebViewActivity(otherConfig.getUserStateUrl(), "购买会员");
                            }
                        }
                    } else {
                        sayHelloMemberId = member.getId();
                        if (member.getOnlineState() == 1) {
                            RequestApiData.getInstance().sayHello(
                                    new SayHelloRequest(sayHelloMemberId, 8),
                                    SayHelloResponse.class,
                                    MemberSpaceActivity.this);
                        } else {
                            RequestApiData.getInstance().sayHello(
                                    new SayHelloRequest(sayHelloMemberId, 7),
                                    SayHelloResponse.class,
                                    MemberSpaceActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置标签数据
     */
    private void setLableData() {
        if (btnDown == null) {
            btnDown = getResources().getDrawable(
                    R.drawable.member_space_more_down_icon);
        }
        if (btnUp == null) {
            btnUp = getResources().getDrawable(
                    R.drawable.member_space_more_up_icon);
        }
        YYDataPool pool = YYDataPool.getInstance();

        // The disposition ids are turned into names through the pool. Empty names are skipped, the
        // rest are joined with commas, and "保密" is shown when nothing is left.
        List<String> listDisposition = pool.getKvsNames(
                pool.getCharacter_opposite(), member.getListDisposition());// 这里获取性格匹配
        final ImageButton userDispositionMore = (ImageButton) findViewById(R.id.member_space_user_disposition_more);
        final TextView userDisposition = (TextView) findViewById(R.id.member_space_user_disposition);
        userDisposition.setText("");
        if (listDisposition != null) {
            StringBuffer buffer = new StringBuffer();
            int size = listDisposition.size();
            for (int i = 0; i < size; i++) {
                String character = listDisposition.get(i);
                if (!StringUtils.isEmpty(character)) {
                    buffer.append(character);
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
            }
            String dispositions = buffer.toString();
            if (StringUtils.isEmpty(dispositions)) {
                dispositions = "保密";
            }
            // The string is rendered through Html.fromHtml and collapsed to one line. The expand
            // button shows only when the raw string is longer than maxLineCount characters; 17
            // characters or more shows it.
            userDisposition.setText(Html.fromHtml(dispositions));
            userDisposition.setLines(1);
            userDispositionMore.setImageDrawable(btnDown);
            if (dispositions.length() > maxLineCount) {
                userDispositionMore.setVisibility(View.VISIBLE);
            } else {
                userDispositionMore.setVisibility(View.GONE);
            }
            userDispositionMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The toggle goes by the current line count: one line expands to three and
                    // switches to the up icon; anything else collapses back to one line.
                    if (userDisposition.getLineCount() == 1) {
                        userDisposition.setLines(3);
                        userDispositionMore.setImageDrawable(btnUp);
                    } else {
                        userDisposition.setLines(1);
                        userDispositionMore.setImageDrawable(btnDown);
                    }
                }
            });
        }
        // Hobbies are handled the same way as dispositions, with their own text view, expand
        // button and one-to-three-line toggle.
        List<String> listHobby = pool.getKvsNames(pool.getInterset(),
                member.getListHobby());// 这里获取兴趣爱好

        ImageButton userHobbyMore = (ImageButton) findViewById(R.id.member_space_user_monologue_more);
        final TextView userHobby = (TextView) findViewById(R.id.member_space_user_hobby);
        userHobby.setText("");
        if (listHobby != null) {
            StringBuffer buffer = new StringBuffer();
            int size = listHobby.size();
            for (int i = 0; i < size; i++) {
                String interset = listHobby.get(i);
                if (!StringUtils.isEmpty(interset)) {
                    buffer.append(interset);
                    if (i != size - 1) {
                        buffer.append(",");
                    }
                }
            }
            String hobby = buffer.toString();
            if (StringUtils.isEmpty(hobby)) {
                hobby = "保密";
            }
            userHobby.setText(Html.fromHtml(hobby));
            if (hobby.length() > maxLineCount) {
                userHobbyMore.setVisibility(View.VISIBLE);
            } else {
                userHobbyMore.setVisibility(View.GONE);
            }
            userHobby.setLines(1);
            userHobbyMore.setImageDrawable(btnDown);
            userHobbyMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userHobby.getLineCount() == 1) {
                        userHobby.setLines(3);
                        userHobbyMore.setImageDrawable(btnUp);
                    } else {
                        userHobby.setLines(1);
                        userHobbyMore.setImageDrawable(btnDown);
                    }
                }
            });
        }

        if (characterHobbiesView == null) {
            characterHobbiesView = (LinearLayout) findViewById(R.id.dynamic_view);
        }
        if (randomData == null) {
            randomData = new ArrayList<String>();
        } else {
            randomData.clear();
        }
        if (randomList == null) {
            randomList = new ArrayList<String>();
        } else {
            randomList.clear();
        }
        // Dispositions and hobbies are pooled for the coloured tags. When both are empty the
        // method returns before clearing the container.
        if (listDisposition != null && listDisposition.size() > 0) {
            randomList.addAll(listDisposition);
        }
        if (listHobby != null && listHobby.size() > 0) {
            randomList.addAll(listHobby);
        }
        if (randomList == null || randomList.size() <= 0) {
            return;
        }
        characterHobbiesView.setVisibility(View.VISIBLE);
        characterHobbiesView.removeAllViews();

        // Fewer than 4 pooled names are all shown in order; otherwise getRandomData picks up to
        // four. Example: 2 dispositions and 1 hobby give 3 tags, while 6 names trigger a random
        // pick.
        if (randomList.size() < 4) {
            randomData.addAll(randomList);
        } else {
            getRandomData();
        }
        int labelCount = randomData.size();
        for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
            String lable = randomData.get(labelIndex);
            if (!TextUtils.isEmpty(lable)) {
                // Empty names are skipped, but the index still advances, so the tag at a given
                // index always gets the style for that slot.
                addRandomView(labelIndex, lable);
            }
        }
    }
    /**
     * Draws random indices from randomList and stops once randomData holds 4 names or after size
     * draws. On a duplicate, that entry is removed from randomList and drawing starts again on the
     * shorter list, so randomList is changed in place.
     */
    private void getRandomData(){
        if(randomList==null || randomData==null)
            return;
        int size =randomList.size();
        for(int i=0;i<size&&randomData.size()<=3;i++){
            Random rm = new Random();
            int index = rm.nextInt(size);
            String lable = randomList.get(index);
            if(randomData.contains(lable)){
                randomList.remove(index);
                if(randomList==null||size<=0){
                    return;
                }
                getRandomData();
                return;
            }else{
                randomData.add(lable);
            }

        }
    }
    /**
     * Builds one tag view. Indices 0 to 3 each pick a rounded background and text colour; any
     * other index keeps the TextView defaults.
     */
    private void addRandomView( int randomIndex, String lable){
        if(characterHobbiesView==null||randomData==null)
            return;
        TextView titleText = new TextView(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        characterHobbiesView.setGravity(Gravity.CENTER_VERTICAL);

        titleText.setLayoutParams(mParams);
        // The margins are set on the same params object already attached to the view, so they
        // still apply when it is added.
        mParams.setMargins(3, 0, 3, 0);
        titleText.setTextSize(9);
        switch (randomIndex) {
            case 0:
                titleText.setBackgroundResource(R.drawable.space_round_1);
                titleText.setTextColor((getResources().getColor(R.color.member_space_dyname_1)));
                break;
            case 1:
                titleText.setBackgroundResource(R.drawable.space_round_2);
                titleText.setTextColor((getResources().getColor(R.color.member_space_dyname_2)));
                break;
            case 2:
                titleText.setBackgroundResource(R.drawable.space_round_3);
                titleText.setTextColor((getResources().getColor(R.color.member_space_dyname_3)));
                break;
            case 3:
                titleText.setBackgroundResource(R.drawable.space_round_4);
                titleText.setTextColor((getResources().getColor(R.color.member_space_dyname_4)));
                break;
            default:
                break;
        }
        titleText.setText(lable);
        characterHobbiesView.addView(titleText);
    }

    /**
     * 关注操作
     */
    public void setAttentionRequest() {
        // The request depends on the current isFollow: 1 unfollows through canFollow and anything
        // else follows. The matching onSuccess branch flips the flag and posts an AttentionEvent.
        // This method is public so other components can start it.
        if (member != null) {
            if (member.getIsFollow() == 1) {
                UmsAgent.onCBtn(mContext, "unAttentionOppositeSideClick");
                RequestApiData.getInstance().canFollow(
                        new CanFollowRequest(member.getId()),
                        CanFollowResponse.class, MemberSpaceActivity.this);
            } else {
                UmsAgent.onCBtn(mContext, "attentionOppositeSideClick");
                RequestApiData.getInstance().follow(
                        new FollowRequest(member.getId()),
                        FollowResponse.class, MemberSpaceActivity.this);
            }
        }
    }

    /**
     * 显示大图
     *
     * @param position 当前的position
     */
    private void showBigImagePreview(int position) {
        if (member != null) {
            Intent intent = new Intent(MemberSpaceActivity.this,
                    ImagePreviewActivity.class);
            intent.putExtra("extra_open_anim_in", R.anim.zoom_enter);
            intent.putExtra("extra_close_anim_out", R.anim.zoom_exit);
            // itemPosition is sent so the preview can report greetings back for the caller's list
            // row. imagePosition is the tapped adapter position.
            intent.putExtra("position", itemPosition);
            intent.putExtra("imagePosition", position);
            intent.putExtra("imageWidth", defaultWidth);
            intent.putExtra("imageHeight", defaultHeight);
            intent.putExtra("showSayHello", isShowSayHiBtn);
            // The member's whole image list is copied, including any "empty" placeholder added by
            // setRefreshPageData, so positions in the preview match the strip's positions.
            ArrayList<Image> listImage = new ArrayList<Image>();
            if (member.getListImage() != null) {
                listImage.addAll(member.getListImage());
            }
            intent.putExtra("listImage", listImage);
            intent.putExtra("memberId", member.getId());
            intent.putExtra("isSayHello", member.isSayHello());
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // member is saved under the same "userBase" key as the intent extra. A null member
            // saves null, which onRestoreInstanceState ignores because it checks the type.
            outState.putSerializable("userBase", member);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Serializable object = savedInstanceState.getSerializable("userBase");
            // Only a full User is restored, because member is declared as User.
            if(object instanceof User){
                member = (User)object;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is started here and ended in onPause, so the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before teardown so their callbacks cannot arrive on this
        // instance afterwards.
        RequestApiData.getInstance().cancelAllTask(this);
        super.onDestroy();
        EventBusHelper.getDefault().unregister(this);
        // Replaces the layout with an empty one before releaseResource nulls fields and recycles
        // bitmaps.
        setContentView(R.layout.view_null);

        releaseResource();
    }

    /**
     * Drops every reference this activity holds, clears the lists, tears down the RecyclerView and
     * recycles the default head bitmap. Nothing may touch these fields after onDestroy.
     */
    private void releaseResource() {
        user = null;
        member = null;
        btnDown = null;// 设置标签的显示和隐藏的资源图片
        btnUp = null;
        characterHobbiesView=null;
        if (nextUserArray != null) {
            nextUserArray.clear();
            nextUserArray = null;
        }
        if (randomList != null) {
            randomList.clear();
            randomList = null;
        }
        if (randomData != null) {
            randomData.clear();
            randomData = null;
        }
        actionBarFragment = null;
        sayHelloMemberId = null;

        destroyViewGroupAndGC(recyclerView);
        if (defaultBitmap != null) {
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = null;
        }
        BitmapTool.recycleBitmapCache();

    }


    /**
     * Receives greeting events posted by this activity and any other poster, copies the flag into
     * member if one is set, and restyles the button.
     */
    public void onEventMainThread(final SayHelloEvent item) {
        if (member != null) {
            member.setSayHello(item.isSayHello());
        }
        setSayHelloButtonState();
    }

    /**
     * 获取是否要拉黑
     */
    public void getDragBlackList() {
        // member.isBlack() chooses which confirmation to show: an un-blacklist dialog when already
        // blacked, otherwise a blacklist dialog. Both use dialog type 2.
        if (member != null && member.isBlack()) {
            UmsAgent.onCBtn(mContext, "unDragBlackBtnClick");
            String title = getString(R.string.str_pull_black_cancel_dialog_title);
            String message = getString(R.string.str_pull_black_cancel_dialog_message);
            String sure = getString(R.string.str_pull_black_cancel_dilaog_suer);
            DialogFragment dialogFragment = CommonDiaLog
                    .newInstance(
                            2,
                            new String[]{title, message, sure},
                            new DialogListener() {

                                @Override
                                public void onClickOk() {
                                    // member is checked again at confirm time, because the dialog
                                    // can outlive the state it was opened with.
                                    if (member != null) {
                                        RequestApiData.getInstance().cancelBlackList(
                                                new CancelBlackListRequest(
                                                        member.getId()),
                                                CancelBlackListResponse.class,
                                                MemberSpaceActivity.this);
                                    }
                                }

                                @Override
                                public void onClickCancal() {

                                }
                            });
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        } else {
            UmsAgent.onCBtn(mContext, "dragBlackBtnClick");
            String title = getString(R.string.str_pull_black_dialog_title);
            String message = getString(R.string.str_pull_black_dialog_message);
            String sure = getString(R.string.str_pull_black_dilaog_suer);
            DialogFragment dialogFragment = CommonDiaLog
                    .newInstance(
                            2,
                            new String[]{title, message, sure},
                            new DialogListener() {

                                @Override
                                public void onClickOk() {
                                    if (member != null) {
                                        RequestApiData.getInstance().dragBlackList(
                                                new DragBlackListRequest(
                                                        member.getId()),
                                                DragBlackListResponse.class,
                                                MemberSpaceActivity.this);
                                    }
                                }

                                @Override
                                public void onClickCancal() {

                                }
                            });
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }

    }

    /**
     * Sends the reason id and free-text message for the current member. A null member sends
     * nothing, and success shows ReportPromptDialog from onSuccess.
     */
    public void getReport(int reportId, String messageReport) {
        if (member != null) {
            RequestApiData.getInstance().report(
                    new ReportRequest(member.getId(), reportId,
                            messageReport),
                    ReportResponse.class, MemberSpaceActivity.this);
        }

    }

}
