/*
 * Page number and page size for one see-me list page, set once.
 */
package com.app.model.request;

public class GetSeeMeListRequest {

    private int pageNum;
    private int pageSize;

    public GetSeeMeListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
