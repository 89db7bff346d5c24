package com.app.util.cache;

import android.content.Context;

import com.yy.util.file.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Files the app caches in its disk cache directory. */
public class FileCache {

    private static final String YUANFEN_FILE = "yuanfen";

    /** When the fate list was last saved to the cache ("yyyy-MM-dd HH:mm"); empty when it never was. */
    public static String getYuanFenSaveTime(Context context) {
        File file = new File(FileUtils.getDiskCacheDir(context), YUANFEN_FILE);
        if (!file.exists()) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(file.lastModified()));
    }
}
