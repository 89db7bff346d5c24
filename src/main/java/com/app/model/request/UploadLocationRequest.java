/*
 * Wraps one LocationInfo, kept by reference and fixed at construction, with no accessors.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

public class UploadLocationRequest {

    private LocationInfo locationInfo;

    public UploadLocationRequest(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
