/*
 * Converts a spacing given in dp to whole pixels once, when the object is built, and gives every
 * grid item that many pixels on all four sides.
 */
package com.mivorio.dev230101.app324646;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * Gives each tile of a grid the same spacing on every side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The cast drops any fraction: 3 dp at density 1.5 is 4.5 pixels, which is kept as 4.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
