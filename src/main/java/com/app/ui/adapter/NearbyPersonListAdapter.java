/*
 * Feeds a list of nearby users to a ListView, choosing each row's layout from the item's
 * getType(). Type 1 binds a person card, type 2 binds a top message-summary row, and type 0
 * inflates the person layout but binds nothing. getView reuses recycled rows through view holders
 * stored as view tags, and it forwards button clicks to the fragment's onClick. A user passed to
 * setSayHelloed is held until getView next binds a row with the same user id; that user is then
 * swapped in and the pending value is cleared. The adapter keeps the caller's list object, so the
 * caller, addOneUser, addUsers and clearNearbyUsers all change the same list, and only some of
 * these methods call notifyDataSetChanged.
 */
package com.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.business.YYDataPool;
import com.app.model.Image;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.ui.fragment.NearbyTabFragment;
import com.yy.util.LogUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class NearbyPersonListAdapter extends BaseAdapter {

    /**
     * Supplies the key-to-name tables that getKvsName uses to turn stored ids, such as the income
     * id or label ids, into display text.
     */
    final YYDataPool yyDataPool;
    private NearbyTabFragment fragment;
    private Activity activity;
    private Context context;
    /**
     * This is the list object the caller passed in, not a copy. getCount and getItem read it
     * directly, so it must be non-null for them.
     */
    private ArrayList<NearbyUser> nearbyUsers;
    /**
     * Target avatar size in pixels, read once from dimension resources and truncated to int. Both
     * setImageByUrl calls in getView pass it.
     */
    private int imageWidht;
    private int imageHeight;
    /**
     * Read from a dimension resource and passed as the cornerAngle argument of setImageByUrl.
     */
    private float angel;
    /**
     * Decoded once in the constructor and shared by all rows as the avatar to show when there is
     * no usable URL.
     */
    private Bitmap default_image;
    /**
     * Pending user from setSayHelloed. getView uses it for the first bound row whose user id
     * matches, then sets it back to null.
     */
    private NearbyUser nearbyUserSayHello;

    /**
     * Base holder, so both row holders carry the NearbyUser last bound to their view.
     */
    public static class ViewHolderNearbyItem {
        public NearbyUser nearbyUser;

    }

    /**
     * Holder for type 1 rows. Its views are looked up once in initViewHolder and reused each time
     * the row view is recycled.
     */
    public static class ViewHolderNearbyPerson extends ViewHolderNearbyItem {
        ImageView userHeadPhoto;
        TextView userHobby;
        TextView userCharacter;
        LinearLayout ll_character;
        LinearLayout llDis;
        TextView userNickName;    // 名称
        TextView userDis;    // 与用户的距离
        TextView userAge;    // 年龄
        TextView userHeight;    // 身高
        TextView userIncome;    // 收入
        ImageView helloBtn;
    }

    /**
     * Holder for the type 2 top row, built from the nearby_layout_top layout.
     */
    public static class ViewHolderNearbyTopLMsg extends ViewHolderNearbyItem {
        TextView msgTitleTv;
        ImageView portraitIv;
        TextView nameTv;
        TextView distanceTv;
        TextView msgCountTv;
        TextView descTv;
        RelativeLayout moreLayout;
    }

    /**
     * Keeps the application context for inflating rows and reading resources, and the fragment
     * that receives every row button click.
     */
    public NearbyPersonListAdapter(NearbyTabFragment fragment, ArrayList<NearbyUser> nearbyUsers, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
        this.nearbyUsers = nearbyUsers;
        this.context = activity.getApplicationContext();

        yyDataPool = YYDataPool.getInstance(this.context);
        imageWidht = (int) activity.getResources().getDimension(R.dimen.message_user_image_width);
        imageHeight = (int) activity.getResources().getDimension(R.dimen.message_user_image_height);
        angel = activity.getResources().getDimension(R.dimen.image_view_angel);
        default_image = BitmapFactory.decodeResource(activity.getResources(), com.app.R.drawable.user_icon_default);
    }

    /**
     * Returns the item's own type as the view type. ListView needs this value to lie from 0 to
     * getViewTypeCount() - 1, so only types 0, 1 and 2 are expected. A null entry falls back to
     * type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (nearbyUsers != null) {
            NearbyUser nearbyUser = nearbyUsers.get(position);
            if (nearbyUser != null) {
                return nearbyUser.getType();
            }
        }
        return 0;
    }

    /**
     * One recycling pool for each type handled in getView.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return nearbyUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return nearbyUsers.get(position);
    }

    /**
     * Ids are positions, so they shift when users are inserted at the front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Marks the last 20 entries as greeted. For size 35, indices 15 to 34 get isSayHello set to 1
     * and earlier entries keep their state. A list with fewer than 20 entries is left unchanged.
     */
    public void setBatchSayHelloSuccess() {
        int size = nearbyUsers.size();

        if (nearbyUsers == null || size < 20) {
            return;
        }

        // 指定批量打招呼到size-20到size,其他值打过招呼状态保持不变
        for (int i = size - 20; i < size; i++) {
            NearbyUser nearbyUser = nearbyUsers.get(i);
            if (nearbyUser != null) {
                nearbyUser.setIsSayHello(1);
            }
        }

        // Redraws so that bindHelloBtn shows the pressed background and disables the button on the
        // affected rows.
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is filled below; the other one stays null.
        ViewHolderNearbyPerson holderNearbyPerson = null;
        ViewHolderNearbyTopLMsg holderNearbyTopLMsg = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                // Type 0 rows get no holder or tag, and the binding switch further down has no
                // case for them, so they show the raw layout.
                case 0:
                    convertView = View.inflate(context, R.layout.nearby_person_list_item, null);
                    break;
                case 1:
                    convertView = View.inflate(context, R.layout.nearby_person_list_item, null);
                    holderNearbyPerson = new ViewHolderNearbyPerson();
                    initViewHolder(holderNearbyPerson, convertView);
                    convertView.setTag(holderNearbyPerson);
                    break;
                case 2:
                    convertView = View.inflate(context, R.layout.nearby_layout_top, null);
                    holderNearbyTopLMsg = new ViewHolderNearbyTopLMsg();
                    initViewHolder(holderNearbyTopLMsg, convertView);
                    convertView.setTag(holderNearbyTopLMsg);
                    break;
            }
        } else {
            // ListView only hands back a recycled view of the same type, so the tag cast matches
            // the holder created for that type.
            switch (type) {
                case 0:
                    break;
                case 1:
                    holderNearbyPerson = (ViewHolderNearbyPerson) convertView.getTag();
                    break;
                case 2:
                    holderNearbyTopLMsg = (ViewHolderNearbyTopLMsg) convertView.getTag();
                    break;
            }
        }
        if (nearbyUsers != null && nearbyUsers.size() > 0) {
            NearbyUser nearbyUser = nearbyUsers.get(position);
            if (nearbyUser != null) {
                UserBase userBase = nearbyUser.getUserBase();
                // 打完招呼后需要刷新状态
                if (userBase != null) {
                    // The swap replaces only the local variable, not the list entry, so a later
                    // rebind of this row uses the list's object again. userBase still comes from
                    // the list entry, while distance, labels and the hello button use the swapped
                    // object.
                    if (nearbyUserSayHello != null) {
                        UserBase userBaseSayHello = nearbyUserSayHello.getUserBase();
                        if (userBaseSayHello != null) {
                            if (userBaseSayHello.getId().equals(userBase.getId())) {
                                nearbyUser = nearbyUserSayHello;
                                nearbyUserSayHello = null;
                            }
                        }
                    }
                }
                switch (type) {
                    case 1:
                        if (userBase != null) {
                            Image image = userBase.getImage();
                            String imgUrl = image.getThumbnailUrl();
                            // When the thumbnail URL is empty, the default avatar is shown and the
                            // rest of the row is still bound.
                            if (!StringUtils.isEmpty(imgUrl)) {
                                setImageByUrl(holderNearbyPerson.userHeadPhoto, imgUrl, imageWidht, imageHeight, angel);
                            } else {
                                holderNearbyPerson.userHeadPhoto.setImageBitmap(default_image);
                            }

                            // The nickname is trimmed here, unlike in the top row.
                            holderNearbyPerson.userNickName.setText(userBase.getNickName().trim());
                            // The distance block is hidden when the distance string is empty, so a
                            // recycled row never shows the previous user's distance.
                            if (nearbyUser != null && !StringUtils.isEmpty(nearbyUser.getDistance())) {
                                holderNearbyPerson.llDis.setVisibility(View.VISIBLE);
                                holderNearbyPerson.userDis.setText(nearbyUser.getDistance());
                            } else {
                                holderNearbyPerson.llDis.setVisibility(View.GONE);
                            }
                            // Age is shown with the 岁 suffix; for example, 28 becomes 28岁.
                            holderNearbyPerson.userAge.setText(userBase.getAge() + "岁");


                            // Height is hidden when it is empty or the literal 0. Otherwise a
                            // value such as 170 is shown as 170cm.
                            String height = userBase.getHeight();
                            if (StringUtils.isEmpty(height)) {
                                holderNearbyPerson.userHeight.setVisibility(View.GONE);
                            } else if ("0".equals(height)) {
                                holderNearbyPerson.userHeight.setVisibility(View.GONE);
                            } else {
                                holderNearbyPerson.userHeight.setVisibility(View.VISIBLE);
                                holderNearbyPerson.userHeight.setText(height + "cm");
                            }


                            // The income field holds an id, not text. It is mapped to a name
                            // through the getShouru() table, and an id with no name leaves the
                            // text empty.
                            String incomeId = userBase.getIncome();
                            String income = yyDataPool.getKvsName(
                                    yyDataPool.getShouru(), incomeId);
                            holderNearbyPerson.userIncome.setText(StringUtils.isEmpty(income) ? "" : income);

                            this.bindLable(holderNearbyPerson, nearbyUser, this.yyDataPool);

                            holderNearbyPerson.nearbyUser = nearbyUser;
                            // The row's user is stored on the button as its tag, and the click is
                            // passed to the fragment with the button as the view.
                            holderNearbyPerson.helloBtn.setTag(nearbyUser);
                            // This per-bind listener replaces the one set in initViewHolder; both
                            // forward to fragment.onClick.
                            holderNearbyPerson.helloBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.onClick(v);
                                }
                            });
                            // This must run after setOnClickListener. Setting a listener makes the
                            // view clickable again, so the reverse order would undo
                            // setClickable(false) for greeted users.
                            this.bindHelloBtn(holderNearbyPerson, nearbyUser);

                            holderNearbyPerson.nearbyUser = nearbyUser;
                        }
                        break;
                    case 2:
                        // For the top message row, the count in the title comes from
                        // getImgCount(). The value passed to setNewMsgCount is stored through
                        // setIsSayHello and shown as the new-message count.
                        if (userBase != null) {
                            Image image = userBase.getImage();
                            String imgUrl = image.getThumbnailUrl();
                            if (!StringUtils.isEmpty(imgUrl)) {
                                setImageByUrl(holderNearbyTopLMsg.portraitIv, imgUrl, imageWidht, imageHeight, angel);
                            } else {
                                holderNearbyTopLMsg.portraitIv.setImageBitmap(default_image);
                            }

                            // getColor returns an ARGB int, which is inserted into the font tag as
                            // a decimal number.
                            int color = this.context.getResources().getColor(R.color.color_dd368c);
                            holderNearbyTopLMsg.msgTitleTv.setText(Html.fromHtml("(附近共有<font color=" + color + ">" +
                                    nearbyUser.getImgCount() + "</font>条留言)"));
                            holderNearbyTopLMsg.nameTv.setText(userBase.getNickName());
                            holderNearbyTopLMsg.distanceTv.setText(nearbyUser.getDistance());

                            holderNearbyTopLMsg.descTv.setText(userBase.getMonologue());
                            // A positive count shows as, for example, 3条新消息; zero or less clears
                            // the text.
                            holderNearbyTopLMsg.msgCountTv.setText(nearbyUser.getIsSayHello() > 0
                                    ? nearbyUser.getIsSayHello() + "条新消息" : "");
                            holderNearbyTopLMsg.nearbyUser = nearbyUser;

                        }
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Looks up the person-row views once for each inflated row. The hello button gets a listener
     * here and another one on each bind in getView.
     */
    private void initViewHolder(ViewHolderNearbyPerson holderNearbyPerson, View convertView) {
        holderNearbyPerson.userHeadPhoto = (ImageView) convertView
                .findViewById(R.id.iv_nearby_person_item_headphoto);
        holderNearbyPerson.llDis =
                (LinearLayout) convertView.findViewById(R.id.ll_nearby_person_item_dis);
        holderNearbyPerson.userNickName = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_nickname);
        holderNearbyPerson.userDis = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_distance);
        holderNearbyPerson.userAge = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_age);
        holderNearbyPerson.userHeight = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_height);
        holderNearbyPerson.userIncome = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_income);
        holderNearbyPerson.ll_character = (LinearLayout) convertView
                .findViewById(R.id.ll_nearby_person_item_character);
        holderNearbyPerson.userHobby = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_hobby);
        holderNearbyPerson.userCharacter = (TextView) convertView
                .findViewById(R.id.tv_nearby_person_item_chracter);
        holderNearbyPerson.helloBtn = (ImageView) convertView.findViewById(R.id.search_list_item_user_hello);
        holderNearbyPerson.helloBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    /**
     * The more layout's listener is set only here, at creation, because it carries no per-row tag.
     */
    private void initViewHolder(ViewHolderNearbyTopLMsg holderNearbyPerson, View convertView) {
        holderNearbyPerson.msgTitleTv = (TextView) convertView.findViewById(R.id.tv_nearby_top_message);
        holderNearbyPerson.portraitIv = (ImageView) convertView.findViewById(R.id.iv_nearby_top_head);
        holderNearbyPerson.nameTv = (TextView) convertView.findViewById(R.id.tv_nearby_top_name);
        holderNearbyPerson.distanceTv = (TextView) convertView.findViewById(R.id.nearby_top_distance_tv);
        holderNearbyPerson.msgCountTv = (TextView) convertView.findViewById(R.id.tv_nearby_top_new_message_count);
        holderNearbyPerson.descTv = (TextView) convertView.findViewById(R.id.tv_nearby_top_des);
        holderNearbyPerson.moreLayout = (RelativeLayout) convertView.findViewById(R.id.msg_more_layout);
        holderNearbyPerson.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    /**
     * 绑定爱好，特点
     */
    private void bindLable(ViewHolderNearbyPerson holderNearbyPerson, NearbyUser nearbyUser, YYDataPool dataPool) {
        // Reads up to two label ids. Index 0 is looked up in getCharacter_opposite() for the hobby
        // view, and index 1 in getInterset() for the character view. Each view is hidden when its
        // id is empty or has no name, so a recycled row does not keep old label text. For a
        // single-label list, the hobby may show and the character view is hidden.
        ArrayList<String> lables = nearbyUser.getListLabel();
        if (lables != null && lables.size() > 0) {
            holderNearbyPerson.ll_character.setVisibility(View.VISIBLE);
            // 兴趣显示
            String hobby = lables.get(0);
            if (StringUtils.isEmpty(hobby)) {
                holderNearbyPerson.userHobby.setVisibility(View.GONE);
            } else {
                String hobbyStr = dataPool.getKvsName(dataPool.getCharacter_opposite(), hobby);
                if (StringUtils.isEmpty(hobbyStr)) {
                    holderNearbyPerson.userHobby.setVisibility(View.GONE);
                } else {
                    holderNearbyPerson.userHobby.setText(hobbyStr);
                    holderNearbyPerson.userHobby.setVisibility(View.VISIBLE);
                }
            }
            // 个人特点显示
            if (lables.size() > 1) {
                String character = lables.get(1);
                if (StringUtils.isEmpty(character)) {
                    holderNearbyPerson.userCharacter.setVisibility(View.GONE);
                } else {
                    String characterStr = dataPool.getKvsName(dataPool.getInterset(), character);
                    if (StringUtils.isEmpty(characterStr)) {
                        holderNearbyPerson.userCharacter.setVisibility(View.GONE);
                    } else {
                        holderNearbyPerson.userCharacter.setText(characterStr);
                        holderNearbyPerson.userCharacter.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holderNearbyPerson.userCharacter.setVisibility(View.GONE);
            }
        } else {
            // With no labels at all, the whole label area becomes INVISIBLE, so it keeps its
            // space. It is made visible again when a row with labels is bound.
            holderNearbyPerson.ll_character.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定打招呼按钮
     */
    public void bindHelloBtn(ViewHolderNearbyPerson holderNearbyPerson, NearbyUser nearbyUser) {

        // Only the values 1 and 0 change the button. Any other value leaves the background and
        // clickable state from whichever user this recycled view showed before.
        int isHello = nearbyUser.getIsSayHello();
        if (isHello == 1) {
            this.setIconBackground(R.drawable.list_item_user_btn_bg_press, holderNearbyPerson.helloBtn);
            holderNearbyPerson.helloBtn.setClickable(false);
        } else if (isHello == 0) {
            this.setIconBackground(R.drawable.list_item_user_btn_bg_default, holderNearbyPerson.helloBtn);
            holderNearbyPerson.helloBtn.setClickable(true);
        }
    }

    /**
     * setBackground exists only from API 16, so older devices use setBackgroundDrawable instead. A
     * null view is ignored.
     */
    @SuppressLint("NewApi")
    private void setIconBackground(int iconId, View icon) {

        if (icon == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 16) {
            icon.setBackgroundDrawable(context.getResources().getDrawable(iconId));
        } else {
            icon.setBackground(context.getResources().getDrawable(iconId));
        }
    }

    /**
     * Stores the count on the first entry only when it is the type 2 top row, reusing that entry's
     * isSayHello field. Otherwise nothing changes and the list is not refreshed.
     */
    public void setNewMsgCount(int msgCount) {
        if (nearbyUsers == null || nearbyUsers.size() <= 0) return;
        LogUtils.i("Test", "更新消息数量:" + msgCount);
        NearbyUser topNearbyUser = nearbyUsers.get(0);
        if (topNearbyUser.getType() == 2) {
            topNearbyUser.setIsSayHello(msgCount);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only records the user and redraws nothing. The change appears when that user's row is next
     * bound, for example after notifyDataSetChanged.
     */
    public NearbyUser setSayHelloed(NearbyUser user) {
        this.nearbyUserSayHello = user;
        return this.nearbyUserSayHello;

    }


    /**
     * Inserts at the front, except when the front entry is the type 2 top row. In that case the
     * user is dropped rather than placed after the top row. No refresh is triggered either way.
     */
    public void addOneUser(NearbyUser user) {

        if (nearbyUsers == null) {
            return;
        }
        if (nearbyUsers.size() > 0) {
            NearbyUser nUser = nearbyUsers.get(0);
            if (nUser != null) {
                if (nUser.getType() == 2) {
                    return;
                }
            }
        }
        nearbyUsers.add(0, user);
    }

    /**
     * Appends without calling notifyDataSetChanged, so the new rows appear only on the next
     * refresh.
     */
    public void addUsers(List<NearbyUser> users) {
        nearbyUsers.addAll(users);
    }

    /**
     * 刷新模式重新设置列表中的内容
     */
    public void clearNearbyUsers() {
        // Clears the shared list, which also empties the caller's list, then refreshes.
        if (nearbyUsers != null) {
            nearbyUsers.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取String.xml中的信息
     */
    public String getResString(int resid) {
        return this.context.getResources().getString(resid);
    }

    /**
     * Same as the five-argument form with cornerAngle 0.
     */
    public void setImageByUrl(ImageView imageView, String imageUrl, int imgWidth, int imgHeight) {
        setImageByUrl(imageView, imageUrl, imgWidth, imgHeight, 0f);
    }

    public void setImageByUrl(ImageView imageView, String imageUrl, int imgWidth, int imgHeight, float cornerAngle) {
        // Only URLs starting with http, which includes https, are fetched through the app's shared
        // image loader at the requested size; the URL is also stored as the view's tag. Any other
        // URL shows default_image at once.
        if (imageUrl.startsWith("http")) {
            imageView.setTag(imageUrl);
            YYApplication.getInstance_2().getImageLoader().get(imageUrl, VolleyUtil.getImageListener
                    (imageView, default_image, default_image), imgWidth, imgHeight,
                    true);
        } else {
            imageView.setImageBitmap(default_image);
        }
    }

}
