/*
 * Holds the security-center and help link strings for the about page; there are no setters, so
 * code here can only read them.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 关于页面的链接
 */
public class AboutCfg implements Serializable {

    /**
     * A fixed id keeps serialized copies readable across builds when the class gains compatible
     * fields.
     */
    private static final long serialVersionUID = -4592951326281329518L;

    private String securityCenter;
    private String helpAnswer;

    public String getSecurityCenter() {
        return securityCenter;
    }

    public String getHelpAnswer() {
        return helpAnswer;
    }
}
