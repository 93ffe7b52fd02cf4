/*
 * Stand-in for the support library's GridLayoutManager: the given number of columns of the
 * RecyclerView stand-in.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // There is no check for spanCount below 1, unlike the library, which throws.
        this.spanCount = spanCount;
    }
}
