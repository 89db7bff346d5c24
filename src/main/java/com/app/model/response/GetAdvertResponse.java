/*
 * Holds the advert list and the interval number, both read through getters; the list is returned
 * as stored.
 */
package com.app.model.response;

import com.app.model.Advert;

import java.util.ArrayList;

/**
 * 广告列表，每 interval 秒轮换一条
 */
public class GetAdvertResponse {

    private ArrayList<Advert> listAdv;
    private int interval;

    public ArrayList<Advert> getListAdv() {
        return listAdv;
    }

    public int getInterval() {
        return interval;
    }
}
