package com.mivorio.dev230101.app324646;

/**
 * Which features this build of the app ships with.
 */
public class AppBillingConfig {
    /**
     * The wallpaper feature is part of this build.
     */
    public static boolean isWallpaperDisabled() {
        // Always false, so the wallpaper feature is never disabled in this build.
        return false;
    }
}
