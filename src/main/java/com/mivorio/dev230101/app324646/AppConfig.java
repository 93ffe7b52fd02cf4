/*
 * Reads the config_id integer from the context's resources each time it is called.
 */
package com.mivorio.dev230101.app324646;

import android.content.Context;

/**
 * The app's build configuration.
 */
public class AppConfig {
    public static int getConfigId(Context context) {
        return context.getResources().getInteger(R.integer.config_id);
    }
}
