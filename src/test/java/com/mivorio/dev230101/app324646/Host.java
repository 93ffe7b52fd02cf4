package com.mivorio.dev230101.app324646;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests do in the host's place: wait for Glide, long-press a view, and read what the app
 * wrote and started.
 */
final class Host {
    static boolean until(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms sleep and 100 ms of looper time: about 5 s of wall time and
        // 25 s of looper time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // The sleep gives Glide's worker threads time, and the idle delivers the results they
            // post to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The last check is returned, so callers can assert it.
        return done.getAsBoolean();
    }

    /**
     * Glide outlives each test's app and main looper: a load left in flight would never finish,
     * and the next test's load of the same photo would wait on it.
     */
    static void cancelLoads() {
        // Destroying the application's request manager cancels its pending requests.
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
    }

    /**
     * The context menu that a long press on the view opens.
     */
    static ContextMenuBuilder longPress(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // The view fills the menu the same way a real long press would.
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * The folder in Pictures where the app copies the photos that it sets as wallpaper.
     */
    static File wallpapers() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Lock Screen Wallpapers");
    }

    /**
     * The names of the copies that the app has made.
     */
    static List<String> copies() {
        String[] names = wallpapers().list();
        // list() gives null when the folder does not exist yet, and that counts as no copies.
        return names == null ? Collections.emptyList() : Arrays.asList(names);
    }

    /**
     * Gives the activity resources whose photo array has an empty entry at the position, read as
     * a resource's empty item is: an empty string that is not the "" literal.
     */
    static void emptyPhotoEntry(Activity activity, int position) throws Exception {
        Resources real = activity.getResources();
        // Built on the real assets, metrics and configuration, so every other lookup behaves as
        // before.
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] array = real.getStringArray(id);
                // Only the photo file array is changed; other arrays pass through untouched.
                if (id == R.array.Gallery32790_photo_files) {
                    array[position] = new String();
                }
                return array;
            }
        };
        // getResources on the activity returns this field, so the activity's own lookups see the
        // changed array.
        Field field = ContextThemeWrapper.class.getDeclaredField("mResources");
        field.setAccessible(true);
        field.set(activity, resources);
    }

    static byte[] photo(Context context, String file) throws Exception {
        try (InputStream in = context.getAssets().open("Gallery32790/gallery_324646_230101_32790/" + file)) {
            return in.readAllBytes();
        }
    }

    /**
     * Asserts that the copy holds the photo and that the chooser offers the copy's media row.
     */
    static void assertSetAs(Intent chooser, String copy, byte[] photo) throws Exception {
        assertArrayEquals(photo, Files.readAllBytes(new File(wallpapers(), copy).toPath()));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser needs NEW_TASK. The inner ATTACH_DATA carries the copy's media row, not the
        // file, with read and write grants for it.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        assertEquals("image/*", attach.getType());
        assertEquals("image/*", attach.getStringExtra("mimeType"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }
}
