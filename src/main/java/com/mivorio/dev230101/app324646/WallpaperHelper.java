package com.mivorio.dev230101.app324646;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform and the app offer for setting a wallpaper besides WallpaperManager.
 */
public class WallpaperHelper {
    /**
     * Whether the platform has the "set as" chooser (ACTION_ATTACH_DATA).
     */
    public static boolean isChooserSupported() {
        // GINGERBREAD is API 9, so this is true on every level from 9 up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the app ships an alternative to the chooser. It ships none, so callers set the
     * wallpaper themselves.
     */
    public static boolean hasFallbackHandler() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void launchFallback(Activity activity) {
        // The picker opens with no photo; the caller's photo is not passed along.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
