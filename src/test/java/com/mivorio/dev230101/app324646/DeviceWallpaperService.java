package com.mivorio.dev230101.app324646;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test-side stand-in for the device's wallpaper service, in place of Robolectric's own
 * WallpaperManager shadow, which cannot load on SDK 35. It takes the stream and broadcasts
 * ACTION_WALLPAPER_CHANGED as the device does; while failing is set, it fails as a device can.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperService {
    /**
     * Static so tests can read what the app wrote. The resetter clears both fields between tests.
     */
    static byte[] wallpaper;
    static boolean failing;

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        if (failing) {
            throw new IOException("the wallpaper service failed");
        }
        // The whole stream is kept so that tests can compare it byte for byte with the asset.
        wallpaper = data.readAllBytes();
        // As on a device, the change broadcast reaches the app, which must not toast for it again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }

    /**
     * Robolectric calls this after each test.
     */
    @Resetter
    public static void reset() {
        wallpaper = null;
        failing = false;
    }
}
