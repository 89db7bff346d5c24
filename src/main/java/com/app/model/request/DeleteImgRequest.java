/*
 * Carries the id of the image to delete, set once at construction.
 */
package com.app.model.request;

public class DeleteImgRequest {

    private String imgId;

    public DeleteImgRequest(String imgId) {
        this.imgId = imgId;
    }
}
