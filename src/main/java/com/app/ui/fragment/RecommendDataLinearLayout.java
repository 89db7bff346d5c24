/*
 * Builds a horizontal strip of recommended users from a list of Search items, each shown with an
 * avatar and a say-hello button. bindData inflates one child view per user into an inner layout,
 * loads thumbnails through the application's Volley ImageLoader and wires say-hello clicks that
 * call the "/msg/sayHello" API. Both the API result and SayHelloEvent posts from the event bus end
 * in changeStatus, which finds the child view by its position and marks it as greeted. setListUser
 * must be called before bindData, and onDestroy undoes the event-bus registration made when the
 * content is first inflated.
 */
package com.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.SayHelloEvent;
import com.app.model.Image;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.yy.util.LogUtils;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 推荐用户
 */
public class RecommendDataLinearLayout extends LinearLayout {

    /**
     * Content inflated from recommmend_layout and added as a child of this layout.
     */
    private View rootView;

    /**
     * Used for loading dialogs; taken from the constructor's context when it is a YYBaseActivity,
     * or set later through setYYActivity.
     */
    private YYBaseActivity mActivity;

    /**
     * Holds one child view per user, and a child's index equals that user's index in listUser,
     * which changeStatus relies on.
     */
    private LinearLayout layout_2;

    /**
     * Kept by reference, so clearListUser also empties the list the caller passed in.
     */
    private ArrayList<Search> listUser;

    public void setYYActivity(YYBaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setListUser(ArrayList<Search> listUser) {
        this.listUser = listUser;
    }

    public void clearListUser() {
        if (listUser != null) {
            listUser.clear();
        }
    }

    public RecommendDataLinearLayout(Context context) {
        super(context);
        if (context instanceof YYBaseActivity) {
            mActivity = (YYBaseActivity) context;
        }
        initView();
    }

    public RecommendDataLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof YYBaseActivity) {
            mActivity = (YYBaseActivity) context;
        }
        initView();
    }

    @SuppressLint("NewApi")
    public RecommendDataLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof YYBaseActivity) {
            mActivity = (YYBaseActivity) context;
        }
        initView();
    }

    private void initView() {
        if (rootView == null) {
            // Registration sits inside the null check, so it happens once per instance and is
            // undone only by onDestroy.
            EventBusHelper.getDefault().register(this);
            rootView = View.inflate(getContext(), R.layout.recommmend_layout, null);
        }

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width is forced to the screen width stored in YYPreferences, overriding
        // MATCH_PARENT.
        params.width = YYPreferences.getInstance().getScreenWidth();
        rootView.setLayoutParams(params);

        // A view can have only one parent, so any earlier parent is detached first; otherwise
        // addView would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        addView(rootView);
    }

    public void bindData() {
        layout_2 = (LinearLayout) rootView.findViewById(R.id.layout);
        // Clears earlier items, so repeated calls rebuild the strip instead of adding to it.
        if (layout_2.getChildCount() > 0) {
            layout_2.removeAllViews();
        }
        final int size = listUser.size();
        for (int i = 0; i < size; i++) {
            // Each child is added before the null checks below, so a user with missing data still
            // takes a slot and child indexes stay aligned with listUser.
            View childView = View.inflate(getContext(), R.layout.horizontal_list_view_item_layout, null);
            layout_2.addView(childView);

            final ImageView useriView = (ImageView) childView.findViewById(R.id.user_icon);
            useriView.setImageResource(R.drawable.recommend_woman_icon);

            final ImageView roundImg = (ImageView) childView.findViewById(R.id.round_img);

            final TextView sayHelloView = (TextView) childView.findViewById(R.id.say_hello_text_view);

            // A tap anywhere on the item runs the say-hello text's click handler, which does
            // nothing once that handler is cleared for a greeted user.
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sayHelloView.performClick();
                }
            });

            View rightDividerView = childView.findViewById(R.id.right_divider);
            // Only the last item shows its right divider.
            if (i == size - 1) {
                rightDividerView.setVisibility(View.VISIBLE);
            } else {
                rightDividerView.setVisibility(View.GONE);
            }

            final Search search = listUser.get(i);

            // Skipping from here leaves the item with the default icon and no say-hello listener.
            if (search == null) {
                continue;
            }

            final UserBase userBase = search.getUserBase();
            if (userBase == null) {
                continue;
            }

            Image image = userBase.getImage();
            if (image == null) {
                continue;
            }

            String url = image.getThumbnailUrl();

            LogUtils.d("position ===getView()== " + i + " ===>> url ==== " + url);

            if (StringUtils.isEmpty(url)) {
                continue;
            }

            if (!url.endsWith("/girl122.png")) {// url = “../resource/girl122.png”时不去加载头像，默认使用默认图片。
                getBitmap(url, new ImgImageListener(useriView, url, i));
            }

            // An isSayHello of 1 means already greeted, so the item gets white text, the pressed
            // background and no click action. Any other value gets the active colour and a handler
            // bound to this index and user id.
            if (search.getIsSayHello() == 1) {
                sayHelloView.setTextColor(getResources().getColor(R.color.white));
                roundImg.setBackgroundResource(R.drawable.recommend_round_bg_press);
                sayHelloView.setOnClickListener(null);
            } else {
                sayHelloView.setOnClickListener(new SayHelloOnclick(i, userBase.getId()));
                sayHelloView.setTextColor(getResources().getColor(R.color.color_dd368c));
            }
        }
    }

    private void getBitmap(String url, ImageLoader.ImageListener imgListener) {
        // Asks for images bounded by 65 by 70 dip in pixels, falling back to dimension resources
        // if the conversion throws or gives 0. For example, at a display density of 2.0 the bounds
        // are 130 by 140 pixels.
        int maxW = 0;
        int maxH = 0;

        try {
            maxW = dipToPixels(65);
            maxH = dipToPixels(70);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (maxH == 0 || maxW == 0) {
            maxW = (int) getResources().getDimension(R.dimen.yf_item_width);
            maxH = (int) getResources().getDimension(R.dimen.yf_item_height);
        }

        if (LogUtils.DEBUG) {
            LogUtils.d(" imageLoader.get = maxW " + maxW + ", maxH " + maxH);
        }

        // Volley's ImageLoader delivers the result to imgListener and scales the bitmap to fit
        // within maxW by maxH.
        YYApplication.getInstance().getImageLoader().get(url, imgListener, maxW, maxH);
    }

    /**
     * Converts dip to pixels with the current display metrics and truncates the fraction, so 32.5
     * becomes 32.
     */
    private int dipToPixels(int dip) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;
    }

    /**
     * Image callback for one item's avatar: it retries failed downloads and applies a bitmap only
     * when the response's request URL matches its own.
     */
    class ImgImageListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private String url;
        private int position;
        private int againCount = 1;

        public ImgImageListener(ImageView imageView, String url, int position) {
            this.imageView = imageView;
            this.url = url;
            this.position = position;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                LogUtils.d("position ===onErrorResponse== " + position + " ===>> url ==== " + url);
                String msg = error.getMessage();
                if (StringUtils.isEmpty(msg)) {
                    Throwable throwable = error.getCause();
                    if (throwable != null) {
                        throwable.printStackTrace();
                    } else {
                        error.printStackTrace();
                    }
                } else {
                    LogUtils.d("msg ==onErrorResponse=== " + msg);
                }
            }

            LogUtils.d("msg ==onErrorResponse=== 重复下载  " + againCount + "次");

            // Trace: failures seen with againCount at 1, 2 and 3 each retry and raise it, and the
            // failure at 4 stops, so one URL is requested at most four times.
            if (againCount <= 3) {
                againCount++;
                getBitmap(url, this);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response != null) {
                String requestU = response.getRequestUrl();
                boolean isEquals = false;
                if (requestU.equals(url)) {
                    isEquals = true;
                }

                if (imageView != null && isEquals) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A null bitmap, as in Volley's immediate callback for an image not yet
                        // cached, shows the default icon.
                        imageView.setImageResource(R.drawable.recommend_woman_icon);
                    }
                }
            }
        }
    }

    /**
     * Say-hello handler for one item; it keeps the item index so the response can update that
     * child view.
     */
    class SayHelloOnclick implements OnClickListener {
        private int position;
        private String userId;

        public SayHelloOnclick(int position, String userId) {
            this.position = position;
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(userId)) {
                return;
            }
            // On success the response's isSucceed value goes to changeStatus, which changes the
            // item only when that value is 1.
            RequestApiData.getInstance().sayHello(new SayHelloRequest(userId, 14), SayHelloResponse.class, new NewHttpResponeCallBack() {
                @Override
                public void onSuccess(String apiName, Object object) {
                    if ("/msg/sayHello".equals(apiName) && object instanceof SayHelloResponse) {
                        SayHelloResponse apiSayHello = (SayHelloResponse) object;
                        if (LogUtils.DEBUG) {
                            LogUtils.e("打招呼是否成功：" + apiSayHello.getIsSucceed());
                        }

                        // A failed greeting shows the server's message; the status is still passed
                        // on and leaves the item unchanged.
                        if (apiSayHello.getIsSucceed() == 0) {
                            Tools.showToast(apiSayHello.getMsg());
                        }

                        changeStatus(position, apiSayHello.getIsSucceed());
                    }
                }

                @Override
                public void onResponeStart(String apiName) {
                    // The dialog opened here is dismissed on failure; on success changeStatus
                    // calls onCompleteLoadingDialog instead.
                    if (mActivity != null) {
                        mActivity.showLoadingDialog("打招呼中...");
                    }
                }

                @Override
                public void onLoading(String apiName, long count, long current) {

                }

                @Override
                public void onFailure(String s, Throwable throwable, int errorNo, String strMsg) {
                    if (mActivity != null) {
                        mActivity.dismissLoadingDialog();
                    }
                    Tools.showToast(strMsg);
                }
            });
        }
    }

    /**
     * Handles SayHelloEvent posts from the bus registered in initView. Events with an empty user
     * id are ignored, and the others update the item at the event's position, not one matched by
     * user id.
     */
    public void onEventMainThread(SayHelloEvent sayHelloEvent) {
        if (sayHelloEvent instanceof SayHelloEvent) {
            SayHelloEvent event = sayHelloEvent;
            String userId = event.getUserId();
            if (StringUtils.isEmpty(userId)) {
                return;
            }
            final int position = event.getPosition();
            LogUtils.d("position ====onEventMainThread===== " + position);
            if (event.isSayHello()) {
                changeStatus(position, 1);
            } else {
                changeStatus(position, 0);
            }
        }
    }

    private void changeStatus(int position, int status) {
        // Only an upper bound on the position is checked. A status of 1 records the greeting on
        // that listUser entry's UserBase and switches the item to the greeted look, while other
        // statuses change nothing in the item.
        if (layout_2 != null && position < layout_2.getChildCount()) {
            View itemView = layout_2.getChildAt(position);
            if (itemView != null) {
                TextView sayHelloView = (TextView) itemView.findViewById(R.id.say_hello_text_view);
                ImageView roundImg = (ImageView) itemView.findViewById(R.id.round_img);
                if (sayHelloView != null && roundImg != null) {
                    if (status == 1) {
                        if(listUser != null && listUser.size() > 0){
                            listUser.get(position).getUserBase().setSayHello(true);
                        }
                        sayHelloView.setTextColor(getResources().getColor(R.color.white));
                        roundImg.setBackgroundResource(R.drawable.recommend_round_bg_press);
                        sayHelloView.setOnClickListener(null);
                    }
                }
            }
        }

        // Runs on every changeStatus call, whatever the status or position.
        if (mActivity != null) {
            mActivity.onCompleteLoadingDialog(getResources().getString(R.string.str_sayed_hello_message), getResources().getDrawable(R.drawable.say_hello_completed));
        }
    }

    /**
     * The owner must call this when the view is discarded, to undo the registration made in
     * initView.
     */
    public void onDestroy() {
        EventBusHelper.getDefault().unregister(this);
    }
}
