/*
 * Holds a Notice list and a separate int totalCount that nothing here ties to the list's size.
 */
package com.app.model.response;

import com.app.model.Notice;

import java.util.ArrayList;

public class GetMsgNoticeResponse {

    private int totalCount;
    private ArrayList<Notice> listNotice;

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<Notice> getListNotice() {
        return listNotice;
    }
}
