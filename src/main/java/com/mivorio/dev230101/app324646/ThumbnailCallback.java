package com.mivorio.dev230101.app324646;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded photo in its view, unless the view has since been bound to another photo: the
 * view's tag names the photo that it waits for.
 */
public class ThumbnailCallback {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        // A null tag never equals the path, so a view that already shows its photo is not drawn
        // again.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
