package com.yy.util.string;

import java.net.MalformedURLException;
import java.net.URL;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The host of a URL, e.g. "test.example" for "http://test.example/a"; the text itself when it is no URL. */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
