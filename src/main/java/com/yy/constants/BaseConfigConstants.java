package com.yy.constants;

/** The interface address parts, set from the application's hooks when it starts. */
public class BaseConfigConstants {
    /**
     * Empty until BaseApplication.onCreate copies in the subclass's host and suffix.
     */
    public static String INTERFACE_URL_HOST = "";
    public static String INTERFACE_URL_SUFFIX = "";
}
