/*
 * Starts the app in Robolectric as a launcher would, by finding the MAIN/LAUNCHER activity of this
 * package. It then waits for the grid's thumbnails, prints the toolbar title and the state of each
 * tile, and writes a PNG of the window. Native graphics mode makes drawing produce real pixels.
 */
package com.mivorio.dev230101.app324646;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, in Robolectric: the activity that the manifest names as
 * MAIN/LAUNCHER. Prints the toolbar title and whether each tile shows its thumbnail, and writes
 * target/screen.png of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken. An empty match list throws
        // IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        ViewGroup grid = activity.findViewById(R.id.recycler);
        // The result of the wait is ignored, so tiles still loading when the wait ends print as
        // "not shown".
        Host.until(() -> allShown(grid));
        System.out.println("Toolbar: " + activity.getActionBar().getTitle());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Tile " + i + ": " + (thumbnail.getDrawable() != null ? "shown" : "not shown"));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The relative path resolves against the working folder, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static boolean allShown(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid does not count as all shown, so the wait goes on until tiles appear or the
        // polling limit is reached.
        return grid.getChildCount() > 0;
    }
}
