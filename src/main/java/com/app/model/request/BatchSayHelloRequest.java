/*
 * Stores the type and the caller's uid list itself, not a copy, with no getters or setters.
 */
package com.app.model.request;

import java.util.ArrayList;

/**
 * 给 listUid 中的每个会员打招呼；type 是发起的位置
 */
public class BatchSayHelloRequest {

    private int type;
    private ArrayList<String> listUid;

    public BatchSayHelloRequest(int type, ArrayList<String> listUid) {
        this.type = type;
        this.listUid = listUid;
    }
}
