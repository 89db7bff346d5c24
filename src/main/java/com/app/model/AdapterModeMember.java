/*
 * Holds one row of the fate list: its layout type and a map from string keys to the members shown
 * in that row.
 */
package com.app.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 缘分列表的一行（三个会员）
 */
public class AdapterModeMember implements Serializable {

    private static final long serialVersionUID = 2649733768585152042L;

    private int adapterModeType;  // 0:无推荐会员 1:推荐会员在中间列 2:推荐会员在其他列
    /**
     * The setter stores the map reference and the getter returns the same reference, so changes to
     * the returned map change this row.
     */
    private HashMap<String, Yuanfen> itemMap;

    public int getAdapterModeType() {
        return adapterModeType;
    }

    public void setAdapterModeType(int adapterModeType) {
        this.adapterModeType = adapterModeType;
    }

    public HashMap<String, Yuanfen> getItemMap() {
        return itemMap;
    }

    public void setItemMap(HashMap<String, Yuanfen> itemMap) {
        this.itemMap = itemMap;
    }
}
