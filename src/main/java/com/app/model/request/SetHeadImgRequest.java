/*
 * Carries the id of the image to use as head image, fixed at construction.
 */
package com.app.model.request;

public class SetHeadImgRequest {

    private String imgId;

    public SetHeadImgRequest(String imgId) {
        this.imgId = imgId;
    }
}
