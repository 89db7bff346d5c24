package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Image listeners that put the loaded picture into a view. A view whose tag is a URL (String) only
 * takes the picture of that URL, so a recycled list row never shows a late answer for an old row.
 */
public class VolleyUtil {

    /**
     * Null-safe: two nulls count as equal.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isForView(View view, ImageLoader.ImageContainer response) {
        Object tag = view.getTag();
        // A view without a String tag takes every response, so the guard only works when the
        // caller tags the view with the request URL.
        return !(tag instanceof String) || isEquals((String) tag, response.getRequestUrl());
    }

    public static ImageLoader.ImageListener getImageListener(ImageView view) {
        // With no default or error image, the view keeps what it shows until a bitmap arrives.
        return getImageListener(view, (Bitmap) null, (Bitmap) null);
    }

    /** The default shows while loading (and when nothing came back), the error image on failure; either may be null. */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final Bitmap defaultImage,
            final Bitmap errorImage) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an error image nothing changes on error, so whatever was showing stays.
                if (errorImage != null) {
                    view.setImageBitmap(errorImage);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!isForView(view, response)) {
                    return;
                }
                // Volley calls onResponse right away with a null bitmap when the image isn't
                // cached. The default shows until the second call brings the bitmap.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImage != null) {
                    view.setImageBitmap(defaultImage);
                }
            }
        };
    }

    /** As above with drawable resources; 0 means none. */
    public static ImageLoader.ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 0 is never a valid resource id, so it stands for none.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!isForView(view, response)) {
                    return;
                }
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /** Shows the picture as the view's background; the background stays as it is until it arrives. */
    public static ImageLoader.ImageListener getImageListener(View view) {
        return getImageListener(view, false);
    }

    /** With isSrc and an ImageView the picture becomes its image, otherwise the view's background. */
    public static ImageLoader.ImageListener getImageListener(final View view, final boolean isSrc) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // The immediate null-bitmap call is skipped, so the background or image stays as
                // it is while loading. Errors change nothing either.
                if (bitmap == null || !isForView(view, response)) {
                    return;
                }
                if (isSrc && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                } else {
                    // Each response wraps the bitmap in a new drawable.
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        };
    }
}
