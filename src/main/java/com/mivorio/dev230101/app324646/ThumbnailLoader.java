package com.mivorio.dev230101.app324646;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads photos from the assets folder with Glide and keeps each one, so that a view bound again
 * gets it at once. One instance serves the app.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    private final Context context;
    /**
     * Only finished loads are stored, and entries stay for as long as the instance does. Glide
     * delivers results on the main thread, so callers use the map from there too.
     */
    private final Map<String, BitmapDrawable> cache = new HashMap<String, BitmapDrawable>();

    private ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is tied to one application context. A different one, as a fresh test app
        // brings, replaces it and its cache.
        if (instance == null || instance.context != app) {
            instance = new ThumbnailLoader(app);
        }
        return instance;
    }

    /**
     * Returns the photo when it is loaded already; otherwise returns null and hands it to the
     * callback, on the main thread, once Glide has loaded it.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailCallback callback) {
        // While a load is still running, asking again misses here and starts another load.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        callback.onThumbnailLoaded(drawable);
                    }
                });
        // Null means the photo is pending and will arrive through the callback.
        return null;
    }
}
