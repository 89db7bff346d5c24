package com.app.model.db;

import com.app.db.YouYuanDb;
import com.app.event.EventHeadMenuShow;
import com.app.model.PushMsg;
import com.app.util.EventBusHelper;
import com.yy.util.db.annotation.sqlite.Id;

/**
 * An entry of the head-menu banner, one per push type.
 */
public class DBHeadMenu {

    /**
     * An entry older than this is no longer shown.
     */
    private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;

    /**
     * Type is the primary key, so there is at most one entry per push type.
     */
    @Id
    private int type;

    private long time;

    private String text;

    /**
     * The pushed user as JSON, or empty.
     */
    private String extra;

    private DBHeadMenu() {
    }

    public DBHeadMenu(int type, long time, String text, String extra) {
        this.type = type;
        this.time = time;
        this.text = text;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Strictly greater than 24 hours: an entry exactly 86,400,000 ms old still shows; one 1 ms
     * older does not.
     */
    public boolean isExpire() {
        return System.currentTimeMillis() - time > EXPIRE_TIME;
    }

    public static class Tool {

        /**
         * How long the banner stays hidden after the user closes it.
         */
        private static final long CLOSE_TIME = 30 * 60 * 1000L;

        /**
         * Held only in memory and starting at 0, so it resets when the process restarts.
         */
        private static long closeTime;

        /**
         * Stores the push as a head-menu entry, then asks the screens to refresh the banner.
         */
        public static void save(PushMsg pushMsg) {
            // The event is posted only from onSaveOk, so screens that refresh on it read the new
            // entry, not the old one.
            YouYuanDb.getInstance().saveHeadMenuAsync(pushMsg, new YouYuanDb.ISaveOkListener() {
                @Override
                public void onSaveOk() {
                    EventBusHelper.getDefault().post(new EventHeadMenuShow());
                }
            });
        }

        /**
         * Records that the user closed the banner.
         */
        public static void saveCloseTime() {
            closeTime = System.currentTimeMillis();
        }

        /**
         * True while the banner the user closed stays hidden.
         */
        public static boolean checkCloseTime() {
            // Example: closed at time t, hidden until t + 1,800,000 ms; before any close,
            // closeTime is 0 and this is false.
            return System.currentTimeMillis() - closeTime < CLOSE_TIME;
        }

    }

}
