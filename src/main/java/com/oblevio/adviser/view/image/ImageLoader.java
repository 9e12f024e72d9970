/*
 * Wraps the Universal Image Loader singleton: display resolves the URL and passes it to the
 * singleton's displayImage, which loads and sets the image asynchronously, and release detaches
 * the view's image and recycles its bitmap.
 */
package com.oblevio.adviser.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.oblevio.adviser.net.Http;

/**
 * 图片加载：基于 Universal Image Loader（由 AdviserAppliction.initImageLoader 初始化）。
 */
public class ImageLoader {

    /** The URL goes through Http.buildUrl, so it follows the configured server like the API calls. */
    public static void display(ImageView view, String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(Http.buildUrl(url), view);
    }

    /** 释放 view 显示的图片：清空 drawable，并回收其 bitmap。 */
    public static void release(ImageView view) {
        Drawable drawable = view.getDrawable();
        // The drawable is detached before recycle, so the view is not left holding a recycled
        // bitmap it might draw.
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Null and already recycled bitmaps are skipped, so a second release on the same view
            // does nothing.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
