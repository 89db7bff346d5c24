/*
 * Walks through the member list held by YYApplication, one member per call, using the
 * application's last-shown index as a cursor shared across calls and screens. Each
 * showSayHelloDialog advances the cursor, fills in the member's name, age and province, and loads
 * the thumbnail. The greet button also adds to the greeting count in the stored task state before
 * calling the listener. When the cursor passes the end of the list, the list and cursor are reset
 * and the listener is told through a posted callback.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.yy.util.LogUtils;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;

/**
 * The say-hello popup above the home tabs: it offers the members of
 * YYApplication.getListMemberBase() one at a time, each to greet or to skip.
 */
public class PopupSayHelloView extends LinearLayout {

    public static final String TAG = "PopupSayHelloView";

    public interface IOnSayHelloListener {
        void onClickSayHello(String userId);

        void onClickNotSayHello(String userId);

        void showAllMemberDataOk();
    }

    private IOnSayHelloListener listener;
    private ImageView userImage;
    private TextView questionView;
    private UserBase userBase;
    private Bitmap defaultBitmap;

    public PopupSayHelloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.popup_say_hello_layout, this);
        userImage = (ImageView) findViewById(R.id.sayhello_user_image);
        questionView = (TextView) findViewById(R.id.sayhello_question);
        // Decoded once and reused for every member, as both the placeholder and the failure image.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_default);
        findViewById(R.id.question_btn_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons hide the popup before calling the listener. Showing another member
                // needs a new showSayHelloDialog call.
                setVisibility(View.GONE);
                if (userBase != null) {
                    countSayHello();
                    if (listener != null) {
                        listener.onClickSayHello(userBase.getId());
                    }
                }
            }
        });
        findViewById(R.id.question_btn_2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                if (listener != null && userBase != null) {
                    listener.onClickNotSayHello(userBase.getId());
                }
            }
        });
    }

    public void setOnSayHelloListener(IOnSayHelloListener listener) {
        this.listener = listener;
    }

    /** Shows the next member; once all were shown the list is dropped so a new one is fetched. */
    public void showSayHelloDialog() {
        YYApplication application = YYApplication.getInstance();
        ArrayList<UserBase> list = application.getListMemberBase();
        // The stored index is the last member shown and is -1 at the start, so the first call
        // shows member 0. With three members, the fourth call gets index 3 and resets.
        int index = application.getLastSayHelloDialogUserIndex() + 1;
        if (list == null || index >= list.size()) {
            // Setting the list to null and the cursor to -1 puts the shared state back at its
            // start.
            application.setListMemberBase(null);
            application.setLastSayHelloDialogUserIndex(-1);
            setVisibility(View.GONE);
            // Posted rather than called, so the listener runs after this method has returned and
            // the popup is hidden.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.showAllMemberDataOk();
                    }
                }
            });
            return;
        }
        application.setLastSayHelloDialogUserIndex(index);
        // Counts every member shown, apart from the greeting count that countSayHello saves.
        application.setShowSayHelloUserCount(application.getShowSayHelloUserCount() + 1);
        userBase = list.get(index);
        if (LogUtils.DEBUG) {
            LogUtils.d(TAG, "show member " + index + " of " + list.size());
        }
        // For a member aged 25, the text reads nickname, 25岁, province, then the prompt on a new
        // line. A missing nickname gives 有缘人, and an age of 0 or an empty province is left out.
        StringBuilder text = new StringBuilder(StringUtils.isEmpty(userBase.getNickName()) ? "有缘人"
                : userBase.getNickName());
        if (userBase.getAge() > 0) {
            text.append("，").append(userBase.getAge()).append("岁");
        }
        if (userBase.getArea() != null && !StringUtils.isEmpty(userBase.getArea().getProvinceName())) {
            text.append("，").append(userBase.getArea().getProvinceName());
        }
        text.append("\n向TA打个招呼吧");
        questionView.setText(text);
        // The default picture goes in first so the previous member's photo does not stay up while
        // the new one loads.
        userImage.setImageBitmap(defaultBitmap);
        Image image = userBase.getImage();
        if (image != null && !StringUtils.isEmpty(image.getThumbnailUrl())) {
            userImage.setTag(image.getThumbnailUrl());
            // The request is sized to the image view's layout width and height, with the default
            // bitmap as both loading and error image.
            application.getImageLoader().get(image.getThumbnailUrl(),
                    VolleyUtil.getImageListener(userImage, defaultBitmap, defaultBitmap),
                    userImage.getLayoutParams().width, userImage.getLayoutParams().height, true);
        }
        setVisibility(View.VISIBLE);
    }

    /** Counts today's greeting from the popup, which the home screen reads to space them out. */
    private void countSayHello() {
        YouYuanDb db = YouYuanDb.getInstance();
        DBTask task = db.getTaskState();
        // With no stored task state, nothing is counted.
        if (task != null) {
            task.setShowSayHelloDialogCount(task.getShowSayHelloDialogCount() + 1);
            task.setLastSayHelloTime(DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
            db.saveTaskState(task);
        }
    }

    public void onStop() {
        // With the listener cleared, a pending end-of-list callback that has not run yet reaches
        // no one.
        listener = null;
        setVisibility(View.GONE);
    }
}
