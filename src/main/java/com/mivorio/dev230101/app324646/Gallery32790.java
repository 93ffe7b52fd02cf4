/*
 * Shows a fixed set of bundled photo assets as a thumbnail grid, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. Photo names come
 * from string-array resources and get a shared asset-folder prefix, so the adapter's array and the
 * array read by getPhotoPath are both indexed by the same adapter position. Setting a wallpaper
 * first passes a storage-permission check, with the chosen position kept in pendingItemPosition
 * until onRequestPermissionsResult. It then copies the asset into the public Pictures folder,
 * registers it with the media store and offers a set-as chooser, streaming the asset to
 * WallpaperManager directly when the chooser route is not taken or cannot be launched. The
 * wallpaperPending flag is set before each direct set and consumed by a receiver registered in
 * onCreate and removed in onDestroy, which shows a toast once the system reports the change.
 */
package com.mivorio.dev230101.app324646;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity. Shows the gallery thumbnails in a grid and offers
 * wallpaper and share actions through a context menu.
 */

public class Gallery32790 extends MivorioActivity implements
        OnItemClickListener {
    /**
     * Computed once, when the class loads, from the billing config. It is static so that the
     * static nested view holder can read it, and it gates the menu entry, the permission flow and
     * every branch of setAsWallpaper.
     */
    private static boolean wallpaperEnabled =
            !AppBillingConfig.isWallpaperDisabled();
    /**
     * Gates the share entry in the context menu and sharePhoto. It is static for the same reason
     * as wallpaperEnabled, so that the nested holder can read it without an activity reference.
     */
    private static boolean shareEnabled;

    /**
     * One helper shared by all instances; isParentReachable uses it to test the current theme.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * -1 means not loaded yet; onCreate fills it from AppConfig only while it still holds -1.
     */
    int configId = -1;

    /**
     * Set to 2 before the rationale dialog, whose listener reads it later; it must equal the case
     * handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Holds the tapped position across the asynchronous permission request so that the grant
     * callback can still set the right photo.
     */
    private int pendingItemPosition;
    
    private int selectedIndex = -1;
    /**
     * True only between the start of a direct WallpaperManager.setStream call and either the
     * change broadcast or an IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * An inner, non-static receiver, so it can read and clear wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver =
        new WallpaperChangeReceiver();
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    
    /**
     * Both are derived from the display in onCreate; zero until then.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
       // The menu item id carries the adapter position that was stored when the menu was built; -1
       // is RecyclerView's NO_POSITION, so such items go to the superclass.
       int selectedIndex = item.getItemId();
   
       if (selectedIndex == -1) {
           return super.onContextItemSelected(item);
       } else {
           // Groups 1 and 3 are the wallpaper and share entries added in onCreateContextMenu;
           // group 2 is consumed with no action.
           switch(item.getGroupId()) {
           case 1:
               if (wallpaperEnabled) {
                   permissionRequestCode = 2;
                   pendingItemPosition = selectedIndex;
                   int permissionCheck = checkSelfPermission(
                           Manifest.permission.WRITE_EXTERNAL_STORAGE);
                   // When permission is missing, the photo is set later from
                   // onRequestPermissionsResult rather than here.
                   if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                       if (shouldShowRequestPermissionRationale(
                               Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                           final String message = getString(
                                   R.string.file_save_permission_request);
                           // One listener serves both buttons, but only the positive button
                           // requests permission; cancel just closes the dialog, so no wallpaper
                           // is set.
                           final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   switch (which){
                                   case DialogInterface.BUTTON_POSITIVE:
                                       Gallery32790.this.requestPermissions(
                                               new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                               permissionRequestCode);
                                       break;
                                   }
                               }
                           };
                           new android.support.v7.app.AlertDialog.Builder(this)
                                   .setMessage(message)
                                   .setPositiveButton(android.R.string.ok, listener)
                                   .setNegativeButton(android.R.string.cancel, listener)
                                   .create()
                                   .show();
                       } else {
                           // The literal 2 matches permissionRequestCode and the case in
                           // onRequestPermissionsResult.
                           requestPermissions(
                                   new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                       }
                   } else {
                       setAsWallpaper(pendingItemPosition);
                   }
               }
               // Returns true even when wallpaper is disabled, so the event is marked handled and
               // not passed on.
               return true;
           case 2:
               return true;
           case 3:
               if (shareEnabled) {
                   // sharePhoto returns null when sharing is off or the photo entry is empty, so
                   // nothing starts then.
                   Intent shareIntent = sharePhoto(selectedIndex);
                   if (shareIntent != null) {
                       startActivity(shareIntent);
                   }
               }
               return true;
           default:
               return super.onContextItemSelected(item);
           }
       }
    }

    /***
      * Sets the photo as wallpaper. On older devices the asset is streamed
      * straight to the WallpaperManager; otherwise it is copied to external
      * storage and offered through a "set as" chooser, with the direct route
      * as fallback when no activity can handle the chooser.
      * @param position of photo to set as wallpaper
      */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // The chooser route runs on Gingerbread and later, or when WallpaperHelper reports chooser
        // support; only other devices take the direct stream in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
            if (wallpaperEnabled) {
                String assetName = getPhotoPath(position);
                if (assetName != "") {
                    // Copies the asset to public storage first, because the chooser needs a
                    // media-store entry rather than an asset path; passing true names the copy
                    // wallpaper plus the asset's extension.
                    Uri uri = prepareWallpaperFile(position, wallpaperEnabled);
                    File newFile = new File(uri.getPath());

                    String fPathName = newFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    Uri imageUri = null;
                    // Looks up an existing media-store row by absolute file path, so that a file
                    // the scanner has already indexed is reused instead of inserted twice.
                    Cursor imageCursor = cr.query(
                         MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                         new String[] {MediaStore.Images.Media._ID},
                         MediaStore.Images.Media.DATA+"=? ",
                         new String[] {fPathName}, null);
                    // A matching row gives a content URI built from its _ID; failing that, a row
                    // is inserted only when the copy exists on disk, so a failed copy leaves
                    // imageUri null and nothing is launched.
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (newFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fPathName);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both branches before any activity is started.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA with an image type is what set-as handlers such as
                        // wallpaper pickers answer; the read and write grants let the chosen app
                        // open the content URI.
                        Intent attachment = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachment.setDataAndType(imageUri, "image/*");
                        attachment.putExtra("mimeType", "image/*");
                        attachment.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent =
                            Intent.createChooser(attachment, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser's target start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // When no app answers the chooser, WallpaperHelper's own fallback is
                            // tried first, and only without one is the asset streamed directly.
                            if (WallpaperHelper.hasFallbackHandler()) {
                                WallpaperHelper.launchFallback(this);
                                return;
                            }
                            try {
                                if (assetName != "") {
                                    try {
                                        // The flag is raised before setStream so that the change
                                        // broadcast, which may arrive at any time after, finds it
                                        // set.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetName);
                                        WallpaperManager wManager =
                                                WallpaperManager.getInstance(this);
                                        try {
                                            wManager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        // Lowered again on failure, so that a later unrelated
                                        // wallpaper change does not show the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                // fallback failed as well; nothing more to try
                            }
                        }
                    }
                }
            }
        } else {
            // Direct route: the asset stream goes straight into WallpaperManager with no copy on
            // disk and no media-store entry.
            if (wallpaperEnabled) {
                String assetName = getPhotoPath(position);
                if (assetName != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetName);
                        WallpaperManager wManager =
                                WallpaperManager.getInstance(this);
                        try {
                            wManager.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Same reset and failure toast as in the fallback inside the chooser
                        // route.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /***
     * Copies the photo asset into the public pictures folder under a name
     * that does not exist yet and returns the file URI of the copy.
     * Returns null when the position has no photo.
     */
    private Uri prepareWallpaperFile(int position, boolean wallpaperEnabled) {
       // The result is null when the position's entry is empty; otherwise it is the file URI of
       // the copy, or the parsed asset path if no target name was made.
       Uri uri = null;
       String assetName = getPhotoPath(position);
       if (assetName != "") {
            uri = Uri.parse(assetName);
            if (uri != null) {
                // The last path segment of the asset path is the file name, for example beach.png,
                // and the extension is cut at its last dot.
                String remoteFileName =uri.getLastPathSegment();
                String ext = remoteFileName.substring(
                        remoteFileName.lastIndexOf("."));
                String baseName;
    
                // With wallpaperEnabled the base name is always wallpaper, so beach.png becomes
                // wallpaper.png; without it, the whole segment including its extension is used as
                // the base name.
                if (wallpaperEnabled) {
                    if (remoteFileName == null || "".equals(remoteFileName)) {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = remoteFileName.substring(
                                remoteFileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else {
                    if (remoteFileName == null || "".equals(remoteFileName)) {
                        baseName = "image";
                        ext = ".jpg";
                    } else {
                        ext = remoteFileName.substring(
                                remoteFileName.lastIndexOf("."));
                        baseName = remoteFileName;
                    }
                }
                File newFile = null;
                File rootFolder = null;
    
                // Froyo and later use the platform's public Pictures directory; older devices
                // build the same Pictures path under the storage root by hand.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    rootFolder = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator
                                    + "Lock Screen Wallpapers");
                else
                    rootFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Lock Screen Wallpapers");	       
    
                if (!rootFolder.exists()) {
                    // The result is ignored; if the folder cannot be created, the copy below fails
                    // with an IOException that is logged.
                    rootFolder.mkdirs();
                }
                String newUri = rootFolder.getAbsolutePath();
    
                if (newUri != null) {
                    // For example, if wallpaper.png already exists here, this yields a file URI
                    // ending in wallpaper1.png.
                    newUri = uniqueFileUri(newUri, baseName, ext);
                }

                if (newUri != null) {
                    uri = Uri.parse(newUri);
    
                    if (uri != null) {
                        newFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
    
                // The copy is attempted only when a target path was produced; on failure a partial
                // copy is deleted, and the URI is still returned for a file that is missing.
                if (newFile != null) {
                    try {
                        // openFd exposes the asset as a descriptor that copyAsset reads; on
                        // success the scan broadcast adds the file to the media store that
                        // setAsWallpaper then queries.
                        copyAsset(getResources().getAssets().openFd(assetName), newFile);
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        newFile.delete();
                    }
                }
            }
        }
        return uri;
    }

    /***
     * Returns a file:// URI string for a file name that does not exist yet
     * in the given directory.
     */
     private static String uniqueFileUri(String rootDir, String baseName, String extension) {
         // Tries baseName plus extension, then baseName1, baseName2 and so on until a name is
         // free; with wallpaper and .jpg, the candidates are wallpaper.jpg, wallpaper1.jpg and so
         // on.
         int i=0;
         String fileName = baseName + extension;
         File file = new File(rootDir, fileName);

         while (file.exists()) {
             i++;
             fileName = baseName + i + extension;
             file = new File(rootDir, fileName);
         }

         // The file scheme lets the caller parse the string and take getPath to get the plain path
         // back.
         return  "file://" + rootDir + File.separator + fileName;
     }

     /***
      * Copies the bytes of the asset into the given file.
      * @throws IOException
      */
     private static void copyAsset(AssetFileDescriptor assetFile, File out) throws IOException {
         InputStream in = null;
         OutputStream os = null;
         try {
             // Copies in 8 KB chunks until read signals end of stream with -1.
             byte[] buf = new byte[8192];
             in = new BufferedInputStream(assetFile.createInputStream());

             os = new BufferedOutputStream(new FileOutputStream(out));

             int len;
             while ((len = in.read(buf)) != -1) {
                 os.write(buf, 0, len);
             }
         } catch (IOException e) {
             e.printStackTrace();
             // Logged and rethrown, so the caller sees the failure and can delete the partial
             // file.
             throw e;
         } finally {
             // Both streams are closed even after an error; a close failure is also rethrown.
             try {
                 if (in != null) {
                     in.close();
                 }
                 if (os != null) {
                     os.close();
                 }
             } catch (IOException e) {
                 e.printStackTrace();
                 throw e;
             }
         }
     }

    /***
     * Check for Intent != null when calling this function.
     * 
     * @param position of photo to share
     * @return a share intent or null
     */
    private Intent sharePhoto(int position) {
        // Returns a chooser that wraps an ACTION_SEND intent, or null when sharing is off or the
        // position has no photo.
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String mimeType = "image/jpeg";
            shareIntent.setType(mimeType);
            String assetName = getPhotoPath(position);
            if (assetName != "") {
                // The stream is a content URI whose authority is this app's FileAssetProvider,
                // followed by the asset path; the receiving app reads the photo through that
                // provider.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev230101.app324646.provider.FileAssetProvider/"
                                + assetName));
                return Intent.createChooser(
                        shareIntent,
                        this.getString(R.string.share_using));
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the photo-file array on every call; the position must be within that array, which is
     * indexed in parallel with the adapter's own array.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles =
                getResources()
                        .getStringArray(R.array.Gallery32790_photo_files);
        // An empty entry stands for no photo, and callers check for the empty-string result before
        // using it.
        if (!"".equals(photoFiles[position])) {
            return "Gallery32790/gallery_324646_230101_32790/" + photoFiles[position];
        }
        return "";
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail screen is loaded by class name, so when the class is absent the tap does
            // nothing instead of failing.
            Class detailActivityClass =
                    Class.forName("com.mivorio.dev230101.app324646.Gallery32790_Content");
            Intent intent = new Intent(this, detailActivityClass);

            // CLEAR_TOP drops any activities above an existing detail instance; index_position
            // tells that screen which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
               // no detail activity to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery32790_activity_title);

    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the current theme matches material.
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on create and unregistered in onDestroy, so the receiver lives for this
        // activity's whole lifetime.
        registerReceiver(wallpaperReceiver, filter);

        if (configId == -1) {
            configId = AppConfig.getConfigId(this);
        }

        setToolbarTitle(R.string.Gallery32790_activity_title);
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (recyclerView != null) {
            Display display =  ((WindowManager) getSystemService(
                    WINDOW_SERVICE)).getDefaultDisplay();
            
            // The thumbnail aims at a third of the shorter side, and the column count is rounded
            // up before the size is spread to fill the width exactly. For example, on 1920 by
            // 1080: min(640, 360) is 360, 1920/360 is 5, which is below 5.33, so 6 columns of
            // 1920/6 = 320 pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount = spanCount + 1;
            }
            thumbnailSize = display.getWidth() / spanCount;
            
            // A fixed size is possible because the item count comes from a resource array and does
            // not change while shown.
            recyclerView.setHasFixedSize(true);
            // layoutType is 1 here, so the grid with the computed span count is used; 0 or any
            // other value gives a one-column list.
            switch (layoutType) {
                case 0: {
                        layoutManager = new LinearLayoutManager(this);
                        break;
                    }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default:  {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The content ad is placed here, and onDelayedAdLoad places it again once a delayed ad
        // load is signalled.
        AdHelper.showContentAd(this,
            (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.showContentAd(this,
                (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String permissions[], final int[] grantResults) {
        switch (requestCode) {
        case 2: {
            // An empty result array means the request was interrupted, which is treated like a
            // denial; only a grant sets the remembered position.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pendingItemPosition);
            }
            return;
        }            
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Called by the base activity to inflate this screen's layout, which holds the recycler
        // and the ad container.
        setContentView(R.layout.photo_index_main);
    }

     private final class WallpaperChangeReceiver 
                extends BroadcastReceiver {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // A toast appears only when this activity started a direct set; changes made by
                // other apps, or through the chooser route, leave the flag untouched.
                if (wallpaperPending) {
                    Toast.makeText(context, R.string.wallpaper_set_successfully,
                            Toast.LENGTH_LONG).show();
                    wallpaperPending = false;
                }
            }
        }
    
     /**
      * Adapter for the index items. 
      */
     public static final class ThumbnailAdapter
                    extends RecyclerView.Adapter {
             private ThumbnailLoader thumbnailLoader = null;
             private final LayoutInflater inflater;
             String [] photoFiles;
             Resources resources;
             /**
              * Thumbnails come from this index array, while actions use the photo-files array;
              * both are read at the same position.
              */
             int photoArrayRes = R.array.Gallery32790_photo_index_files;
             private int thumbSize;
             private OnItemClickListener itemListener;
             
            /**
              * Create a new adapter for the grid index.
              */
            public ThumbnailAdapter(Context contextArg, int thumbSizeArg, OnItemClickListener theItemListener) {
                inflater = LayoutInflater.from(contextArg);
                thumbnailLoader = ThumbnailLoader.getInstance(contextArg);
                resources = contextArg.getResources();
                photoFiles =
                        resources.getStringArray(photoArrayRes);

                thumbSize = thumbSizeArg;
                itemListener = theItemListener;
            }
      
            @Override
            public final void onBindViewHolder(RecyclerView.ViewHolder theHolder, int position) {
                ThumbnailViewHolder holder = (ThumbnailViewHolder) theHolder;
                if (holder != null  && holder.thumbnail != null ) {
                    // Builds the same asset folder path as getPhotoPath, but with no empty-entry
                    // check.
                    String assetName = "Gallery32790/gallery_324646_230101_32790/" + photoFiles[position];
                    // Get the image from asset
                    ThumbnailCallback callback =
                        new ThumbnailCallback(holder.thumbnail, assetName);
                    // The tag marks which asset this view is waiting for, since recycled views can
                    // be rebound before a load finishes.
                    holder.thumbnail.setTag(assetName);
    
                    BitmapDrawable thumbnail =
                        thumbnailLoader.loadThumbnail(assetName, callback);
    
                    // A drawable returned at once is shown immediately and the tag is cleared; on
                    // null the view keeps its tag and the callback has the view and name.
                    if (thumbnail != null) {
                        holder.thumbnail.setImageDrawable(thumbnail);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
            
            @Override
            public final int getItemCount() {
                // The count is the length of the index array, not of the photo-files array.
                return photoFiles.length;
            }

            public static final class ThumbnailViewHolder
                extends RecyclerView.ViewHolder 
                implements View.OnClickListener, View.OnCreateContextMenuListener {

                ImageView thumbnail = null;
                private OnItemClickListener listener;


                public ThumbnailViewHolder(View itemView,
                                 int thumbSize, OnItemClickListener itemListener) {
                    super(itemView);
                    listener = itemListener;
                    itemView.setOnClickListener(this);
                    // The long-press menu is registered only when at least one of its two entries
                    // would be added.
                    if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                    }
                    thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                    if (thumbnail != null) {
                        // Forces every cell to a square of the size computed in onCreate.
                        thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                                thumbSize, thumbSize));
                    }
                }

                @Override
                public final void onClick(View v) {
                    // Passes the current adapter position to the activity's onItemClick.
                    if (listener != null)
                        listener.onItemClick(getAdapterPosition());
                }

                @Override
                public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    int selectedIndex = getAdapterPosition();
                    menu.setHeaderTitle(R.string.photo_context_menu_title);
                    if (wallpaperEnabled) {
                        // The group ids 1 and 3 and the position as item id are what
                        // onContextItemSelected switches on.
                        menu.add(1, selectedIndex, 0, R.string.photo_context_menu_wallpaper);
                    }
                    if (shareEnabled) {
                        menu.add(3, selectedIndex, 0, R.string.photo_context_menu_share);
                    }
                }
            }

            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.index_grid_entry, viewGroup, false);
                return new ThumbnailViewHolder(view, thumbSize, itemListener);
            }
        }
}
