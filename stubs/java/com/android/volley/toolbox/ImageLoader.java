/*
 * Stand-in for the maker's fork of the Volley library: loads images by URL through a RequestQueue,
 * decodes them within an optional maximum size (optionally with rounded corners) and keeps them in
 * an in-memory cache. As in Volley, get() answers at once (the cached bitmap, or null while the
 * image loads) and again on the main thread when the image arrives.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * The container holds no request, so there is no cancelRequest() as in Volley's
     * ImageContainer; a load can be dropped only through the queue.
     */
    public class ImageContainer {
        private final Bitmap mBitmap;
        private final String mRequestUrl;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    private final RequestQueue mRequestQueue;
    private final LruCache<String, Bitmap> mCache;

    /**
     * The loader builds its own LRU cache, sized by bitmap bytes and capped at an eighth of the
     * heap; Volley's ImageLoader is handed an ImageCache instead.
     */
    public ImageLoader(RequestQueue queue) {
        mRequestQueue = queue;
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public ImageContainer get(String url, ImageListener listener) {
        return get(url, null, listener, 0, 0, true, 0);
    }

    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight) {
        return get(url, null, listener, maxWidth, maxHeight, true, 0);
    }

    /** shouldCache false leaves the decoded bitmap out of the memory cache. */
    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight, boolean shouldCache) {
        return get(url, null, listener, maxWidth, maxHeight, shouldCache, 0);
    }

    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight, float roundRadius) {
        return get(url, null, listener, maxWidth, maxHeight, true, roundRadius);
    }

    public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight,
            boolean shouldCache, float roundRadius) {
        return get(url, null, listener, maxWidth, maxHeight, shouldCache, roundRadius);
    }

    /** The tag lets cancelAlbumImgLoader drop the load. */
    public ImageContainer get(String url, String tag, ImageListener listener, int maxWidth, int maxHeight) {
        return get(url, tag, listener, maxWidth, maxHeight, true, 0);
    }

    public Bitmap getBitmapFromCache(String url, int maxWidth, int maxHeight) {
        return getBitmapFromCache(url, maxWidth, maxHeight, 0);
    }

    public Bitmap getBitmapFromCache(String url, int maxWidth, int maxHeight, float roundRadius) {
        return cached(cacheKey(url, maxWidth, maxHeight, roundRadius));
    }

    public void cancelAlbumImgLoader(String tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * There is no main-thread check and no sharing of loads: each cache miss queues its own
     * request, even for a key already loading, and each answer is delivered alone. Volley's get()
     * throws off the main thread, and it merges and batches loads for the same key.
     */
    private ImageContainer get(final String url, String tag, final ImageListener listener, final int maxWidth,
            final int maxHeight, final boolean shouldCache, final float roundRadius) {
        final String key = cacheKey(url, maxWidth, maxHeight, roundRadius);
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            ImageContainer container = new ImageContainer(bitmap, url);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer empty = new ImageContainer(null, url);
        listener.onResponse(empty, true);
        Request<Bitmap> request = new Request<Bitmap>(Request.Method.GET, url, Request.Priority.LOW, listener) {
            @Override
            protected Bitmap parseNetworkResponse(byte[] data) throws VolleyError {
                Bitmap decoded = decode(data, maxWidth, maxHeight);
                if (decoded == null) {
                    throw new VolleyError(new IllegalArgumentException("not an image: " + url));
                }
                if (roundRadius > 0) {
                    decoded = roundCorners(decoded, roundRadius);
                }
                return decoded;
            }

            @Override
            protected void deliverResponse(Bitmap response) {
                if (shouldCache) {
                    mCache.put(key, response);
                }
                listener.onResponse(new ImageContainer(response, url), false);
            }
        };
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
        return empty;
    }

    private Bitmap cached(String key) {
        Bitmap bitmap = mCache.get(key);
        // The app may recycle bitmaps it was handed; those must be loaded again.
        if (bitmap != null && bitmap.isRecycled()) {
            mCache.remove(key);
            return null;
        }
        return bitmap;
    }

    private static String cacheKey(String url, int maxWidth, int maxHeight, float roundRadius) {
        return "#W" + maxWidth + "#H" + maxHeight + "#R" + roundRadius + url;
    }

    /** Decodes with a power-of-two sample size, then scales down to fit within the maximum size. */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 && maxHeight <= 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        double scale = Math.min(maxWidth > 0 ? (double) maxWidth / width : Double.MAX_VALUE,
                maxHeight > 0 ? (double) maxHeight / height : Double.MAX_VALUE);
        int sample = 1;
        while (scale < 1 && (sample * 2) * scale <= 1) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || scale >= 1) {
            return bitmap;
        }
        int targetWidth = Math.max(1, (int) (width * scale));
        int targetHeight = Math.max(1, (int) (height * scale));
        if (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
