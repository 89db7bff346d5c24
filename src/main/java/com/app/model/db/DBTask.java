/*
 * Per-day task record stored under the Id-annotated loginTime string, holding the say-hello dialog
 * count, the last say-hello time as text, an exit count and the isSeeAgain flag. loginTime has no
 * setter, so a record under another key needs a new object.
 */
package com.app.model.db;

import com.yy.util.db.annotation.sqlite.Id;

/**
 * The day's task state, keyed by that day's login time.
 */
public class DBTask {

    @Id
    private String loginTime;

    private int showSayHelloDialogCount;

    private String lastSayHelloTime;

    private int exitTimes;

    /**
     * 1 once the exit recommendation was opened today.
     */
    private int isSeeAgain;

    private DBTask() {
    }

    /**
     * A new record starts with both counts and isSeeAgain at 0 and lastSayHelloTime null.
     */
    public DBTask(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getShowSayHelloDialogCount() {
        return showSayHelloDialogCount;
    }

    public void setShowSayHelloDialogCount(int showSayHelloDialogCount) {
        this.showSayHelloDialogCount = showSayHelloDialogCount;
    }

    public String getLastSayHelloTime() {
        return lastSayHelloTime;
    }

    public void setLastSayHelloTime(String lastSayHelloTime) {
        this.lastSayHelloTime = lastSayHelloTime;
    }

    public int getExitTimes() {
        return exitTimes;
    }

    public void setExitTimes(int exitTimes) {
        this.exitTimes = exitTimes;
    }

    public int getIsSeeAgain() {
        return isSeeAgain;
    }

    public void setIsSeeAgain(int isSeeAgain) {
        this.isSeeAgain = isSeeAgain;
    }

}
