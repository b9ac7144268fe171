/*
 * Stands in for the Pgyer feedback screen (com.pgyersdk.activity.FeedbackActivity), which can't be
 * had here. Instead it is an empty screen that nothing opens; its bar setting is ignored.
 */
package com.pgyersdk.activity;

import android.app.Activity;

public class FeedbackActivity extends Activity {

    public static void setBarImmersive(boolean immersive) {
    }
}
