/*
 * Shows a paged list of users who follow the current user, fetched from the follow-list API and
 * drawn by an inner BaseAdapter over the shared adapterList. onCreate registers with the event
 * bus, sets up the action bar and sends the first page request, then builds the list view and an
 * empty adapter. The shared httpRespone callback appends each page to adapterList, copies the
 * server's page number and size, and turns pull-to-load-more on or off by comparing the total
 * count with the rows held. Pulling for more requests pageNum + 1, a SayHelloEvent updates the
 * matching row's hello flag, and tapping a row opens MemberSpaceActivity.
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
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.api.RequestApiData;
import com.app.business.YYDataPool;
import com.app.event.SayHelloEvent;
import com.app.model.Image;
import com.app.model.Search;
import com.app.model.UserBase;
import com.app.model.request.GetFollowListRequest;
import com.app.model.response.GetFollowListResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.EventBusHelper;
import com.app.util.Tools;
import com.app.widget.viewflow.SayHelloView;
import com.wbtech.ums.UmsAgent;
import com.yy.ui.fragment.ActionBarFragment;
import com.yy.util.image.VolleyUtil;
import com.yy.util.net.NewHttpResponeCallBack;
import com.yy.util.string.StringUtils;
import com.yy.widget.pullrefresh.PullRefreshListView;

import java.util.ArrayList;

/**
 * 关注我的
 */
public class AttentionMeActivity extends YYBaseActivity implements PullRefreshListView.IXListViewListener {

    private PullRefreshListView listView;
    private MyListAdapter adapter;
    /**
     * Backing list for the adapter; pages are only ever appended to it, so it grows by one page
     * per successful response.
     */
    private ArrayList<Search> adapterList;
    /**
     * Last page number reported by the server; starts at 1, and onResponeStart shows the loading
     * dialog only while it is still 1.
     */
    private int pageNum = 1;
    /**
     * Page size sent with each request, replaced by the server's value after every successful
     * response.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_me);
        EventBusHelper.getDefault().register(this);
        initActionBarView();
        // The first page (pageNum 1, pageSize 20) is requested here, and its result arrives
        // through httpRespone.
        RequestApiData.getInstance().getFollowList(new GetFollowListRequest(pageNum, pageSize),
                GetFollowListResponse.class, httpRespone);

        initView();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // activity after it is destroyed.
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * Bus callback, registered in onCreate, that fires when a hello is sent to a user. Only the
     * first row whose user id matches gets the new flag, and the list is redrawn even when no row
     * matches.
     */
    public void onEventMainThread(SayHelloEvent item) {
        if (null == adapter || null == adapterList) {
            return;
        }
        String userId = item.getUserId();
        for (int i = 0; i < adapterList.size(); i++) {
            String id = adapterList.get(i).getUserBase().getId();
            if (id.equals(userId)) {
                adapterList.get(i).getUserBase().setSayHello(item.isSayHello());
                break;
            }
        }
        adapter.notifyDataSetChanged();

    }

    private void initView() {
        listView = (PullRefreshListView) findViewById(R.id.list_view);

        // Both pull gestures start off; onSuccess enables load-more only once the server's total
        // count exceeds the rows shown.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onCBtn(mContext, "listItemClick");
                if (parent.getAdapter() != null) {
                    // The item is read back through the adapter attached to the clicked parent,
                    // and a null item opens nothing.
                    Search search = (Search) parent.getAdapter().getItem(position);
                    if (search != null) {
                        Intent intent = new Intent(AttentionMeActivity.this, MemberSpaceActivity.class);
                        // The member screen receives the full UserBase and the clicked list
                        // position as extras.
                        intent.putExtra("userBase", search.getUserBase());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initData() {
        adapterList = new ArrayList<Search>();
        adapter = new MyListAdapter();
        listView.setAdapter(adapter);
    }

    private void initActionBarView() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        // Hides the right action-bar button; the left button is a back button that logs a click
        // event and finishes the activity.
        actionBarFragment.setRightBtnVisible(View.GONE);
        actionBarFragment.setTitleName(getText(R.string.str_attent_me_title).toString());
        actionBarFragment.setLeftBtnImage(R.drawable.btn_back_selector, new ActionBarFragment.IActionBarLeftOnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onCBtn(mContext, "btnBack");
                finish();
            }
        });

    }

    private class MyListAdapter extends BaseAdapter {

        /**
         * Decoded once per adapter and shared by every row as the placeholder and the error image
         * for avatars.
         */
        final Bitmap defaultBitmap = BitmapFactory.decodeResource(AttentionMeActivity.this.getResources(),
                R.drawable.user_icon_default);
        private YYDataPool yyDataPool = YYDataPool.getInstance(mContext);

        public MyListAdapter() {
            super();
        }

        /**
         * 获取数据集条数
         */
        @Override
        public int getCount() {

            return adapterList != null ? adapterList.size() : 0;
        }

        /**
         * 追加数据
         */
        public void setData(ArrayList<Search> adapterListS) {

            // Appends at the end of the list, so adding page 2 after 20 rows puts the new entries
            // at indexes 20 and onward; the caller must call notifyDataSetChanged afterwards.
            adapterList.addAll(adapterList.size(), adapterListS);
        }

        @Override
        public Object getItem(int position) {
            return adapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the id, because rows carry no separate stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when there is no recycled view, and keeps the holder in the
            // view's tag so it can be reused.
            if (convertView == null) {
                convertView = View.inflate(AttentionMeActivity.this, R.layout.attention_me_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs on new and recycled rows alike; every bind re-runs the view lookups and
            // re-applies all fields.
            initViewHolder(holder, convertView, position);
            return convertView;
        }

        private void initViewHolder(ViewHolder holder, View view, int position) {

            // The findViewById lookups run on every bind, so the holder keeps the row's child
            // views but does not save these lookups.
            holder.userHeadPhoto = (ImageView) view
                    .findViewById(R.id.search_list_item_user_headphoto);
            holder.userNickName = (TextView) view
                    .findViewById(R.id.search_list_item_user_nickname);
            holder.userAge = (TextView) view
                    .findViewById(R.id.search_list_item_user_age);
            holder.userArea = (TextView) view
                    .findViewById(R.id.search_list_item_user_area);
            holder.userPhotos = (TextView) view
                    .findViewById(R.id.search_list_item_user_photos);
            holder.userHeight = (TextView) view
                    .findViewById(R.id.search_list_item_user_height);
            holder.userIncome = (TextView) view
                    .findViewById(R.id.search_list_item_user_income);
            holder.userHobby = (TextView) view
                    .findViewById(R.id.search_list_item_user_hobby);
            holder.userCharacter = (TextView) view
                    .findViewById(R.id.search_list_item_user_chracter);
            holder.mSayHelloView = (SayHelloView) view.findViewById(R.id.search_list_item_user_hello);
            bindData(holder, position);
        }

        private void bindData(ViewHolder holder, int position) {
            // A null entry or a null UserBase leaves the row with whatever a recycled view last
            // showed.
            if ((adapterList.get(position) != null)
                    && (adapterList.get(position).getUserBase() != null)) {

                setUserHeadPhoto(holder.userHeadPhoto, position);

                UserBase userBase = adapterList.get(position).getUserBase();
                // The server flag 1 means hello was sent, and the hello view then reads the flag.
                int isSayHello = adapterList.get(position).getIsSayHello();
                // Sets the flag to true only and never back to false, so a true value set earlier
                // by onEventMainThread survives later rebinds.
                if (isSayHello == 1) {
                    userBase.setSayHello(true);
                }

                /**
                 * 昵称
                 */
                String nickName = userBase.getNickName();
                holder.userNickName.setText(StringUtils.isEmpty(nickName) == true ? ""
                        : nickName);


                /**
                 * 年龄
                 */
                String age = userBase.getAge() + "岁";
                holder.userAge.setText(age);

                /**
                 * 地区
                 */
                String area = userBase.getArea() != null ? userBase.getArea().getProvinceName() : null;
                holder.userArea.setText(StringUtils.isEmpty(area) == true ? ""
                        : area);

                /**
                 * 图片数量
                 */
                int photos = adapterList.get(position).getImgCount();
                // A count of 3 shows "3"; zero or a negative count clears the text and removes the
                // view from the layout.
                if (photos > 0) {
                    holder.userPhotos.setText(String.valueOf(photos));
                    holder.userPhotos.setVisibility(View.VISIBLE);
                } else {
                    holder.userPhotos.setText("");
                    holder.userPhotos.setVisibility(View.GONE);
                }

                /**
                 * 身高
                 */
                String height = userBase.getHeight();
                // A height of "170" shows as 170cm, and an empty height shows nothing.
                holder.userHeight.setText(StringUtils.isEmpty(height) == true ? ""
                        : height + "cm");

                /**
                 * 收入
                 */

                String incomeId = userBase.getIncome();
                // The stored income value is a key that is looked up in the data pool's income
                // key-value list to get its display name, and an empty result shows blank.
                String income = yyDataPool.getKvsName(yyDataPool.getShouru(), incomeId);
                holder.userIncome.setText(StringUtils.isEmpty(income) == true ? ""
                        : income);

                /**
                 * 标签
                 */
                bindLable(holder, position);

                // Passes the row position, the user and this activity to the hello view, which
                // reads the user's hello flag.
                holder.mSayHelloView.setUserBase(position, userBase, AttentionMeActivity.this, 11);
            }
        }

        private void bindLable(ViewHolder holder, int position) {
            // The first label fills the hobby view and the second fills the character view; for
            // ["reading"] only hobby shows and character is hidden.
            ArrayList<String> label = adapterList.get(position).getListLabel();
            if ((label != null) && (label.size() > 0)) {
                String hobby = label.get(0);
                if (StringUtils.isEmpty(hobby)) {
                    // INVISIBLE rather than GONE keeps the label's space in the row layout.
                    holder.userHobby.setVisibility(View.INVISIBLE);

                } else {
                    holder.userHobby.setText(hobby);
                    holder.userHobby.setVisibility(View.VISIBLE);
                }
                if (label.size() > 1) {
                    String character = label.get(1);
                    if (StringUtils.isEmpty(character)) {
                        holder.userCharacter.setVisibility(View.INVISIBLE);

                    } else {
                        holder.userCharacter.setText(character);
                        holder.userCharacter.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With only one label, the character view is hidden so a recycled row does not
                    // show an old value.
                    holder.userCharacter.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.userHobby.setVisibility(View.INVISIBLE);
                holder.userCharacter.setVisibility(View.INVISIBLE);

            }

        }

        /**
         * 设置头像
         */
        private void setUserHeadPhoto(ImageView userHeadPhoto, int position) {

            Image image = adapterList.get(position).getUserBase().getImage();
            // The tag is cleared and the default image set first, so a recycled row never keeps
            // the previous user's avatar while the new one loads or when there is no image.
            userHeadPhoto.setTag(null);
            userHeadPhoto.setImageBitmap(defaultBitmap);
            if (image != null) {
                // The view's layout-param width and height are passed to the image loader as the
                // requested size.
                int width = userHeadPhoto.getLayoutParams().width;
                int height = userHeadPhoto.getLayoutParams().height;
                String url = image.getThumbnailUrl();
                if (!StringUtils.isEmpty(url)) {
                    // The URL is stored as the view's tag before the request starts, which ties
                    // the row to the image being loaded.
                    userHeadPhoto.setTag(url);
                    YYApplication
                            .getInstance_2()
                            .getImageLoader()
                            .get(url,
                                    VolleyUtil.getImageListener(
                                            userHeadPhoto,
                                            defaultBitmap,
                                            defaultBitmap), width,
                                    height, true);
                }
            }
        }

        class ViewHolder {
            /**
             * 头像
             */
            ImageView userHeadPhoto;
            /**
             * 昵称
             */
            TextView userNickName;
            /**
             * 年龄
             */
            TextView userAge;
            /**
             * 地区
             */
            TextView userArea;
            /**
             * 图片数量
             */
            TextView userPhotos;
            /**
             * 身高
             */
            TextView userHeight;
            /**
             * 收入
             */
            TextView userIncome;
            /**
             * 标签
             */
            TextView userHobby;
            /**
             * 标签
             */
            TextView userCharacter;
            SayHelloView mSayHelloView;

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Skips the request when isFastDoubleClick(500) reports true, so repeated pulls in quick
        // succession do not send duplicate page requests.
        if (!Tools.isFastDoubleClick(500)) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // Asks for the page after the last one the server reported; for example, after page 2
        // arrives pageNum is 2, so the next pull asks for page 3.
        RequestApiData.getInstance().getFollowList(new GetFollowListRequest(pageNum + 1, pageSize),
                GetFollowListResponse.class, httpRespone);
    }

    NewHttpResponeCallBack httpRespone = new NewHttpResponeCallBack() {

        @Override
        public void onSuccess(String methodName, Object object) {
            int count = 0;
            if ((object != null) && (object instanceof GetFollowListResponse)) {
                GetFollowListResponse respone = (GetFollowListResponse) object;
                if (respone != null) {
                    // Page number and size come from the response, so the next load-more continues
                    // from what the server actually returned.
                    pageNum = respone.getPageNum();
                    pageSize = respone.getPageSize();
                    count = respone.getTotalCount();

                    if (respone != null && respone.getListFollow() != null) {
                        adapter.setData(respone.getListFollow());
                        adapter.notifyDataSetChanged();
                    }

                    // With a total of 45 and pages of 20, load-more stays on after 20 and 40 rows
                    // and turns off at 45. If the adapter ever held more rows than the total,
                    // neither branch would run and the setting would stay as it was.
                    if (count > adapter.getCount()) {
                        listView.setPullLoadEnable(true);
                    }

                    if (count == adapter.getCount()) {
                        listView.setPullLoadEnable(false);
                    }

                }

            }

            // The dialog is dismissed after every success, including responses that fail the type
            // check.
            dismissLoadingDialog();

        }

        @Override
        public void onResponeStart(String methodName) {
            // Only a load that starts while pageNum is still 1 shows the blocking dialog; later
            // page loads rely on the list's own load-more footer.
            if (pageNum == 1) {
                showLoadingDialog("正在加载中...");
            }

        }

        @Override
        public void onLoading(String methodName, long totalSize, long currentSize) {

        }

        @Override
        public void onFailure(String methodName, Throwable error,
                              int errorNo, String strMsg) {
            // Shows the server's message when one is given, otherwise a generic load-failed text,
            // and always dismisses the dialog opened in onResponeStart.
            if (!StringUtils.isEmpty(strMsg)) {
                Tools.showToast(strMsg);
            } else {
                Tools.showToast("加载失败");
            }
            dismissLoadingDialog();
        }

    };

    @Override
    protected boolean canShowHeadMenu() {
        return true;
    }
}
