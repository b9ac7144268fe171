/*
 * Stands in for the Pgyer shake-to-feedback manager (com.pgyersdk.feedback.PgyFeedbackShakeManager),
 * which can't be had here. Instead it listens to no sensor, so shaking never opens feedback.
 */
package com.pgyersdk.feedback;

import android.app.Activity;

public class PgyFeedbackShakeManager {

    private PgyFeedbackShakeManager() {
    }

    public static void setShakingThreshold(int threshold) {
    }

    public static void register(Activity activity, boolean showDialog) {
    }
}
