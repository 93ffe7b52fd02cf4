/*
 * Stand-in for the ad service, which is not part of this project: it shows no ad.
 */
package com.mivorio.dev230101.app324646;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdHelper {
    public static void showContentAd(Activity activity, LinearLayout adLayout) {
    }
}
