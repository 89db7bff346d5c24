/*
 * Serializable, read-only version check result: isUpdate and type numbers, update notes, a link, a
 * release date and the new version code, with the date and code kept as strings. Only getters
 * exist, so no value is computed or checked in this class.
 */
package com.app.model.response;

import java.io.Serializable;

/**
 * isUpdate 为 1 时有新版本；type 为 1 时强制更新
 */
public class CheckVersionResponse implements Serializable {

    private static final long serialVersionUID = 4417935022514630962L;

    private int isUpdate;
    private int type;
    private String updateInfo;
    private String url;
    private String releaseDate;
    private String newVersionCode;

    public int getIsUpdate() {
        return isUpdate;
    }

    public int getType() {
        return type;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getNewVersionCode() {
        return newVersionCode;
    }
}
