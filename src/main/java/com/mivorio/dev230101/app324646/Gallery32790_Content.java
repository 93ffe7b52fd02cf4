/*
 * Shows a gallery's photos one per page in a swipeable pager, with menus for toggling captions,
 * sharing and setting the current photo as wallpaper. Photo paths, titles and captions come from
 * parallel string-array resources, and the adapter builds a fragment per position and keeps weak
 * references so caption changes reach live pages. Setting a wallpaper checks storage permission,
 * copies the asset into the public Pictures folder, registers it in the media store and offers an
 * attach-data chooser, with direct WallpaperManager writes as fallback. A receiver registered in
 * onCreate and unregistered in onDestroy reports pending wallpaper changes.
 */
package com.mivorio.dev230101.app324646;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery32790_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    int lastPageIndex = -1;

    /**
     * Both are assigned in onCreate; every menu, page and permission callback below dereferences
     * them, so they rely on onCreate having run first.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    /**
     * When true, onCreate jumps to the page index passed in the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity object is built; gates the wallpaper menu item, the wallpaper
     * context entry and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !AppBillingConfig.isWallpaperDisabled();
    /**
     * The share menu item and share context entry are added only when this is true, and
     * createShareIntent returns null when it is false.
     */
    private boolean shareEnabled = false;
    /**
     * Starting caption visibility for a fresh launch; onCreateOptionsMenu also keeps the captions
     * toggle only when this is true.
     */
    private boolean captionsDefault = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance registers it exactly
     * once.
     */
    private final android.content.BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on I/O failure or by the
     * receiver, so the success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility, passed to each new page fragment and flipped by the captions
     * menu item.
     */
    private boolean captionState = captionsDefault;
    /**
     * Obtained in onCreate and handed to every PhotoViewerFragment the adapter creates.
     */
    private ThumbnailLoader thumbnailLoader = null;

    /**
     * Set to 2 before each request; onRequestPermissionsResult matches the literal 2, so the two
     * must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ThemeHelper themeHelper
            = new MivorioActivity.ThemeHelper();

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style from the
     * base class passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * The up/parent navigation is offered only when the current theme matches "material".
     */
    @Override
    protected boolean isParentReachable() {
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery32790_activity_title);

        // A saved bundle without the key yields true, while a fresh start with no bundle uses
        // captionsDefault (false here).
        captionState = (savedInstanceState != null ?
            savedInstanceState.getBoolean("CaptionState", true) : captionsDefault);

        thumbnailLoader = ThumbnailLoader.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // A 16 dp gap between pages converted to pixels; on a display with density 2.0 this is 32
        // px.
        pager.setPageMargin((int)TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP,
            16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Lets scrolling and selection push the current caption state into the pages coming into
        // view.
        pager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            android.os.Bundle extras = getIntent().getExtras();
            // -1 marks a missing extra or missing bundle; the jump is made without animation so
            // the chosen photo appears directly.
            int position = (extras != null ? extras.getInt("index_position", -1) : -1);
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        // The content ad is requested here and again from onDelayedAdLoad after the base class's
        // delayed load.
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.showContentAd(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdHelper.showContentAd(this, adLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        // Uses the same default of true as onCreate when the key is absent, and sets the flag
        // before delegating to the base class.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read back.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // The inflated menu is trimmed by the feature flags, then the share item is added in code
        // if sharing is on.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // With captionsDefault false the captions toggle is removed, so the captions case in
            // onOptionsItemSelected can only fire when the default is true.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Added at runtime rather than inflated, shown as a toolbar action with a share icon.
            MenuItem share = menu.add(0, R.id.share, 0,
                R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // This item exists only when shareEnabled is true, so the chooser is built for the
            // page currently on screen.
            case R.id.share:
                {
                    int currentIndex = pager.getCurrentItem();
                    Intent shareIntent = createShareIntent(currentIndex);
                    startActivity(shareIntent);
                    return true;
                }
            case R.id.set_as_wallpaper:
                {
                    // Goes through the permission check first; the wallpaper is set either
                    // immediately or after the permission dialog returns.
                    setWallpaperWithPermission();
                    return true;
                }
            case R.id.captions:
                {
                    // The visible page is refreshed with force, other live cached pages without;
                    // pages not yet created pick up captionState later from getItem.
                    captionState = !captionState;
                    int currentIndex = pager.getCurrentItem();
                    updateFragmentState(currentIndex, captionState, true);
                    // getCachedItem returns null for positions never instantiated or already
                    // destroyed, and those are skipped.
                    for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.getCachedItem(i);
                        if ((i != currentIndex) && (fragment != null)) {
                            fragment.updateCaption(captionState, false);
                        }
                    }
                    return true;
                }
            default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, android.view.View v,
            android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries are told apart by group id alone (1 wallpaper, 3 share), since every item id is
        // 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int currentIndex = pager.getCurrentItem();
        // Without a current page there is nothing to act on, so the base class handles the item.
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            // The flags are rechecked here even though each entry is added only when its flag is
            // set.
            case 1:
                {
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                }
            case 2:
                {
                    break;
                }
            case 3:
                {
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe two pages can be visible, so both are updated; on the last page position
        // + 1 equals getCount() and updateFragmentState skips it.
        updateFragmentState(position, captionState, false);
        updateFragmentState(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's active view before the newly selected page is refreshed.
        pager.activeView = null;
        updateFragmentState(position, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery32790_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper storage request from setWallpaperWithPermission; any other code
        // goes to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A denial or an empty result array (a cancelled request) does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            int currentIndex = pager.getCurrentItem();
            setWallpaper(currentIndex);
        }
    }

    /**
     * Three paths: permission already granted sets the wallpaper now; otherwise a rationale dialog
     * or a direct request, and the result arrives in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        int permissionCheck = checkSelfPermission(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            int currentIndex = pager.getCurrentItem();
            setWallpaper(currentIndex);
        } else {
            if (shouldShowRequestPermissionRationale(
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String requestText = getString(R.string.file_save_permission_request);
                // One listener serves both dialog buttons; only the positive button continues to
                // the permission request.
                android.content.DialogInterface.OnClickListener clickListener
                    = new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                if (which != android.content.DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                Gallery32790_Content.this.requestPermissions(new String[] {
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, permissionRequestCode);
                            } };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(requestText)
                    .setPositiveButton(android.R.string.ok, clickListener)
                    .setNegativeButton(android.R.string.cancel, clickListener)
                    .create()
                    .show();
            } else {
                requestPermissions(new String[] {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        }
    }

    /**
     * On GINGERBREAD and later, or when the helper reports chooser support, the photo is copied
     * out and offered to other apps; otherwise the asset is written straight into the system
     * wallpaper.
     */
    private void setWallpaper(int groupIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.isChooserSupported()) {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(groupIndex);
                // An empty path means groupIndex was outside the photo list in getPhotoPath.
                if (photoPath != "") {
                    // Saved under the name "wallpaper" plus the asset's extension, made unique in
                    // the target folder.
                    Uri fileToAddUri = saveImageToPictures(groupIndex, wallpaperEnabled);
                    java.io.File fileToAdd = new java.io.File(fileToAddUri.getPath());
                    String absolutePath = fileToAdd.getAbsolutePath();
                    Uri mediaContentUri = Uri.EMPTY;
                    String[] results = { MediaStore.Images.Media._ID };
                    String[] filepath = { absolutePath };
                    // Look up the saved copy in the media store, registering it if it is not there yet
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        results, MediaStore.Images.Media.DATA + "=? ", filepath, null);
                    // A row already holding this path supplies its id, e.g. id 42 gives
                    // EXTERNAL_CONTENT_URI/42; otherwise an existing file is inserted as a new
                    // row, and if the copy is missing the method stops.
                    if ((cursor != null) && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(imageId));
                    } else if (fileToAdd.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The content resolver's insert returns null when no row was created, and
                    // there is then nothing to hand to the chooser.
                    if (mediaContentUri == null) {
                        return;
                    }
                    android.content.Intent setAsIntent = new android.content.Intent(android.content.Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaContentUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Lets whichever app the user picks read the media-store URI.
                    setAsIntent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    android.content.Intent pickerIntent
                        = Intent.createChooser(setAsIntent, getString(
                            R.string.set_as_chooser_title));
                    // Needed so the chooser can start as its own task.
                    pickerIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(pickerIntent);
                        return;
                    }
                    catch (android.content.ActivityNotFoundException noActivity) {
                        // No "set as" handler; fall back below
                    }
                    // Reached only when no activity handles the attach-data intent.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.launchFallback(this);
                        return;
                    }

                    try {
                        if (photoPath != "") {
                            try {
                                // Set before setStream so the resulting wallpaper-changed
                                // broadcast shows the success toast; reset on I/O failure so a
                                // later unrelated change does not.
                                wallpaperPending = true;
                                InputStream stream = getResources().getAssets().open(photoPath);
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                try {
                                    wallpaperManager.setStream(stream);
                                } finally {
                                    stream.close();
                                }
                                getActivityTitleForAnalytics();
                            }
                            catch (IOException ex) {
                                wallpaperPending = false;
                                android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (NullPointerException nex) { }
                }
            }
        } else {
            // Set the wallpaper directly from the asset
            String photoPath = getPhotoPath(groupIndex);
            if (photoPath != "") {
                try {
                    // Same direct write as the last fallback above, used when the chooser path is
                    // not available.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    android.widget.Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        android.widget.Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Copies the photo asset into the public Pictures folder and returns its file URI
    private Uri saveImageToPictures(int groupIndex, boolean isWallpaperSave) {
        // Returns null for an index outside the photo list, before anything is written.
        String photoPath = getPhotoPath(groupIndex);
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }

        final String extensionSeparator = ".";
        String subDirectory = "Lock Screen Wallpapers";
        // The extension is taken from the last dot, e.g. "sunset.png" gives ".png".
        String filename = assetUri.getLastPathSegment();
        String fileType = filename.substring(filename.lastIndexOf(extensionSeparator));

        // For a wallpaper save only the extension is kept: "sunset.png" becomes "wallpaper" +
        // ".png", which uniqueFileUrl may turn into "wallpaper1.png".
        if (isWallpaperSave) {
            if ((filename == null) || ("".equals(filename))) {
                filename = "wallpaper";
                fileType = ".jpg";
            } else {
                fileType = filename.substring(filename.lastIndexOf(extensionSeparator));
                filename = "wallpaper";
            }
        } else {
            if ((filename == null) || ("".equals(filename))) {
                filename = "image";
                fileType = ".jpg";
            }
        }

        // Lock Screen Wallpapers inside the public Pictures directory on FROYO and later,
        // otherwise built by hand from the external storage root.
        final java.io.File dir = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
            ? new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), java.io.File.separator + subDirectory)
                : new java.io.File(android.os.Environment.getExternalStorageDirectory() + java.io.File.separator
                    + "Pictures" + java.io.File.separator + subDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String destPathString = dir.getAbsolutePath();
        if (destPathString != null) {
            destPathString = uniqueFileUrl(destPathString, filename, fileType);
        }
        Uri destPathUri = (destPathString != null) ? Uri.parse(destPathString) : null;
        final java.io.File destPath = (destPathUri != null) ? new java.io.File(destPathUri.getPath()) : null;

        if (destPath != null) {
            try {
                android.content.res.AssetManager am = getResources().getAssets();
                // The finished copy is announced to the media scanner so it shows up in other
                // gallery apps.
                copyAsset(am.openFd(photoPath), destPath);
                sendBroadcast(new android.content.Intent(
                    android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destPathUri));
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the partial file is deleted but its URI is still returned, so
                // setWallpaper finds neither a media row nor a file and stops.
                destPath.delete();
            }
        }
        return destPathUri;
    }

    /**
     * Copies the asset in 8 KiB chunks until read returns -1; both streams are closed in finally,
     * and errors are printed and rethrown to the caller.
     */
    private static void copyAsset(android.content.res.AssetFileDescriptor afd,
            java.io.File destination) throws IOException {
        java.io.InputStream inputStream = null;
        java.io.OutputStream outputStream = null;
        int bufferSize = 8 * 1024;
        try {
            final byte[] buffer = new byte[bufferSize];
            inputStream = new java.io.BufferedInputStream(afd.createInputStream());
            outputStream = new java.io.BufferedOutputStream(new java.io.FileOutputStream(destination));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Builds a file URL in the folder that does not collide with an existing file
    private static String uniqueFileUrl(String folder, String name, String type) {
        String candidateName = name + type;
        java.io.File file = new java.io.File(folder, candidateName);
        // Numbering starts at 1 on the first clash: with "wallpaper.jpg" and "wallpaper1.jpg"
        // present, the result ends in "wallpaper2.jpg".
        int i = 0;
        while (file.exists()) {
            ++i;
            candidateName = name + i + type;
            file = new java.io.File(folder, candidateName);
        }
        return "file://" + folder + java.io.File.separator + candidateName;
    }

    /**
     * Resolves a page index to its asset path under the gallery folder; an index out of range or
     * an empty array entry yields "".
     */
    private String getPhotoPath(int groupIndex) {
        android.content.res.Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery32790_photo_files);
        String photoPath = (groupIndex >= 0) && (groupIndex < photoFiles.length) ? photoFiles[groupIndex] : "";
        return !"".equals(photoPath) ? "Gallery32790/gallery_324646_230101_32790/" + photoPath : "";
    }

    /**
     * Returns null when sharing is off or the index has no photo; otherwise an image/jpeg send
     * intent pointing at the asset through the app's file asset provider, wrapped in a chooser.
     */
    private Intent createShareIntent(int groupIndex) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            final String photoPath = getPhotoPath(groupIndex);
            if (photoPath != "") {
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(
                    "content://com.mivorio.dev230101.app324646.provider.FileAssetProvider/" + photoPath));
            } else {
                intent = null;
            }
        }

        if (intent != null)
        {
            intent = Intent.createChooser(intent, getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Runs on every wallpaper change but toasts only while wallpaperPending is set, then clears it
     * so one change gives one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if (wallpaperPending) {
                android.widget.Toast.makeText(context, R.string.wallpaper_set_successfully,
                    android.widget.Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    };

    /**
     * Out-of-range indexes are ignored; instantiateItem returns the existing fragment or creates
     * one, and also refreshes the adapter's weak cache entry.
     */
    private void updateFragmentState(int index, boolean captionState, boolean forceRefresh) {
        boolean okToUpdate = ((index >= 0) && (index < pagerAdapter.getCount()));
        if (okToUpdate) {
            PhotoViewerFragment fragment
                = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.updateCaption(captionState, forceRefresh);
            }
        }
    }

    /**
     * Creates PhotoViewerFragments on demand and records each live one by position so the activity
     * can reach pages without holding them in memory.
     */
    public final class PhotoPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public PhotoPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Weak references let destroyed fragments be collected; an entry's reference is cleared on
         * destroy but the entry itself stays in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            PhotoViewerFragment item = null;
            android.content.res.Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles
                    = resources.getStringArray(R.array.Gallery32790_photo_files);
                String[] photoTitles
                    = resources.getStringArray(R.array.Gallery32790_photo_titles);
                String[] photoDescriptions
                    = resources.getStringArray(R.array.Gallery32790_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoDescriptions != null)) {
                    item = PhotoViewerFragment.newInstance(
                        "Gallery32790/gallery_324646_230101_32790/"
                        + photoFiles[position],
                        photoTitles[position],
                        photoDescriptions[position],
                        captionState,
                        thumbnailLoader);
                }
            }
            return item;
        }

        @Override
        public int getCount() {
            // Reads the resource array on each call; the photo files array alone defines the page
            // count.
            return getResources()
                .getStringArray(R.array.Gallery32790_photo_files).length;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            // Any previous reference for this position is cleared before the new one is stored, so
            // the cache holds at most one fragment per position.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> existingFragment = fragmentCache.get(position);
                if (existingFragment != null) {
                    existingFragment.clear();
                }
                WeakReference<Fragment> weakReference = new WeakReference<Fragment>(fragment);
                fragmentCache.put(position, weakReference);
            }
            return object;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            // After this, getCachedItem for the position returns null until the page is
            // instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragmentCache.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        /**
         * Null when the position was never instantiated, was destroyed, or its fragment has been
         * collected.
         */
        public Fragment getCachedItem(int position) {
            WeakReference<Fragment> weakReference = fragmentCache.get(position);
            return (weakReference != null) ? weakReference.get() : null;
        }
    }
}
