/*
 * Gives every screen shared behaviour through lifecycle overrides: onStart and onStop keep an
 * app-wide count of started screens and post an AppRunningStateEvent when the app leaves or
 * returns, onResume and onPause report page start and end, and onDestroy releases locating, the
 * dialog and pending callbacks. The loading dialog is created lazily and reused for loading and
 * completion notices. Each location fix becomes a BDLocation, is geocoded on its own thread when
 * possible, and reaches BaseApplication.
 */
package com.yy.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;
import com.yy.BaseApplication;
import com.yy.listener.AppRunningStateEvent;
import com.yy.model.YYNotification;
import com.yy.util.LogUtils;
import com.yy.widget.CannotRecycledImageView;
import com.yy.widget.InsertPictureDialog.InsertionPictureOnFinishListener;
import com.yy.widget.LoadingDialog;
import com.yy.widget.NotificationDialog.IOnClikDialogButtonListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Base of every screen: the loading dialog, page tracking, foreground/background events and the
 * device location handed to the application's LocationUpdate listeners.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** Activities started and not yet stopped, across the whole app. */
    private static int sStartedCount = 0;
    /**
     * Static and shared by all screens; it starts false, so the first onStart of the process posts
     * no event.
     */
    private static boolean sInBackground = false;

    public BaseActivity mContext;
    private LoadingDialog mLoadingDialog;
    private boolean isExit = false;
    private LocationManager mLocationManager;
    /**
     * Bound to the main looper; it carries the delayed dismiss of the completion notice and each
     * geocoded location, and is emptied in onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * One listener instance is registered with every provider, so the single removeUpdates call in
     * stopLocation unregisters all of them.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each later fix goes through the same conversion as the first one delivered by
            // startLocation.
            deliverLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The new screen's onStart runs before the old screen's onStop, so moving between screens
        // keeps the count above zero: with A shown (count 1), opening B makes it 2 and A's stop
        // brings it to 1. Pressing Home stops B, the count falls to 0 and false is posted;
        // returning starts B, count 1, and true is posted.
        sStartedCount++;
        if (sInBackground) {
            sInBackground = false;
            EventBus.getDefault().post(new AppRunningStateEvent(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTrace()) {
            // onPause ends the page under getActivityName again, so it must give the same string
            // in both calls.
            UmsAgent.currentPage = getActivityName();
            MobclickAgent.onPageStart(getActivityName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isTrace()) {
            MobclickAgent.onPageEnd(getActivityName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedCount--;
        // The last visible screen stopped without the app exiting: the app went to the background.
        if (sStartedCount <= 0 && !isExit) {
            // Clamped to zero so that even a count gone negative makes the next onStart bring it
            // back to 1.
            sStartedCount = 0;
            sInBackground = true;
            EventBus.getDefault().post(new AppRunningStateEvent(false));
        }
    }

    @Override
    protected void onDestroy() {
        // Location updates and the dialog are released before super, and callbacks still queued,
        // including a pending delayed dismiss, are dropped so none runs against a destroyed
        // screen.
        stopLocation();
        dismissLoadingDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Whether this screen reports page views to the analytics agents. */
    protected boolean isTrace() {
        return true;
    }

    public abstract String getActivityName();

    /** Marks the app as exiting, so the last screen's stop is not taken for going to the background. */
    public void setExit(boolean isExit) {
        this.isExit = isExit;
    }

    public abstract void showMessageDialog(String message);

    public abstract void showNotificationDialog(YYNotification notification);

    public abstract void showNotificationDialog(YYNotification notification, IOnClikDialogButtonListener listener);

    public abstract void showInsertPictureDialog(InsertionPictureOnFinishListener listener);

    public abstract void showInsertPictureDialog(int uploadType, boolean isCrop, InsertionPictureOnFinishListener listener);

    /**
     * Shows the loading dialog with the message; a dialog already showing just takes the new
     * message. The back-cancel listener of an earlier request is cleared.
     */
    public void showLoadingDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // A caller wanting a back-cancel listener must set it through getLoadingDialog after this
        // call, since it is reset here every time.
        mLoadingDialog.setOnBackCancelListener(null);
        mLoadingDialog.showLoading(message);
        // show runs only when the dialog is hidden; a failing show is printed and otherwise
        // ignored.
        if (!mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was created or it is already hidden, so it can be called
        // repeatedly.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    /** Turns the loading dialog into a short completion notice with the icon, then closes it. */
    public void onCompleteLoadingDialog(String message, Drawable icon) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showComplete(message, icon);
        if (!mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                // No delayed dismiss is scheduled when the dialog could not be shown.
                return;
            }
        }
        // The instance is captured for the delayed check; after 1500 ms it is closed only if
        // isComplete still holds, otherwise it stays up.
        final LoadingDialog dialog = mLoadingDialog;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isComplete()) {
                    dismissLoadingDialog();
                }
            }
        }, 1500);
    }

    /**
     * Releases the drawables and children of a view tree that is no longer shown, then asks for a
     * garbage collection. CannotRecycledImageView keeps its drawables.
     */
    public void destroyViewGroupAndGC(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        unbindDrawables(viewGroup);
        System.gc();
    }

    private void unbindDrawables(View view) {
        // A CannotRecycledImageView is skipped whole, so its drawables and any children are left
        // untouched.
        if (view == null || view instanceof CannotRecycledImageView) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the callback stops the drawable from holding a reference back to the view.
            background.setCallback(null);
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are unbound but left attached.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    /**
     * Starts locating: the newest last known position of the enabled providers is delivered at
     * once, and each update after it until stopLocation.
     */
    public void startLocation() {
        // Fetched once and kept so stopLocation unregisters through the same manager.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager == null) {
            return;
        }
        Location best = null;
        // Only enabled providers are listed; with none, nothing is registered and nothing is
        // delivered.
        List<String> providers = mLocationManager.getProviders(true);
        for (String provider : providers) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                // The newest fix wins by time: a gps fix at 1000 ms and a network fix at 2000 ms
                // give the network one; a provider with no last fix is still registered for
                // updates.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
                // At most one update every 5000 ms per provider, with no minimum distance; every
                // provider feeds the same listener.
                mLocationManager.requestLocationUpdates(provider, 5000, 0, mLocationListener);
            } catch (SecurityException e) {
                if (LogUtils.DEBUG) {
                    LogUtils.e("startLocation " + provider + " 无定位权限");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Delivered after all providers are registered, so the caller gets a position at once when
        // any provider had one.
        if (best != null) {
            deliverLocation(best);
        }
    }

    public void stopLocation() {
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Converts the position to a BDLocation, with its address when a geocoder has one, and notifies. */
    private void deliverLocation(final Location location) {
        // Only latitude and longitude are copied; the fix's accuracy, time and provider are not
        // carried over.
        final BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        // Without a geocoder the coordinates alone are passed on at once, on the calling thread.
        if (!Geocoder.isPresent()) {
            BaseApplication.getInstance().notifyLocationUpdate(bdLocation);
            return;
        }
        final Geocoder geocoder = new Geocoder(getApplicationContext());
        // getFromLocation blocks, so it runs on a new thread started for each delivered fix.
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        StringBuilder addrStr = new StringBuilder();
                        // Address lines are joined with no separator; getMaxAddressLineIndex
                        // returns -1 when there are none, which leaves the string empty.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            addrStr.append(address.getAddressLine(i));
                        }
                        bdLocation.setAddrStr(addrStr.toString());
                        bdLocation.setProvince(address.getAdminArea());
                        bdLocation.setCity(address.getLocality());
                        bdLocation.setDistrict(address.getSubLocality());
                        bdLocation.setStreet(address.getThoroughfare());
                        bdLocation.setStreetNumber(address.getSubThoroughfare());
                    }
                } catch (Exception e) {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("定位地址解析失败：" + e.getMessage());
                    }
                }
                // Posted to the main looper so geocoded locations reach listeners on the main
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseApplication.getInstance().notifyLocationUpdate(bdLocation);
                    }
                });
            }
        }.start();
    }
}
