/*
 * Holds one page of SeeMe entries along with its pageNum, pageSize and totalCount. These are three
 * separate ints that default to 0 when unset.
 */
package com.app.model.response;

import com.app.model.SeeMe;

import java.util.ArrayList;

public class GetSeeMeListResponse {

    private int pageNum;
    private int pageSize;
    private int totalCount;
    private ArrayList<SeeMe> listSeeMe;

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<SeeMe> getListSeeMe() {
        return listSeeMe;
    }
}
