/*
 * Holds one Area, which its getter returns as stored.
 */
package com.app.model.response;

import com.app.model.Area;

/**
 * 按定位得到的地区
 */
public class CheckPositionResponse {

    private Area area;

    public Area getArea() {
        return area;
    }
}
