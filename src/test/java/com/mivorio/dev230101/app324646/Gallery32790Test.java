package com.mivorio.dev230101.app324646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Gallery32790Test {
    private Gallery32790 index = Robolectric.buildActivity(Gallery32790.class).setup().get();
    private GridView grid = index.findViewById(R.id.recycler);

    private ImageView thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @After
    public void cancelLoads() {
        Idle.cancelLoads();
    }

    @Test
    public void showsEveryPhotoAsALoadedThumbnailInFourColumns() throws Exception {
        assertEquals("Gallery", index.getActionBar().getTitle());
        assertEquals(4, grid.getNumColumns());
        assertEquals(4, grid.getChildCount());
        assertTrue(Idle.until(() -> thumbnail(0).getDrawable() != null && thumbnail(3).getDrawable() != null));
        for (int i = 0; i < 4; i++) {
            assertNotNull(thumbnail(i).getDrawable());
        }
        // Decoded through GlideConfiguration, which the manifest registers.
        assertEquals(Bitmap.Config.ARGB_8888,
                ((BitmapDrawable) thumbnail(0).getDrawable()).getBitmap().getConfig());
        assertEquals(80, thumbnail(0).getLayoutParams().width);
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPosition() {
        grid.getChildAt(2).performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery32790_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
