package com.mivorio.dev230101.app324646;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Gallery32790_ContentTest {
    private Gallery32790_Content viewer = Robolectric.buildActivity(Gallery32790_Content.class,
            new Intent(RuntimeEnvironment.getApplication(), Gallery32790_Content.class)
                    .putExtra("index_position", 1)).setup().get();

    private View page(int position) {
        return viewer.pagerAdapter.getCachedItem(position).getView();
    }

    @After
    public void cancelLoads() {
        Idle.cancelLoads();
    }

    @Test
    public void startsOnTheGivenPhotoAndMovesOnASwipe() throws Exception {
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.photo_title)).getText().toString());
        ImageView photo = page(1).findViewById(R.id.photo);
        assertTrue(Idle.until(() -> photo.getDrawable() != null));

        viewer.pager.beginFakeDrag();
        viewer.pager.fakeDragBy(-250);
        viewer.pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
        assertNotNull(page(2).findViewById(R.id.photo));
    }
}
