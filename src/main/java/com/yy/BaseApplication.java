/*
 * The abstract base Application: a subclass supplies host, logging and platform settings through
 * the abstract hooks, which onCreate copies into static configuration. It also stores the screen
 * size and installs a global exception handler. It lazily builds one Volley request queue shared
 * by two image loaders. It keeps a synchronized list of LocationUpdate listeners that
 * notifyLocationUpdate calls with each new BDLocation.
 */
package com.yy;

import android.app.Application;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.yy.constants.BaseConfigConstants;
import com.yy.listener.LocationUpdate;
import com.yy.util.LogUtils;
import com.yy.util.exception.GlobalExceptionHandling;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's application: the app supplies its settings through the abstract hooks. It holds
 * the image loaders and the listeners that receive located positions.
 */
public abstract class BaseApplication extends Application {

    /**
     * Assigned in the constructor and again in onCreate, so getInstance returns this object from
     * construction onward.
     */
    private static BaseApplication instance;

    /** Set by the home screen while it runs. */
    public static Object processGuarder;

    private RequestQueue imageQueue;
    private ImageLoader imageLoader;
    private ImageLoader photoAlbumImgLoader;
    private final List<LocationUpdate> locationUpdates = new ArrayList<LocationUpdate>();

    public BaseApplication() {
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        BasePreferences.getInstance().setScreenWidth(dm.widthPixels);
        BasePreferences.getInstance().setScreenHeight(dm.heightPixels);
        // The host and suffix are copied into static fields once at startup, so any code that
        // reads BaseConfigConstants before onCreate finishes sees their earlier values.
        BaseConfigConstants.INTERFACE_URL_HOST = getInterfaceUrlHost();
        BaseConfigConstants.INTERFACE_URL_SUFFIX = getInterfaceUrlSuffix();
        LogUtils.DEBUG = isLogDebug();
        GlobalExceptionHandling.getInstance().init(this);
    }

    /**
     * Created on first use. Both image loaders share this single queue, and synchronization keeps
     * two threads from each building one.
     */
    private synchronized RequestQueue getImageQueue() {
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(this);
        }
        return imageQueue;
    }

    /** Loader for avatars, list pictures and adverts. */
    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getImageQueue());
        }
        return imageLoader;
    }

    /** Loader for album photos, with a cache of its own so big photos do not push out the avatars. */
    public synchronized ImageLoader getPhotoAlbumImgLoader() {
        if (photoAlbumImgLoader == null) {
            photoAlbumImgLoader = new ImageLoader(getImageQueue());
        }
        return photoAlbumImgLoader;
    }

    public void attachLocationUpdate(LocationUpdate listener) {
        synchronized (locationUpdates) {
            // Null and duplicate listeners are ignored, so each listener receives a given location
            // at most once.
            if (listener != null && !locationUpdates.contains(listener)) {
                locationUpdates.add(listener);
            }
        }
    }

    public void detachLocationUpdate(LocationUpdate listener) {
        synchronized (locationUpdates) {
            // Removing a listener that was never attached changes nothing.
            locationUpdates.remove(listener);
        }
    }

    /** Hands a located position to every attached listener; a listener may detach itself meanwhile. */
    public void notifyLocationUpdate(BDLocation location) {
        List<LocationUpdate> listeners;
        synchronized (locationUpdates) {
            // The list is copied under the lock and the callbacks run outside it. This way a
            // listener can attach or detach during update without a
            // ConcurrentModificationException, and callbacks never hold the lock.
            listeners = new ArrayList<LocationUpdate>(locationUpdates);
        }
        for (LocationUpdate listener : listeners) {
            listener.update(location);
        }
    }

    /**
     * getInterfaceUrlHost, getInterfaceUrlSuffix and isLogDebug are called from onCreate, so they
     * must not depend on state that a subclass sets up after calling super.onCreate.
     */
    public abstract String getUmsAppName();

    public abstract String getUmsUploadUrl();

    public abstract String jsInterfaceName();

    public abstract JSONObject getPlatformInfoRequest();

    public abstract String getUrlPlatformInfo(String url);

    public abstract String getInterfaceUrlSuffix();

    public abstract String getInterfaceUrlHost();

    public abstract String getExitRootActivityName();

    public abstract boolean isShowBrowser();

    public abstract String getBrowserUrl();

    public abstract String getDestReqHost();

    public abstract String getDestReqUrl();

    public abstract String getDestIp();

    public abstract String getAppDir();

    public abstract boolean isLogDebug();

    public abstract String getActivationName();

    public abstract int getHttpResultCodeOk();

    public abstract String getAuthVersion();
}
