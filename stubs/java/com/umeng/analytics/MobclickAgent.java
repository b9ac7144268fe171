/*
 * Stands in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), which can't be had
 * here. Instead it counts and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
