/*
 * Builds one row per stored head-menu entry and opens and removes an entry when its row is tapped.
 * showHeadMenu rebuilds the rows on each call and makes the banner visible only when at least one
 * row was made. The close button records the time and hides the banner. Tapping a row starts a
 * screen chosen by the entry's type and by the user packed as JSON in its extra. It then deletes
 * that type's entries, except for unread letters, and posts EventHeadMenuDelete once the database
 * confirms.
 */
package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.db.YouYuanDb;
import com.app.event.EventHeadMenuDelete;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MemberSpaceActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.util.EventBusHelper;
import com.google.gson.Gson;
import com.yy.util.LogUtils;
import com.yy.util.string.StringUtils;

import java.util.List;

/**
 * The banner under the title bar listing the newest pushes (unread letters, visitors, notices).
 * It is INVISIBLE, not GONE, while it has nothing to show or the user closed it.
 */
public class HeadMenuView extends FrameLayout {

    private final LinearLayout contentLayout;

    public HeadMenuView(Context context) {
        super(context);
        inflate(context, R.layout.head_menu_layout, this);
        contentLayout = (LinearLayout) findViewById(R.id.mbx_contnet);
        findViewById(R.id.msg_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records through DBHeadMenu.Tool when the banner was closed, then hides it. A
                // later showHeadMenu that makes rows shows it again.
                DBHeadMenu.Tool.saveCloseTime();
                setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * @param num  unread letters, filled into the type 1 entry
     * @param list the stored entries
     */
    public void showHeadMenu(Integer num, List<DBHeadMenu> list) {
        // Rows from an earlier call are dropped first, so repeated calls do not stack duplicates.
        contentLayout.removeAllViews();
        for (final DBHeadMenu item : list) {
            int type = item.getType();
            String text = item.getText();
            int icon;
            if (type == 1) {
                // Type 1 shows only with a positive unread count. Its stored text is a format
                // string, so with num 3, "You have %d new letters" becomes "You have 3 new
                // letters".
                if (num == null || num <= 0) {
                    continue;
                }
                text = String.format(text, num);
                icon = R.drawable.head_menu_icon_message;
            } else if (type == 5) {
                icon = R.drawable.head_menu_icon_notification;
            } else {
                // Every type other than 1 and 5 gets the visitor icon.
                icon = R.drawable.head_menu_icon_visitor;
            }
            // An entry whose text is empty gives no row, whatever its type.
            if (StringUtils.isEmpty(text)) {
                continue;
            }
            View itemView = inflate(getContext(), R.layout.head_menu_item, null);
            ((ImageView) itemView.findViewById(R.id.head_menu_icon)).setImageResource(icon);
            ((TextView) itemView.findViewById(R.id.head_menu_text)).setText(text);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(item);
                }
            });
            contentLayout.addView(itemView);
        }
        // With no rows made, for example only a type 1 entry and num 0, the banner is hidden.
        setVisibility(contentLayout.getChildCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void openItem(DBHeadMenu item) {
        Context context = getContext();
        final int type = item.getType();
        UserBase userBase = null;
        // The extra holds a UserBase as JSON. Unparsable JSON is logged in debug builds and leaves
        // userBase null, which sends the tap to the home screen.
        if (!StringUtils.isEmpty(item.getExtra())) {
            try {
                userBase = new Gson().fromJson(item.getExtra(), UserBase.class);
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                    LogUtils.e(e);
                }
            }
        }
        Intent intent;
        // Types 2 and 7 open the member's space, and type 5 opens a conversation marked as an
        // admin message, each only with a parsed user. Every other case, type 1 included, goes to
        // the home screen's message tab, reusing an existing HomeActivity through CLEAR_TOP and
        // SINGLE_TOP.
        if ((type == 2 || type == 7) && userBase != null) {
            intent = new Intent(context, MemberSpaceActivity.class);
            intent.putExtra("userBase", userBase);
        } else if (type == 5 && userBase != null) {
            intent = new Intent(context, MessageContentActivity.class);
            intent.putExtra("userBase", userBase);
            intent.putExtra("from", "adminMessage");
        } else {
            intent = new Intent(context, HomeActivity.class);
            intent.putExtra("from", "showMsgTab");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
        // Type 1 entries are not deleted. Other entries are deleted by type, and
        // EventHeadMenuDelete is posted only from the database callback.
        if (type != 1) {
            YouYuanDb.getInstance().deleteHeadMenu(type, new YouYuanDb.IGetDBCallBack<Void>() {
                @Override
                public void callBack(Void result) {
                    EventBusHelper.getDefault().post(new EventHeadMenuDelete(type));
                }
            });
        }
    }
}
