/*
 * Callback for a long press on a list item. The boolean result is returned to the caller.
 */
package com.selvomex.bbcommunity.ui.views.bgapull;

import android.view.View;

/**
 * 描述：item长按事件
 */
public interface BGAOnRVItemLongClickListener {
    boolean onRVItemLongClick(View clickedView, int position);
}
