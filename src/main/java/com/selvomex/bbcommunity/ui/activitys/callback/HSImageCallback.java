/*
 * Events reported to a host: close with the cached view, a size change, and a double click.
 */
package com.selvomex.bbcommunity.ui.activitys.callback;

import android.view.View;

public interface HSImageCallback {
    /**
     * 关闭模块
     */
    void onHSImageClose(View cacheViews);

    /**
     * 宽或者高发生变化
     */
    void onHSImageSizeChanged();

    /**
     * 双击
     */
    void onHSImageDoubleClick(View cacheViews);
}
