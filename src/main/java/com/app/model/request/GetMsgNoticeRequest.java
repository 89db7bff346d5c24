/*
 * Page number and page size for one notice page, fixed at construction.
 */
package com.app.model.request;

public class GetMsgNoticeRequest {

    private int pageNum;
    private int pageSize;

    public GetMsgNoticeRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
