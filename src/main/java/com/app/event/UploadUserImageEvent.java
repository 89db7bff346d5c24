/*
 * Carries one flag, fixed at construction, telling whether the profile photo was uploaded.
 */
package com.app.event;

/**
 * 上传头像事件
 */
public class UploadUserImageEvent {

    private boolean isUpload;

    public UploadUserImageEvent(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public boolean isUpload() {
        return isUpload;
    }
}
