/*
 * Shows a list of users returned by the message-recommend-user request. Each Search entry gets one
 * row with an avatar, a nickname, a one-line age/height/area summary and a say-hello control.
 * onCreate fires the request first and then builds the adapter in initData. The shared httpRespone
 * callback pushes a non-empty result into that adapter and closes the loading dialog on both
 * success and failure. Tapping a row opens MemberSpaceActivity with that row's UserBase and
 * position, and leaving the screen posts RefreshMsgBoxAdvertEvent.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.event.RefreshMsgBoxAdvertEvent;
import com.app.model.Area;
import com.app.model.Image;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.response.GetMsgRecUserResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.viewflow.SayHelloView;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.BaseActivity;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 谁喜欢我
 */
public class IsYourFavoriteActivity extends YYBaseActivity {

    private ListView listView;
    /**
     * Created once in initData; the request callback writes its results into this same instance,
     * so the list view and the callback share it.
     */
    private IsYourFavoriteAdapter adapter;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_your_like);
        // The extra is cast to User; a missing extra leaves the field null.
        user = (User) getIntent().getSerializableExtra("userBase");
        initActionBarView();
        // The reply comes back through httpRespone, which shows the loading dialog when the
        // request starts and hides it when the request ends.
        RequestApiData.getInstance().getMsgRecUser(GetMsgRecUserResponse.class, httpRespone);
        listView = (ListView) findViewById(R.id.list_view);
        // A null divider removes the line drawn between rows.
        listView.setDivider(null);
        initData();
    }

    private void initActionBarView() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setRightBtnVisible(View.GONE);
        actionBarFragment.setTitleName(getText(R.string.str_is_yout_like_me_title).toString());
        // The back button logs a "btnBack" click event before closing the screen.
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, so listeners on the default bus get a
        // RefreshMsgBoxAdvertEvent each time this screen is destroyed.
        EventBusHelper.getDefault().post(new RefreshMsgBoxAdvertEvent());
        super.onDestroy();
    }

    /**
     * Reacts only to GetMsgRecUserResponse; any other result type is ignored but still closes the
     * dialog.
     */
    NewHttpResponeCallBack httpRespone = new NewHttpResponeCallBack() {
        public void onLoading(String apiName, long count, long current) {
        }

        public void onSuccess(String apiName, Object object) {
            if (object instanceof GetMsgRecUserResponse) {
                GetMsgRecUserResponse respone = (GetMsgRecUserResponse) object;
                ArrayList<Search> arrayList = respone.getListUser();
                // A null or empty list leaves the adapter's current rows in place rather than
                // clearing them.
                if (arrayList != null && arrayList.size() > 0) {
                    // setData swaps in the response's own list, so the adapter reads the same
                    // ArrayList the response returned.
                    adapter.setData(arrayList);
                    adapter.notifyDataSetChanged();
                }
            }
            dismissLoadingDialog();
        }

        @Override
        public void onResponeStart(String apiName) {
            showLoadingDialog("正在加载中...");

        }

        // Shows the server message when there is one, otherwise the fixed fallback text, then
        // closes the dialog.
        public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
            if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("加载失败");
            }
            dismissLoadingDialog();
        }
    };


    private void initData() {
        // The null check means a second call reuses the existing adapter, so the callback keeps
        // writing to the instance the list shows.
        if (adapter == null) {
            adapter = new IsYourFavoriteAdapter(this);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onCBtn(mContext, "listItemClick");
                // 跳转到成员详情
                if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
                    Search search = (Search) parent.getAdapter().getItem(position);
                    if (search != null) {
                        Intent intent = new Intent(IsYourFavoriteActivity.this, MemberSpaceActivity.class);
                        // MemberSpaceActivity gets the row's UserBase under "userBase" and its
                        // list index under "position".
                        intent.putExtra("userBase", search.getUserBase());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Holds the Search rows for the list; it starts empty, so getCount is 0 until setData is
     * called.
     */
    class IsYourFavoriteAdapter extends BaseAdapter {
        private ArrayList<Search> isYourArr;
        BaseActivity activity;
        final Bitmap defaultBitmap;

        public IsYourFavoriteAdapter(BaseActivity activity) {
            this.activity = activity;
            this.isYourArr = new ArrayList<Search>();
            // Decoded once and reused for every row, both as the loading placeholder and as the
            // error image.
            defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_icon_default);

        }

        public void setData(ArrayList<Search> seeMeArrs) {
            this.isYourArr = seeMeArrs;
        }

        @Override
        public int getCount() {
            return isYourArr.size();
        }

        @Override
        public Object getItem(int position) {
            return isYourArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and caches its four child views in the tag; a recycled
            // row reads them back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.activity_is_your_favorite_item, null);
                holder.userImg = (ImageView) convertView.findViewById(R.id.user_icon);
                holder.nickNameTextView = (TextView) convertView.findViewById(R.id.nick_name);
                holder.descTextView = (TextView) convertView.findViewById(R.id.desc_text_view);
                holder.sayHelloView = (SayHelloView) convertView.findViewById(R.id.search_list_item_user_hello);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Search info = isYourArr.get(position);
            // Rows whose Search or UserBase is null are not rebound, so a recycled view keeps what
            // it last showed.
            if (info != null && info.getUserBase() != null) {
                UserBase userBase = info.getUserBase();
                setUserHeadPhoto(holder.userImg, userBase);
                holder.nickNameTextView.setText(userBase.getNickName());
                String message = "";
                // The summary line is built piece by piece: age 25, height "170" and an area with
                // province P, city C and no district give "25岁 170cm PC". An age of 0 is left out,
                // and so is a height that is empty or "0".
                if (userBase.getAge() != 0) {
                    message = new StringBuilder().append(userBase.getAge()).append("岁").append(" ").toString();
                }
                if (!TextUtils.isEmpty(userBase.getHeight()) && !userBase.getHeight().equals("0")) {
                    message = new StringBuilder(message).append(userBase.getHeight()).append("cm ").toString();
                }
                if (userBase.getArea() != null) {
                    Area area = userBase.getArea();
                    String areaStr = "";
                    if (!TextUtils.isEmpty(area.getProvinceName())) {
                        areaStr = area.getProvinceName();
                    }
                    if (!TextUtils.isEmpty(area.getCityName())) {
                        areaStr += area.getCityName();
                    }
                    if (!TextUtils.isEmpty(area.getAreaName())) {
                        areaStr += area.getAreaName();
                    }
                    if (!TextUtils.isEmpty(areaStr)) {
                        message += areaStr;
                    }
                }
                holder.descTextView.setText(message);
                // The fixed 12 is passed through to SayHelloView along with the row position and
                // user.
                holder.sayHelloView.setUserBase(position, userBase, activity, 12);
                // A new listener is set on every bind, so a recycled view reports to the row it
                // now shows.
                holder.sayHelloView.setOnCompleteListener(new SayHelloView.OnCompleteSayHelloListener() {
                    @Override
                    public void onSuccess(int position, UserBase object) {
                        UmsAgent.onCBtn(mContext, "sayHello");
                        // On success the returned UserBase replaces the one stored at that
                        // position, but only if the position is still in range. Later binds then
                        // show the updated user.
                        if (isYourArr.size() > position && object != null) {
                            Search seeMeInfo = isYourArr.get(position);
                            seeMeInfo.setUserBase(object);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Falls back to the default bitmap when there is no image or no thumbnail URL.
         */
        private void setUserHeadPhoto(ImageView userHeadPhoto, UserBase info) {
            if (info != null && info.getImage() != null) {
                Image image = info.getImage();
                int width = userHeadPhoto.getLayoutParams().width;
                int defaultHeadPhoteHeight = userHeadPhoto.getLayoutParams().height;
                String url = image.getThumbnailUrl();
                if (!StringUtils.isEmpty(url)) {
                    // The URL is stored in the view's tag before the asynchronous load starts.
                    userHeadPhoto.setTag(url);
                    // The layout params' width and height are passed as the requested size, and
                    // the default bitmap is used as both the loading and the error image.
                    YYApplication.getInstance_2().getImageLoader().get(url, VolleyUtil.getImageListener(userHeadPhoto, defaultBitmap,
                            defaultBitmap), width, defaultHeadPhoteHeight, true);
                } else {
                    userHeadPhoto.setImageBitmap(defaultBitmap);
                }
            } else {
                userHeadPhoto.setImageBitmap(defaultBitmap);
            }
        }

        /**
         * Caches a row's child views so getView does not look them up again when the row is
         * reused.
         */
        class ViewHolder {
            ImageView userImg;
            TextView nickNameTextView;
            TextView descTextView;
            SayHelloView sayHelloView;
        }
    }
}
