/*
 * Holds a chat history list and draws each message with one of four layouts, chosen by whether it
 * has audio and whether the current user sent it. setData, loadMore and clearData change the list
 * without redrawing, so callers must call notifyDataSetChanged; sendMsg and setSendMsgType redraw
 * on their own. Voice rows ask the owning MediaPlayerActivity whether their audio URL is playing,
 * to choose between a static icon and a running animation. A tap on a voice row toggles playback,
 * and the list is redrawn on the tap and again when playback completes, so the icons follow the
 * player state.
 */
package com.app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.YYApplication;
import com.app.db.YouYuanDb;
import com.app.model.Image;
import com.app.model.Message;
import com.app.model.UserBase;
import com.app.ui.MediaPlayerActivity;
import com.yy.util.date.DateUtils;
import com.yy.util.image.VolleyUtil;
import com.yy.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录：文字和语音，收到的在左边，发出的（msgType 3、4）在右边；语音通过 MediaPlayerActivity 播放。
 */
public class MessageChatAdapter extends BaseAdapter {

    /**
     * Type codes index LAYOUTS: text is 0 and voice is 2, and each sent variant is one more (1 and
     * 3). LAYOUTS must therefore keep the order text-left, text-right, voice-left, voice-right.
     */
    private static final int TYPE_TEXT_LEFT = 0;
    private static final int TYPE_VOICE_LEFT = 2;
    private static final int[] LAYOUTS = {R.layout.message_chat_item_text_left,
            R.layout.message_chat_item_text_right, R.layout.message_chat_item_voice_left,
            R.layout.message_chat_item_voice_right};

    /**
     * Serves as the Context for inflating and resources, and is the shared player whose isPlaying,
     * play and stop drive the voice rows.
     */
    private final MediaPlayerActivity mActivity;
    /** 聊天对方 */
    private final UserBase mUserBase;
    /**
     * Ordered oldest first: loadMore inserts at the front, while setData and sendMsg append at the
     * end.
     */
    private final ArrayList<Message> mList = new ArrayList<Message>();
    /**
     * Decoded once in the constructor. It is shown in every avatar before its image loads and is
     * also given to the image request as both the loading and the error image.
     */
    private final Bitmap defaultBitmap;
    /**
     * Avatar request size in pixels, used for both width and height.
     */
    private final int imageSize;

    public MessageChatAdapter(MediaPlayerActivity activity, UserBase userBase) {
        mActivity = activity;
        mUserBase = userBase;
        defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_icon_default);
        imageSize = (int) activity.getResources().getDimension(R.dimen.message_user_image_width);
    }

    /** 追加到末尾 */
    public void setData(List<Message> list) {
        // A null list is ignored.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** 更早的一页，加在最前面 */
    public void loadMore(List<Message> list) {
        if (list != null) {
            // Inserted as one block at index 0, so the new messages keep their own order ahead of
            // the existing ones.
            mList.addAll(0, list);
        }
    }

    public void clearData() {
        mList.clear();
    }

    /** 显示一条正在发送的消息 */
    public void sendMsg(Message message) {
        mList.add(message);
        notifyDataSetChanged();
    }

    /** 最早一条还在发送中的消息的结果：2 成功，3 失败 */
    public void setSendMsgType(int sendType) {
        for (Message message : mList) {
            // Scans from the oldest message, so when several messages are still loading only the
            // first is updated. If none is loading, nothing changes and no redraw happens.
            if (message.getSendType() == Message.SEND_LAODING) {
                message.setSendType(sendType);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Message getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever loadMore inserts at the front.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout, so the ListView keeps separate recycle pools and a recycled
        // view always has the layout its type needs.
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mList.get(position);
        // An empty audio URL means a text row. Example: a message with an audio URL and msgType 3
        // gives 2 + 1 = 3, the voice-right layout; a text message with msgType 1 stays at 0,
        // text-left.
        int type = StringUtils.isEmpty(message.getAudioUrl()) ? TYPE_TEXT_LEFT : TYPE_VOICE_LEFT;
        return isSend(message) ? type + 1 : type;
    }

    private static boolean isSend(Message message) {
        // Any msgType other than 3 or 4 is drawn on the received side.
        return message.getMsgType() == 3 || message.getMsgType() == 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // convertView is only reused for the same view type, so the layout picked here stays
            // valid when this holder is reused later.
            convertView = View.inflate(mActivity, LAYOUTS[getItemViewType(position)], null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.message_chat_send_time);
            holder.userImage = (ImageView) convertView.findViewById(R.id.message_member_image);
            holder.contentView = convertView.findViewById(R.id.message_chat_content);
            // findViewById returns null for views a layout lacks. The code below relies on a null
            // voiceView, unreadView or progressView to tell the layouts apart.
            holder.voiceView = (ImageView) convertView.findViewById(R.id.message_chat_voice_content);
            holder.voiceTimeView = (TextView) convertView.findViewById(R.id.message_chat_voice_time);
            holder.unreadView = convertView.findViewById(R.id.unread_voice_messages);
            holder.progressView = convertView.findViewById(R.id.send_message_progress);
            holder.failureView = convertView.findViewById(R.id.btn_message_send_failure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Message message = mList.get(position);
        boolean isSend = isSend(message);

        String date = message.getCreateDate();
        // Since && binds tighter than ||, position 0 always gets a header. Any later row gets one
        // only when its date is non-empty and differs from the previous row's date string.
        // Example: two messages with the same createDate string share one header.
        if (position == 0 || !StringUtils.isEmpty(date) && !date.equals(mList.get(position - 1).getCreateDate())) {
            // Dates from today show only the time; older dates show the full date.
            holder.timeView.setText(DateUtils.getDateFormat(date, DateUtils.isToday(date) ? "HH:mm" : "yyyy-MM-dd HH:mm"));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // Sent rows show the current user's avatar; received rows show the chat partner given to
        // the constructor.
        showUserImage(holder.userImage, isSend ? YYApplication.getInstance_2().getCurrentUser() : mUserBase);

        // Only layouts that have a progress view show the send state. Such layouts must also
        // contain the failure view, because it is used without a null check.
        if (holder.progressView != null) {
            int sendType = message.getSendType();
            holder.progressView.setVisibility(sendType == Message.SEND_LAODING ? View.VISIBLE : View.GONE);
            holder.failureView.setVisibility(sendType == Message.SEND_FAILURE ? View.VISIBLE : View.GONE);
        }

        // Text layouts have no voice image, so a null voiceView marks a text row. Such a row
        // returns before any voice setup and gets no click listener.
        if (holder.voiceView == null) {
            ((TextView) holder.contentView).setText(message.getContent());
            return convertView;
        }
        final String url = message.getAudioUrl();
        // The duration is followed by a double-quote mark; for example, an audio time of 5 shows
        // as 5".
        holder.voiceTimeView.setText(message.getAudioTime() + "\"");
        // Playback state lives in the activity, so every rebind works the icon out again: a
        // playing URL gets the animation list, and any other URL gets the static icon.
        if (mActivity.isPlaying(url)) {
            holder.voiceView.setImageResource(isSend ? R.anim.message_play_right_voice_anim_list
                    : R.anim.message_play_voice_anim_list);
            Drawable drawable = holder.voiceView.getDrawable();
            // The drawable is started only when the resource has inflated to an AnimationDrawable.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            holder.voiceView.setImageResource(isSend ? R.drawable.send_voice_icon_3 : R.drawable.receive_voice_icon_3);
        }
        if (holder.unreadView != null) {
            holder.unreadView.setVisibility(message.isAudioUnread() ? View.VISIBLE : View.GONE);
        }
        // Set on every bind, which replaces the listener left on a recycled row, so the closure
        // always holds this row's url and message.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the playing message stops it; a tap on any other message starts that
                // one.
                if (mActivity.isPlaying(url)) {
                    mActivity.stop();
                } else {
                    mActivity.play(url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Redraws on completion so the animated icon goes back to the static
                            // one.
                            notifyDataSetChanged();
                        }
                    });
                    // The first play clears the unread flag and saves the message, so the flag
                    // stays cleared in the database.
                    if (message.isAudioUnread()) {
                        message.setAudioUnread(false);
                        YouYuanDb.getInstance().saveMessage(message);
                    }
                }
                // Redraws at once so the tapped row, and any row that was playing before, switch
                // their icons.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private void showUserImage(ImageView view, UserBase user) {
        // The default is set first so a recycled view never shows the previous row's avatar while
        // the new one loads.
        view.setImageBitmap(defaultBitmap);
        Image image = user != null ? user.getImage() : null;
        String url = image != null ? image.getThumbnailUrl() : null;
        // The tag is set to this row's URL, or to an empty string when the user, image or URL is
        // missing, replacing any tag left by a recycled row.
        view.setTag(url != null ? url : "");
        // No request is made for a null or empty URL, so the default image stays.
        if (!StringUtils.isEmpty(url)) {
            YYApplication.getInstance_2().getImageLoader().get(url,
                    VolleyUtil.getImageListener(view, defaultBitmap, defaultBitmap), imageSize, imageSize, true);
        }
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById. A field
     * stays null when its layout lacks that view.
     */
    private static class ViewHolder {
        TextView timeView;
        ImageView userImage;
        /** 文字消息的TextView，语音消息可点击播放的气泡 */
        View contentView;
        ImageView voiceView;
        TextView voiceTimeView;
        View unreadView;
        View progressView;
        View failureView;
    }
}
