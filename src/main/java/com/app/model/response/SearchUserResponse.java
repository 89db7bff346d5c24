/*
 * Holds one page of Search results with pageNum and totalCount. Unlike GetSeeMeListResponse, it
 * has no pageSize field.
 */
package com.app.model.response;

import com.app.model.Search;

import java.util.ArrayList;

public class SearchUserResponse {

    private int pageNum;
    private int totalCount;
    private ArrayList<Search> listSearch;

    public int getPageNum() {
        return pageNum;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<Search> getListSearch() {
        return listSearch;
    }
}
