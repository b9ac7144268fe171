/*
 * Stands in for the JPush push service (cn.jpush.android.api.JPushInterface), which can't be had
 * here. Instead it registers nothing and no push ever arrives; setting an alias reports success to
 * the callback on the main thread, as the service does once it has stored the alias.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private JPushInterface() {
    }

    public static void setAlias(Context context, final String alias,
            final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        // Always reports 0; the service can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
