/*
 * Robolectric tests of the photo viewer, opened at position 1. The tests cover paging by swipe,
 * setting a wallpaper from the options menu and from a long press, and the permission rationale
 * dialog. They also cover an empty photo entry, setting the wallpaper directly when no app takes
 * the chooser, Up navigation back to the index, and recreation as on rotation. Host's helpers read
 * the copies and the chooser intent, and they cancel Glide loads after each test.
 */
package com.mivorio.dev230101.app324646;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaperService.class)
public class Gallery32790_ContentTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The controller is kept so that one test can recreate the activity. The intent opens the
     * viewer at position 1.
     */
    private ActivityController<Gallery32790_Content> controller = Robolectric.buildActivity(
            Gallery32790_Content.class, new Intent(RuntimeEnvironment.getApplication(), Gallery32790_Content.class)
                    .putExtra("index_position", 1)).setup();
    private Gallery32790_Content viewer = controller.get();
    private ShadowActivity shadow = shadowOf(viewer);

    @After
    public void cancelLoads() {
        Host.cancelLoads();
    }

    private View page(int position) {
        // Only pages that the pager has created have a cached fragment. With ViewPager's default
        // limit of one page off screen, position 1 shows pages 0 to 2.
        return viewer.pagerAdapter.getCachedItem(position).getView();
    }

    @Test
    public void startsOnTheGivenPhotoAndMovesOnASwipe() throws Exception {
        assertEquals(1, viewer.pager.getCurrentItem());
        // Position 1 is the second photo, whose title is "Green".
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.photo_title)).getText().toString());
        ImageView photo = page(1).findViewById(R.id.photo);
        assertTrue(Host.until(() -> photo.getDrawable() != null));

        // A 250-pixel drag to the left moves forward one page, from 1 to 2.
        viewer.pager.beginFakeDrag();
        viewer.pager.fakeDragBy(-250);
        viewer.pager.endFakeDrag();
        // Lets the pager's settling scroll finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void menuAndLongPressCopyTheShownPhotoUnderAFreeNameAndOfferIt() throws Exception {
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        byte[] green = Host.photo(viewer, "photo2.jpg");

        // The options menu item copies the shown photo, photo2.jpg, as wallpaper.jpg.
        assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));
        Host.assertSetAs(shadow.getNextStartedActivity(), "wallpaper.jpg", green);

        ContextMenu menu = Host.longPress(page(1).findViewById(R.id.photo));
        assertEquals(1, menu.getItem(0).getGroupId());
        assertTrue(viewer.onContextItemSelected(menu.getItem(0)));
        // wallpaper.jpg is already taken, so the second copy of the same photo gets the free name
        // wallpaper1.jpg.
        Host.assertSetAs(shadow.getNextStartedActivity(), "wallpaper1.jpg", green);
    }

    @Test
    public void theRationaleDialogAsksOnlyFromItsPositiveButtonAndAGrantGoesOnWithTheShownPhoto()
            throws Exception {
        // With a rationale due, choosing the item shows an explanation dialog before any
        // permission request.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);

        shadow.clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without requesting the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadow.getLastRequestedPermission());

        shadow.clickMenuItem(R.id.set_as_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button requests the permission, with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);

        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(Host.copies().isEmpty());
        // The page moves from 1 to 3 between the request and the grant. The copy then holds
        // photo4.jpg, so the photo shown when the grant arrives is the one used.
        viewer.pager.setCurrentItem(3, false);
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Host.assertSetAs(shadow.getNextStartedActivity(), "wallpaper.jpg", Host.photo(viewer, "photo4.jpg"));
    }

    @Test
    public void anEmptyPhotoEntryIsNotCopiedNorOffered() throws Exception {
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        // Empties the entry for position 1, the page that is shown.
        Host.emptyPhotoEntry(viewer, 1);

        assertTrue(shadow.clickMenuItem(R.id.set_as_wallpaper));

        assertTrue(Host.copies().isEmpty());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void withoutASetAsAppTheShownPhotoIsSetDirectlyAndToasted() throws Exception {
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        // Nothing takes the chooser, so the photo shown, photo2.jpg, must reach the wallpaper
        // service directly.
        shadowOf(viewer.getApplication()).checkActivities(true);

        shadow.clickMenuItem(R.id.set_as_wallpaper);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(Host.photo(viewer, "photo2.jpg"), DeviceWallpaperService.wallpaper);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upReturnsToTheIndex() {
        // Up goes through MivorioActivity.onOptionsItemSelected, which starts the first parent
        // class with CLEAR_TOP and finishes the viewer.
        assertTrue(shadow.clickMenuItem(android.R.id.home));

        Intent started = shadow.getNextStartedActivity();
        assertEquals(Gallery32790.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void recreatedAsOnRotationItKeepsItsPageAndHiddenCaptions() throws Exception {
        viewer.pager.setCurrentItem(2, false);
        // recreate destroys the activity and builds it again from its saved state, as a rotation
        // does.
        viewer = controller.recreate().get();

        assertEquals(2, viewer.pager.getCurrentItem());
        // With page 2 current, pages 1 to 3 exist. Their fragments are restored without a loader
        // and fetch the shared ThumbnailLoader, yet their photos still load and their caption
        // panels stay hidden.
        for (int i = 1; i <= 3; i++) {
            ImageView photo = page(i).findViewById(R.id.photo);
            assertTrue(Host.until(() -> photo.getDrawable() != null));
            assertEquals(View.GONE, page(i).findViewById(R.id.caption_panel).getVisibility());
        }
        // The recreated toolbar offers "Set as wallpaper" and has no captions item.
        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNull(menu.findItem(R.id.captions));
    }
}
