/*
 * Shows a list of members recommended to a user who is leaving, loaded by one request sent at the
 * end of onCreate with this activity as its callback. A successful reply is appended to listUser,
 * which the inner adapter reads to draw each row and the item click reads to open
 * MemberSpaceActivity for that member. Each row's greet button sends its own request through a
 * separate callback. When that request succeeds, the member is flagged as greeted and the list is
 * redrawn.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.GetExitRecommendResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.Tools;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * Members recommended to a user about to leave the app: greet them or open their space.
 */
public class ExitRecommendActivity extends YYBaseActivity implements NewHttpResponeCallBack {

    /**
     * Shared by the adapter, the row click listener and onSuccess, so a row position is also an
     * index into this list; it is only ever appended to.
     */
    private final ArrayList<UserBase> listUser = new ArrayList<UserBase>();
    private RecommendAdapter adapter;
    /**
     * Decoded once and reused for every row as the initial, loading and error image of the head
     * photo.
     */
    private Bitmap defaultBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_recommend_layout);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.exit_recommend_action_bar_fragment);
        User user = YYApplication.getInstance().getCurrentUser();
        // Gender 1 picks the female title; any other value, or no current user, picks the male
        // title.
        actionBarFragment.setTitleName(user != null && user.getGender() == 1
                ? R.string.str_female_exit_title : R.string.str_male_exit_title);
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector,
                new ActionBarFragment.IActionBarLeftOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Must be decoded before the list can draw, because getView sets it on every row.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_default);
        ListView listView = (ListView) findViewById(R.id.exit_recommend_listview);
        adapter = new RecommendAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MemberSpaceActivity.class);
                // The row position indexes listUser directly, which holds because the list adds no
                // header rows.
                intent.putExtra("userBase", listUser.get(position));
                startActivity(intent);
            }
        });
        // Sent after the adapter is attached, since onSuccess calls adapter.notifyDataSetChanged.
        RequestApiData.getInstance().getExitRecommend(GetExitRecommendResponse.class, this);
    }

    @Override
    protected void onDestroy() {
        // Passes the same object that was given as the callback in onCreate, before the activity
        // is torn down.
        RequestApiData.getInstance().cancelAllTask(this);
        super.onDestroy();
    }

    @Override
    public void onResponeStart(String apiName) {
        showLoadingDialog("加载中...");
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        // Replies of any other type are ignored; a null or empty list only shows a toast and
        // leaves the list as it was.
        if (object instanceof GetExitRecommendResponse) {
            ArrayList<UserBase> list = ((GetExitRecommendResponse) object).getListUser();
            if (list == null || list.isEmpty()) {
                Tools.showToast("暂时没有推荐的人");
            } else {
                listUser.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        dismissLoadingDialog();
        // Falls back to the generic network error text when the server gives no message.
        Tools.showToast(StringUtils.isEmpty(strMsg) ? getString(R.string.net_error_click) : strMsg);
    }

    private void sayHello(final UserBase userBase) {
        // Uses its own callback, so a greeting reply never reaches the activity's onSuccess or its
        // empty-list toast.
        RequestApiData.getInstance().sayHello(new SayHelloRequest(userBase.getId(), 9),
                SayHelloResponse.class, new NewHttpResponeCallBack() {
                    @Override
                    public void onResponeStart(String apiName) {
                        showLoadingDialog("打招呼中...");
                    }

                    @Override
                    public void onLoading(String apiName, long count, long current) {
                    }

                    @Override
                    public void onSuccess(String apiName, Object object) {
                        // Counts as success only when the reply is a SayHelloResponse whose
                        // isSucceed is 1. This userBase is the same object held in listUser, so
                        // setting the flag and notifying redraws its button as pressed.
                        if (object instanceof SayHelloResponse
                                && ((SayHelloResponse) object).getIsSucceed() == 1) {
                            userBase.setSayHello(true);
                            adapter.notifyDataSetChanged();
                            onCompleteLoadingDialog(getString(R.string.str_sayed_hello_message),
                                    getResources().getDrawable(R.drawable.say_hello_completed));
                        } else {
                            dismissLoadingDialog();
                            // A reply of another type only closes the dialog, with no message.
                            if (object instanceof SayHelloResponse) {
                                Tools.showToast(((SayHelloResponse) object).getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                        dismissLoadingDialog();
                        // Unlike a failed list load, a failed greeting shows nothing when strMsg
                        // is empty.
                        if (!StringUtils.isEmpty(strMsg)) {
                            Tools.showToast(strMsg);
                        }
                    }
                });
    }

    private class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listUser.size();
        }

        @Override
        public UserBase getItem(int position) {
            return listUser.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, matching the index used by the item click.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The unused fields are hidden only when the row is inflated; a recycled row keeps
            // them GONE.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.search_list_item, null);
                int[] unused = {R.id.search_list_item_user_vip, R.id.search_list_item_user_photos,
                        R.id.search_list_item_user_income, R.id.search_list_item_user_hobby,
                        R.id.search_list_item_user_chracter};
                for (int id : unused) {
                    convertView.findViewById(id).setVisibility(View.GONE);
                }
            }
            final UserBase userBase = getItem(position);
            ImageView photo = (ImageView) convertView.findViewById(R.id.search_list_item_user_headphoto);
            // Reset first so a recycled row never keeps the previous member's photo; without a
            // thumbnail URL, the default stays.
            photo.setImageBitmap(defaultBitmap);
            Image image = userBase.getImage();
            if (image != null && !StringUtils.isEmpty(image.getThumbnailUrl())) {
                String url = image.getThumbnailUrl();
                photo.setTag(url);
                // The image is requested at the photo view's layout width and height.
                YYApplication.getInstance().getImageLoader().get(url,
                        VolleyUtil.getImageListener(photo, defaultBitmap, defaultBitmap),
                        photo.getLayoutParams().width, photo.getLayoutParams().height, true);
            }
            ((TextView) convertView.findViewById(R.id.search_list_item_user_nickname)).setText(userBase.getNickName());
            ((TextView) convertView.findViewById(R.id.search_list_item_user_age)).setText(
                    getString(R.string.str_age_unit_format, userBase.getAge()));
            ((TextView) convertView.findViewById(R.id.search_list_item_user_area)).setText(
                    userBase.getArea() == null ? "" : userBase.getArea().getProvinceName());
            // An empty height or "0" leaves the field blank; a height such as "170" is formatted
            // with the height unit string.
            String height = userBase.getHeight();
            ((TextView) convertView.findViewById(R.id.search_list_item_user_height)).setText(
                    StringUtils.isEmpty(height) || "0".equals(height) ? ""
                            : getString(R.string.str_height_unit_format, height));
            ImageView hello = (ImageView) convertView.findViewById(R.id.search_list_item_user_hello);
            // The background reflects whether this member has already been greeted, and it is set
            // on every bind of a recycled row.
            hello.setBackgroundResource(userBase.isSayHello() ? R.drawable.list_item_user_btn_bg_press
                    : R.drawable.list_item_user_btn_bg_default);
            // A new listener is set on each bind so that it captures this row's userBase rather
            // than the member the recycled view showed before.
            hello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops a second greeting to the same member and shows a toast instead.
                    if (userBase.isSayHello()) {
                        Tools.showToast("已打招呼");
                    } else {
                        sayHello(userBase);
                    }
                }
            });
            return convertView;
        }
    }
}
