/*
 * Holds a three-level place (province, city and district), each as an id and a display name, with
 * plain getters and setters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 地区（省、市、区）
 */
public class Area implements Serializable {

    private static final long serialVersionUID = -2339252277993821716L;

    /**
     * Each level keeps its id and name in separate fields, and no setter updates the other, so
     * callers must set both to keep them matching; an unset id reads as 0 and an unset name as
     * null.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int areaId;
    private String areaName;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
