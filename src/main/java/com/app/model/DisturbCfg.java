/*
 * Holds five int do-not-disturb switches, one per message filter category, as part of the cached
 * config; Advert.Tool.showRecordSelectDialog sets the matching switch to 1 after the user saves a
 * filter choice.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 信息免打扰设置
 */
public class DisturbCfg implements Serializable {
    private static final long serialVersionUID = 1384526357075098052L;
    /**
     * Filter types map to fields as helloLetter 1, noHeadImg 2, diffProvinces 3, noConformAge 4
     * and noVerifyIdentity 5, following showRecordSelectDialog.
     */
    private int helloLetter;
    private int noHeadImg;
    private int diffProvinces;
    private int noConformAge;
    private int noVerifyIdentity;

    public int getHelloLetter() {
        return helloLetter;
    }

    public void setHelloLetter(int helloLetter) {
        this.helloLetter = helloLetter;
    }

    public int getNoHeadImg() {
        return noHeadImg;
    }

    public void setNoHeadImg(int noHeadImg) {
        this.noHeadImg = noHeadImg;
    }

    public int getDiffProvinces() {
        return diffProvinces;
    }

    public void setDiffProvinces(int diffProvinces) {
        this.diffProvinces = diffProvinces;
    }

    public int getNoConformAge() {
        return noConformAge;
    }

    public void setNoConformAge(int noConformAge) {
        this.noConformAge = noConformAge;
    }

    public int getNoVerifyIdentity() {
        return noVerifyIdentity;
    }

    public void setNoVerifyIdentity(int noVerifyIdentity) {
        this.noVerifyIdentity = noVerifyIdentity;
    }

}
