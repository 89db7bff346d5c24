package com.yy.util.file;

/** Where the app keeps its files on external storage (appended to its root path). */
public class FileConstants {
    /**
     * Starts with a slash and has none at the end, so callers add "/" before a file name.
     */
    public static final String RESOURCE_DIRECTORY = "/yyapp";
}
