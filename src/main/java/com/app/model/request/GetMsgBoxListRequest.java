/*
 * Page number and page size for one page of message boxes, set at construction.
 */
package com.app.model.request;

public class GetMsgBoxListRequest {

    private int pageNum;
    private int pageSize;

    public GetMsgBoxListRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
