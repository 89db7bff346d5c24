package com.yy.util.string;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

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
            // Text without a scheme, such as "test.example/a", is no URL and comes back whole.
            return url;
        }
    }

    /**
     * text with every occurrence of each non-empty keyword in color; a textSize above 0 (in sp)
     * also sets their size.
     */
    public static CharSequence setKeywordColor(String text, String keyword1, String keyword2, float textSize,
            int color) {
        if (isEmpty(text)) {
            // Null or "" comes back as given, not as a SpannableString.
            return text;
        }
        SpannableString result = new SpannableString(text);
        for (String keyword : new String[] {keyword1, keyword2}) {
            if (isEmpty(keyword)) {
                continue;
            }
            // The search restarts after each match, so matches don't overlap: "aa" in "aaa" marks
            // only the first two. Both keywords search the original text, so their spans can
            // overlap.
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                int end = i + keyword.length();
                result.setSpan(new ForegroundColorSpan(color), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (textSize > 0) {
                    // The cast truncates, so 14.9 becomes 14. true makes the size
                    // density-independent.
                    result.setSpan(new AbsoluteSizeSpan((int) textSize, true), i, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }
}
