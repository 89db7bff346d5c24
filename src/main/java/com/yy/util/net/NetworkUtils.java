/*
 * Reads the device's connection state through ConnectivityManager: whether the active network is
 * connected or available, and which NET_TYPE_* id describes it. It also finds the first
 * non-loopback IPv4 address across the network interfaces. Instance methods use the Context given
 * to the constructor, and the static ones take one per call. All three network checks go through
 * activeNetwork, which yields null when there is no connectivity service or no active network, and
 * each treats null as no network.
 */
package com.yy.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /** Network type ids sent with the platform info. */
    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 3;
    private static final int NET_TYPE_4G = 4;

    private final Context mContext;

    public NetworkUtils(Context context) {
        mContext = context;
    }

    /**
     * getSystemService may return null, so this yields null instead of throwing, and callers check
     * for it.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork(mContext);
        return info != null && info.isConnected();
    }

    public boolean isAvailable() {
        return isAvailable(mContext);
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** One of the NET_TYPE_* ids for the active network. */
    public static int getNetworkTypeId(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is available but not yet connected also counts as NET_TYPE_NONE here.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // Any connected network that is not WiFi is classed by its subtype. For example, EDGE
        // gives 2, LTE gives 4, and UMTS or any subtype not named below (NR included) falls to the
        // default of 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_TYPE_4G;
            default:
                return NET_TYPE_3G;
        }
    }

    /** The first IPv4 address of this device that isn't loopback; empty when there is none. */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // NetworkInterface.getNetworkInterfaces returns null when the device has no
            // interfaces, so the loop checks for it.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped. The first match in enumeration order wins, so
                    // with several interfaces up the result depends on the order the platform
                    // lists them.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Both "no address found" and a SocketException give the empty string, never null.
        return "";
    }
}
