package com.yy.listener;

import com.baidu.location.BDLocation;

/** Receives located positions once attached with BaseApplication.attachLocationUpdate. */
public interface LocationUpdate {
    /**
     * When delivered from BaseActivity, the address fields are set only if a geocoder found an
     * address.
     */
    void update(BDLocation location);
}
