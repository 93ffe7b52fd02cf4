/*
 * Robolectric tests of the gallery index activity: four thumbnail tiles in four columns, a tap
 * that opens the viewer at the tapped position, and the long-press "Set as wallpaper" path. That
 * path asks for write permission with request code 2, copies the photo into Pictures/Lock Screen
 * Wallpapers and offers the copy through a "Set as" chooser. When no app can take the chooser, the
 * wallpaper is set directly and a toast reports the outcome.
 */
package com.mivorio.dev230101.app324646;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.IntStream;

/**
 * DeviceWallpaperService replaces WallpaperManager here, so setStream keeps the bytes for the
 * assertions, broadcasts ACTION_WALLPAPER_CHANGED, and can be made to fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaperService.class)
public class Gallery32790Test {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * JUnit makes a new test instance for each test, so every test gets its own index activity
     * that has been created, started and resumed.
     */
    private Gallery32790 index = Robolectric.buildActivity(Gallery32790.class).setup().get();
    private ShadowActivity shadow = shadowOf(index);
    private GridView grid = index.findViewById(R.id.recycler);

    @After
    public void cancelLoads() {
        // Without this, a Glide load left in flight could block the next test's load of the same
        // photo.
        Host.cancelLoads();
    }

    private ImageView thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Long-presses the tile and chooses "Set as wallpaper".
     */
    private void setAsWallpaper(int position) {
        // The context menu must have the header "Photo" and one item in group 1 whose id is the
        // tile position, and the activity must report the choice as handled.
        ContextMenuBuilder menu = Host.longPress(grid.getChildAt(position));
        assertEquals("Photo", menu.getHeaderTitle().toString());
        MenuItem item = menu.getItem(0);
        assertEquals(1, item.getGroupId());
        assertEquals(position, item.getItemId());
        assertTrue(index.onContextItemSelected(item));
    }

    @Test
    public void showsEveryPhotoAsALoadedThumbnailInFourColumns() throws Exception {
        assertEquals("Gallery", index.getActionBar().getTitle());
        assertEquals(4, grid.getNumColumns());
        assertEquals(4, grid.getChildCount());
        // Thumbnails arrive asynchronously through Glide, so the test polls until all four tiles
        // have a drawable or the polling limit of Host.until runs out.
        assertTrue(Host.until(() -> IntStream.range(0, 4).allMatch(i -> thumbnail(i).getDrawable() != null)));
        // Decoded through GlideConfiguration, which the manifest registers.
        assertEquals(Bitmap.Config.ARGB_8888,
                ((BitmapDrawable) thumbnail(0).getDrawable()).getBitmap().getConfig());
        assertEquals(80, thumbnail(0).getLayoutParams().width);
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPosition() {
        grid.getChildAt(2).performClick();

        Intent started = shadow.getNextStartedActivity();
        assertEquals(Gallery32790_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position goes to the viewer in the "index_position" extra, and CLEAR_TOP is
        // set on the intent.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressCopiesThePhotoAndOffersItToSetAs() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(WRITE);

        setAsWallpaper(2);

        // Asset names count from 1 and positions count from 0, so position 2 is photo3.jpg. The
        // first copy is named wallpaper.jpg.
        Host.assertSetAs(shadow.getNextStartedActivity(), "wallpaper.jpg", Host.photo(index, "photo3.jpg"));
    }

    @Test
    public void permissionIsAskedFirstAndOnlyAGrantGoesOn() throws Exception {
        setAsWallpaper(1);
        // Without the permission, choosing the item only requests it, with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {WRITE}, shadow.getLastRequestedPermission().requestedPermissions);
        shadow.clearNextStartedActivities();

        // Both a denial and an empty result, as from a cancelled request, leave no copy and start
        // nothing.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertTrue(Host.copies().isEmpty());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(index.getApplication()).grantPermissions(WRITE);
        // After the grant, the work goes on with the position chosen before the request: position
        // 1 gives photo2.jpg.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Host.assertSetAs(shadow.getNextStartedActivity(), "wallpaper.jpg", Host.photo(index, "photo2.jpg"));
    }

    @Test
    public void anEmptyPhotoEntryIsNotCopiedNorOffered() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        Host.emptyPhotoEntry(index, 2);

        setAsWallpaper(2);

        assertTrue(Host.copies().isEmpty());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        // With checkActivities on, startActivity throws when nothing resolves the intent. Here
        // nothing takes the chooser, so the assertions below check that the wallpaper is set
        // directly.
        shadowOf(index.getApplication()).checkActivities(true);

        setAsWallpaper(0);
        // Runs the work posted to the main looper, such as the toast and the broadcast, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Host.photo(index, "photo1.jpg"), DeviceWallpaperService.wallpaper);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // An ACTION_WALLPAPER_CHANGED broadcast that the app did not cause must not show a second
        // toast, so the count stays at 1.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // From here setStream throws IOException, and the app must show the failure toast.
        DeviceWallpaperService.failing = true;
        setAsWallpaper(0);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
