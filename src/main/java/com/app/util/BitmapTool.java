package com.app.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Keeps big bitmaps shown by a screen so the screen can free them all when it closes. */
public class BitmapTool {

    private static final List<Bitmap> BITMAP_CACHE = new ArrayList<Bitmap>();

    public static synchronized void addBitmapCache(Bitmap bitmap) {
        if (bitmap != null && !BITMAP_CACHE.contains(bitmap)) {
            BITMAP_CACHE.add(bitmap);
        }
    }

    public static synchronized void recycleBitmapCache() {
        for (Bitmap bitmap : BITMAP_CACHE) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        BITMAP_CACHE.clear();
    }
}
