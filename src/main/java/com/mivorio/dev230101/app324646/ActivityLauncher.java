/*
 * Starts the intent's activity through the given activity, adding nothing to the intent.
 */
package com.mivorio.dev230101.app324646;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 */
public class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
