/*
 * Shows recommended members two at a time on a face-off screen, stepping pair by pair through the
 * list cached on the application object. init() reads that list and sets pageNum to the number of
 * whole pairs. doNext() then fills the left and right panels, picks a random headline and counts
 * pageNum down. Tapping either panel sends a greeting to that member and moves to the next pair,
 * and the activity finishes once pageNum reaches zero. The refresh button fetches a new list
 * through RequestApiData, and onSuccess stores it back on the application and restarts the count,
 * so pageNum, totalNum and listMembers are shared by all these steps.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.GetPkDataResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Random;

public class PKActivity extends YYBaseActivity implements View.OnClickListener, NewHttpResponeCallBack {
    private TextView titleTv;
    private ImageView pk_vs_iv;
    private RelativeLayout leftLayout;
    private RelativeLayout userLayout1;
    private ImageView userImg1;
    private TextView userName1;
    private TextView userInfo1;
    private RelativeLayout userSayHello1;
    private RelativeLayout rightLayout;
    private RelativeLayout userLayout2;
    private ImageView userImg2;
    private TextView userName2;
    private TextView userInfo2;
    private RelativeLayout userSayHello2;

    /**
     * Eight headline strings filled by initTitle(); getRandomTitle() needs the list to be
     * non-empty, since Random.nextInt throws for a bound of zero.
     */
    private ArrayList<String> titleList;
    /**
     * Pairs still to show, counting down; doNext() derives both member indexes from it and
     * decrements it after binding, so while a pair is on screen it is one less than the value used
     * for that pair.
     */
    private int pageNum = 0;
    /**
     * Placeholder portrait decoded once in init(), shown on both panels before each binding and
     * while thumbnails load; recycled in onDestroy().
     */
    private Bitmap defaultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_layout);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setTitleName(R.string.str_pk_bar_title);
        actionBarFragment
                .setRightBtnImage(R.drawable.btn_refresh_selector,
                        new ActionBarFragment.IActionBarRightBtnOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UmsAgent.onCBtn(mContext, "btnRefresh");
                                // Refresh requests new PK data with this activity as the callback;
                                // onResponeStart shows the loading dialog and onSuccess replaces
                                // the member list.
                                RequestApiData.getInstance().getPkData(
                                        GetPkDataResponse.class, PKActivity.this);
                            }
                        });
        // initTitle() must run before init(), because init() ends with doNext(), which reads
        // titleList for the random headline.
        initTitle();
        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initTitle() {
        titleTv = (TextView) findViewById(R.id.pk_title_tv);
        titleList = new ArrayList<String>();
        titleList.add(getResources().getString(R.string.str_pk_title_0));
        titleList.add(getResources().getString(R.string.str_pk_title_1));
        titleList.add(getResources().getString(R.string.str_pk_title_2));
        titleList.add(getResources().getString(R.string.str_pk_title_3));
        titleList.add(getResources().getString(R.string.str_pk_title_4));
        titleList.add(getResources().getString(R.string.str_pk_title_5));
        titleList.add(getResources().getString(R.string.str_pk_title_6));
        titleList.add(getResources().getString(R.string.str_pk_title_7));
    }

    private void getRandomTitle() {
        Random rm = new Random();
        // With eight titles nextInt returns 0 to 7, so any title can be chosen and the same one
        // may repeat on consecutive rounds.
        int randomIndex = rm.nextInt(titleList.size());
        titleTv.setText(titleList.get(randomIndex));
    }

    private void init() {
        pk_vs_iv = (ImageView) findViewById(R.id.pk_vs_iv);
        leftLayout = (RelativeLayout) findViewById(R.id.pk_user_left_layout);
        userLayout1 = (RelativeLayout) findViewById(R.id.pk_user_layout_1);
        userImg1 = (ImageView) findViewById(R.id.pk_user_img_1);
        userName1 = (TextView) findViewById(R.id.pk_user_name_1);
        userInfo1 = (TextView) findViewById(R.id.pk_user_info_1);
        userSayHello1 = (RelativeLayout) findViewById(R.id.pk_sayhello_1);
        rightLayout = (RelativeLayout) findViewById(R.id.pk_user_right_layout);
        userLayout2 = (RelativeLayout) findViewById(R.id.pk_user_layout_2);
        userImg2 = (ImageView) findViewById(R.id.pk_user_img_2);
        userName2 = (TextView) findViewById(R.id.pk_user_name_2);
        userInfo2 = (TextView) findViewById(R.id.pk_user_info_2);
        userSayHello2 = (RelativeLayout) findViewById(R.id.pk_sayhello_2);

        // Members come from the list cached on the application; with a null or empty list pageNum
        // stays 0 and the doNext() call below finishes the activity at once.
        YYApplication application= YYApplication.getInstance_2();
        listMembers=application.getListRecommendMember();
        if (listMembers != null) {
            int size = listMembers.size();
            if (size > 0) {
                // two members per PK round
                pageNum = size / 2;
                // Integer division drops an odd member: for 7 members pageNum is 3 and totalNum 7,
                // so the pairs shown are indexes 1-2, 3-4 and 5-6 and index 0 never appears; for
                // 10 members the pairs run 0-1 through 8-9.
                totalNum = size;
            }
        }
        // Decoded before doNext() because bindImageView() puts it on the image views straight
        // away.
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.pk_portrait_default);
        doNext();
    }

    private void doNext() {
        // No pairs left: closing the screen is how the run ends, both at start with no members and
        // after the last pair is tapped.
        if (pageNum <= 0) {
            finish();
        } else {
            getRandomTitle();
            setPKBg(pageNum);
            String ageFormat = getString(R.string.str_age_unit_format);
            // The pair index counts up as pageNum counts down: with totalNum 10 and pageNum 5 the
            // left panel gets index 0 and the right index 1, and with pageNum 1 they get 8 and 9.
            UserBase itm1 = getMember(totalNum - pageNum * 2);
            // A null member, from an index at or past the list end, leaves the left panel with
            // whatever the previous round put there, including its tag and click listener.
            if (itm1 != null) {
                // Views are looked up again only when a field is still null; init() normally sets
                // them all.
                if (userImg1 == null)
                    userImg1 = (ImageView) findViewById(R.id.pk_user_img_1);

                /*************************加载图片**[start]*********************************************************/
                bindImageView(userImg1, itm1.getImage());
                /*************************加载图片**[end]*********************************************************/
                if (userName1 == null)
                    userName1 = (TextView) findViewById(R.id.pk_user_name_1);
                String name = itm1.getNickName();
                userName1.setText(name);
                if (userInfo1 == null)
                    userInfo1 = (TextView) findViewById(R.id.pk_user_info_1);
                // The province stays empty when the member has no area, which leaves a trailing
                // space in the info line.
                String provice = "";
                if (itm1.getArea() != null) {
                    provice = itm1.getArea().getProvinceName();
                }
                // Tools.convertHeightOrIncome gets gender, height and income and returns one text
                // for the info line; the choice between height and income is made there.
                String heightOrIncome = Tools.convertHeightOrIncome(itm1.getGender(), itm1.getHeight(), itm1.getIncome());
                // The info line is the formatted age, that text and the province, joined by single
                // spaces.
                userInfo1.setText(String.format(ageFormat,
                        itm1.getAge())
                        + " "
                        + heightOrIncome
                        + " "
                        + provice
                );
                if (userSayHello1 == null)
                    userSayHello1 = (RelativeLayout) findViewById(R.id.pk_sayhello_1);
                // The member id becomes the panel's tag; onClick() reads it back, so tapping this
                // panel greets this member.
                leftLayout.setTag(itm1.getId());
                leftLayout.setOnClickListener(this);
            }
            // The right panel takes the next index of the same pair.
            UserBase itm2 = getMember(totalNum - pageNum * 2 + 1);
            if (itm2 != null) {
                if (userImg2 == null)
                    userImg2 = (ImageView) findViewById(R.id.pk_user_img_2);

                /*************************加载图片***[start]********************************************************/
                bindImageView(userImg2, itm2.getImage());
                /*************************加载图片***[end]********************************************************/
                if (userName2 == null)
                    userName2 = (TextView) findViewById(R.id.pk_user_name_2);
                String name = itm2.getNickName();
                userName2.setText(name);
                if (userInfo2 == null)
                    userInfo2 = (TextView) findViewById(R.id.pk_user_info_2);
                String provice = "";
                if (itm2.getArea() != null) {
                    provice = itm2.getArea().getProvinceName();
                }
                String heightOrIncome = Tools.convertHeightOrIncome(itm2.getGender(), itm2.getHeight(), itm2.getIncome());
                userInfo2.setText(String.format(ageFormat,
                        itm2.getAge())
                        + " "
                        + heightOrIncome
                        + " "
                        + provice
                );
                rightLayout.setTag(itm2.getId());
                rightLayout.setOnClickListener(this);
            }
            // The decrement comes after the pair is bound, which is why onSuccess() adds one back
            // before showing a refreshed list.
            pageNum--;
        }
    }

    /**
     * Maps the remaining pair count to the versus image in reverse: 5 picks pk_vs_one down to 1
     * picking pk_vs_five, so a ten-member list walks from one to five. Any other count, such as 6
     * or more from a longer list, keeps the background of the previous round.
     */
    private void setPKBg(int num) {
        LogUtils.i("Test", "pageNum:" + num);
        switch (num) {
            case 1:
                pk_vs_iv.setBackgroundResource(R.drawable.pk_vs_five);
                break;
            case 2:
                pk_vs_iv.setBackgroundResource(R.drawable.pk_vs_four);
                break;
            case 3:
                pk_vs_iv.setBackgroundResource(R.drawable.pk_vs_three);
                break;
            case 4:
                pk_vs_iv.setBackgroundResource(R.drawable.pk_vs_two);
                break;
            case 5:
                pk_vs_iv.setBackgroundResource(R.drawable.pk_vs_one);
                break;
            default:
                break;
        }

    }

    /**
     * Shows the placeholder at once, then loads the thumbnail URL through the application's Volley
     * ImageLoader; the URL is also set as the view's tag. A null image or an empty URL leaves the
     * placeholder in place, and a null image leaves the tag unchanged.
     */
    private void bindImageView(final ImageView imgeView, Image image) {
        imgeView.setImageBitmap(defaultBitmap);
        if (image != null) {
            final String imageUrl = image.getThumbnailUrl();
            imgeView.setTag(imageUrl);
            if (StringUtils.isEmpty(imageUrl)) {
                return;
            }
            // load after layout so the view size is known
            imgeView.post(new Runnable() {
                @Override
                public void run() {
                    if (LogUtils.DEBUG)
                        LogUtils.e("image width " + imgeView.getWidth() + ", height "
                                + imgeView.getHeight() + ", imageUrl " + imageUrl);
                    // Width and height go to ImageLoader.get as the maximum decode size, which is
                    // why the request waits for the posted run; the placeholder is passed for both
                    // bitmap arguments of the listener helper.
                    YYApplication.getInstance_2().getImageLoader()
                            .get(imageUrl, VolleyUtil.getImageListener(imgeView, defaultBitmap, defaultBitmap),
                                    imgeView.getWidth(), imgeView.getHeight());
                }
            });
        }
    }

    /**
     * Members being paired, read back from the application object in init(), getMember() and
     * onSuccess().
     */
    private ArrayList<UserBase> listMembers = null;

    /**
     * Size of the list when pageNum was set; pair indexes are counted from it, so it must change
     * together with pageNum.
     */
    private int totalNum = 0;

    /**
     * Returns the member at index, or null when the list is absent or index is at or past its end;
     * a null field is first refilled from the application's cached list.
     */
    private UserBase getMember(int index) {
        UserBase itm = null;
        if (listMembers == null) {
            YYApplication application = YYApplication.getInstance_2();
            listMembers = application.getListRecommendMember();
        }
        if (listMembers != null && index < listMembers.size()) {
            itm = listMembers.get(index);
        }
        return itm;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both image views are cleared before the shared placeholder is recycled, so neither is
        // left holding a recycled bitmap.
        if (userImg1 != null) {
            userImg1.setImageDrawable(null);
        }
        if (userImg2 != null) {
            userImg2.setImageDrawable(null);
        }
        if (defaultBitmap != null) {
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = null;
        }
        YYApplication application = YYApplication.getInstance_2();
        if (application != null) {
            User user = application.getCurrentUser();
            // When the current user's gender is 1 and the service flag is 1, RedNServiceActivity
            // is started; this runs on every destroy, including the finish() called from doNext()
            // at the end of the run.
            if (user != null
                    && user.getGender() == 1
                    && application.getIsShowService() == 1) {
                Intent intent = new Intent(this, RedNServiceActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The panels carry the member id as a String tag; a tag of any other type, or none, makes
        // the click do nothing.
        Object tag = v.getTag();
        if (tag instanceof String) {
            String memberId = (String) tag;
            // The greeting is sent and the next pair shown right away without waiting for the
            // reply; for this API onSuccess and onFailure only close the dialog and drop the task.
            RequestApiData.getInstance().sayHello(new SayHelloRequest(memberId, 5),
                    SayHelloResponse.class, PKActivity.this);
            UmsAgent.onCBtn(mContext, "nextBtn");
            doNext();
        }
    }

    @Override
    public void onResponeStart(String aPIName) {
        // Only the refresh request opens a loading dialog; greeting requests show none.
        if ("/recommend/getPkData".equals(aPIName)) {
            showLoadingDialog("正在刷新数据...");
        }
        // The back-cancel listener goes on whatever loading dialog exists, for any API, and
        // removes this activity's async task for that API.
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            final String apiName = aPIName;
            loadingDialog.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {

                @Override
                public void onBackCancel(DialogInterface dialogInterface) {
                    RequestApiData.getInstance().removeAsyncTask(PKActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String aPIName, long count, long current) {

    }

    @Override
    public void onSuccess(String aPIName, Object iBaseResponse) {
        if ("/recommend/getPkData".equals(aPIName)) {
            if (iBaseResponse instanceof GetPkDataResponse) {
                GetPkDataResponse response = (GetPkDataResponse) iBaseResponse;
                YYApplication application = YYApplication.getInstance_2();
                // The new list is stored on the application first and then read back from there
                // into listMembers.
                application.setListRecommendMember(response.getListUser());
                listMembers = application.getListRecommendMember();
                // Makes up for the decrement in the previous doNext() call, as far as the new
                // list holds pairs; pair indexes use the size of the new list.
                int size = listMembers != null ? listMembers.size() : 0;
                // For example, a refresh while pageNum is 4 on a ten-member list sets it back to 5
                // and shows indexes 0 and 1 of the new list; a new list of 4 gives 2, and an empty
                // list gives 0, so doNext() finishes the activity.
                pageNum = Math.min(pageNum + 1, size / 2);
                totalNum = size;
                doNext();
            }
        }

        // Runs for every API, including greetings and refresh replies of another response type.
        dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, aPIName);
    }

    @Override
    public void onFailure(String aPIName, Throwable paramThrowable, int statusCode, String strMsg) {
        // A failure only closes the dialog and drops the task; the pair on screen stays as it is.
        dismissLoadingDialog();
        RequestApiData.getInstance().removeAsyncTask(this, aPIName);
    }
}
