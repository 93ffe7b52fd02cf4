package com.mivorio.dev230101.app324646;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager. activeView is the page view being worked on; a page change clears it.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Null until a page is worked on and again after a page change, so readers must check for
     * null.
     */
    public View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
