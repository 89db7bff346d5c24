/*
 * Helpers for the app's files. They pick the cache folder (external when mounted, else internal),
 * write text in UTF-8 after creating parent folders, append timestamped lines to a debug log under
 * the external storage root, and split names and extensions from a path. Failures are logged
 * through LogUtils; writing reports them as false instead of throwing.
 */
package com.yy.util.file;

import android.content.Context;
import android.os.Environment;

import com.yy.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    private static final String DEBUG_LOG_FILE = "debug_log.txt";

    /** The app's cache directory: on external storage when mounted, else internal. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** Makes sure the cache directory exists. */
    public static void initCacheFile(Context context) {
        File dir = new File(getDiskCacheDir(context));
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.e("无法创建缓存目录：" + dir);
        }
    }

    public static boolean writeStringToFile(String content, String path, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored. If it fails, opening the stream throws, and the method
            // returns false.
            parent.mkdirs();
        }
        Writer writer = null;
        try {
            // With append the content is added to the end of an existing file; otherwise it
            // replaces the file. A missing file is created.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content);
            return true;
        } catch (IOException e) {
            LogUtils.e(e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    // An error while closing is only logged and does not change the result already
                    // chosen in the try or catch.
                    writer.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }

    /** Appends a timestamped line to the debug log on external storage. */
    public static void writeFileSdcard(String message) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // The file ends up as <external root>/yyapp/debug_log.txt.
        String path = Environment.getExternalStorageDirectory().getPath() + FileConstants.RESOURCE_DIRECTORY
                + "/" + DEBUG_LOG_FILE;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        writeStringToFile(time + " " + message + "\n", path, true);
    }

    /** The last part of a path, e.g. "a.jpg" for "/x/a.jpg". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // With no '/', lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The extension without the dot, e.g. "jpg"; empty when the name has none. */
    public static String getFileExtName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts. For example, "a.tar.gz" gives "gz", a trailing dot gives "",
        // and ".hidden" gives "hidden".
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
