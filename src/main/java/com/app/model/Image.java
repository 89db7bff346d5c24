/*
 * Holds one photo's id, full and thumbnail URLs, and a status code telling whether it is, or may
 * become, the profile photo.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 图片（头像、相册）
 */
public class Image implements Serializable {

    private static final long serialVersionUID = -3404776799363897813L;

    private String id;
    private String imageUrl;
    private String thumbnailUrl;
    /**
     * Codes other than 3, 9 and 10 carry no meaning in this class, and an unset code reads as 0.
     */
    private int isMain;  // 3:已是头像 9:不允许设为头像 10:审核中

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getIsMain() {
        return isMain;
    }

    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }
}
