/*
 * In-memory Volley image cache keyed by URL. Once the summed byte size of its bitmaps passes 10
 * MB, it evicts the least recently used ones.
 */
package com.example.cjm.gdwl.Util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载的内存缓存，按字节计算，最多约10MB
 */
public class BitmapCache implements ImageLoader.ImageCache {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, compared against the totals from sizeOf.
     */
    private static final int MAX_SIZE = 10 * 1024 * 1024;
    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        cache = new LruCache<String, Bitmap>(MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts bytes of pixel data. A 1000×1000 ARGB_8888 bitmap has 4000 row bytes, so
                // it counts as 4,000,000 and two such bitmaps fit.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
