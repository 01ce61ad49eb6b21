package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One Volley request queue and image loader for the whole app. Decoded bitmaps are kept in a
 * memory cache of an eighth of the heap; responses also go to Volley's disk cache.
 */
public class BitmapImageCache implements ImageLoader.ImageCache {

    private static BitmapImageCache sInstance;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private BitmapImageCache(Context context) {
        int maxKiloBytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKiloBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        // Built here rather than with Volley.newRequestQueue, whose pre-Gingerbread branch needs
        // the Apache HTTP classes that current platforms no longer ship.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        mImageLoader = new ImageLoader(mRequestQueue, this);
    }

    public static synchronized BitmapImageCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BitmapImageCache(context);
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }

    /**
     * Forgets the image at url after a new one was uploaded there, so the next get fetches it
     * again. ImageLoader keys its memory entries by the requested size followed by the url, so
     * every size of that url is removed, and Volley's disk entry (keyed by the url) too.
     */
    public void clearBitmapCache(String url) {
        for (String key : mMemoryCache.snapshot().keySet()) {
            if (key.endsWith(url)) {
                mMemoryCache.remove(key);
            }
        }
        mRequestQueue.getCache().remove(url);
    }
}
