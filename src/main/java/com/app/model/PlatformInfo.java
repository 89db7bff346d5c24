/*
 * Holds client platform details (version, fid, platform, product, phonetype, pid, w, h, system
 * version, net type, imsi, mobile IP and release), set once by the constructor and read through
 * getters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 客户端平台信息，随每个请求发送
 */
public class PlatformInfo implements Serializable {

    private static final long serialVersionUID = 6830175248593020417L;

    /**
     * The fields are not final, yet only the constructor writes them, so an instance keeps the
     * values it was built with.
     */
    private String version;
    private String fid;
    private String platform;
    private String product;
    private String phonetype;
    private String pid;
    private int w;
    private int h;
    private String systemVersion;
    private int netType;
    private String imsi;
    private String mobileIP;
    /**
     * release is stored by the constructor but, unlike every other field, has no getter.
     */
    private String release;

    /**
     * Thirteen arguments, many of them adjacent Strings and adjacent ints such as w and h, are
     * stored in the given order, so swapping two compiles silently and stores the wrong values.
     */
    public PlatformInfo(String version, String fid, String platform, String product,
            String phonetype, String pid, int w, int h, String systemVersion, int netType,
            String imsi, String mobileIP, String release) {
        this.version = version;
        this.fid = fid;
        this.platform = platform;
        this.product = product;
        this.phonetype = phonetype;
        this.pid = pid;
        this.w = w;
        this.h = h;
        this.systemVersion = systemVersion;
        this.netType = netType;
        this.imsi = imsi;
        this.mobileIP = mobileIP;
        this.release = release;
    }

    public String getVersion() {
        return version;
    }

    public String getFid() {
        return fid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProduct() {
        return product;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public String getPid() {
        return pid;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public int getNetType() {
        return netType;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMobileIP() {
        return mobileIP;
    }
}
