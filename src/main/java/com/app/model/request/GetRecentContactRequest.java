/*
 * Page number and page size for one page of recent contacts, fixed at construction.
 */
package com.app.model.request;

public class GetRecentContactRequest {

    private int pageNum;
    private int pageSize;

    public GetRecentContactRequest(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
