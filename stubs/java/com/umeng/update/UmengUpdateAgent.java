/*
 * Stands in for the Umeng update agent (com.umeng.update.UmengUpdateAgent), which can't be had
 * here. Instead it checks nothing and so never finds an update: no dialog shows, as when the
 * installed version is the latest.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateCheckConfig(boolean checkConfig) {
    }

    public static void update(Context context) {
    }
}
