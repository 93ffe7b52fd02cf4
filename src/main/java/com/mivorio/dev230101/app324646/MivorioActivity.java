package com.mivorio.dev230101.app324646;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.Toolbar;

/**
 * Base of the app's activities. Applies the detail style overrides, sets the subclass's content
 * view and makes its toolbar the action bar, with the Up arrow when the parent can be reached.
 * Up opens the first of the parent classes and finishes this activity.
 */
public abstract class MivorioActivity extends FragmentActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    /**
     * The style laid over the theme of a detail activity.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The override has to reach the theme before super.onCreate and the layout inflate, or the
        // views miss it.
        if (isDetailActivity()) {
            // Passing true makes the override's values win over those the theme already holds.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // With the toolbar enabled, the layout must hold a Toolbar with id toolbar; otherwise
        // there is no action bar to configure.
        setContentView();
        if (isToolbarEnabled()) {
            setActionBar((Toolbar) findViewById(R.id.toolbar));
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the first parent class is used, so an empty array throws here. CLEAR_TOP reuses
            // a parent already in the task and drops what lies above it.
            startActivity(new Intent().setClassName(this, getParentClassNamesArray()[0])
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when ads may load after the screen is shown. There is no ad service here.
     */
    public void onDelayedAdLoad() {
    }

    public static class ThemeHelper {
        /**
         * Whether the app's UI style is the one named.
         */
        public static boolean matchesTheme(Activity activity, String style) {
            // A null style throws, because equals is called on it.
            return style.equals(activity.getString(R.string.ui_style));
        }
    }
}
