/*
 * Callback for a long press on a child view of a list item. The boolean result is returned to the
 * caller.
 */
package com.selvomex.bbcommunity.ui.views.bgapull;

import android.view.View;

/**
 * 描述：item子控件长按事件
 */
public interface BGAOnItemChildLongClickListener {
    boolean onItemChildLongClick(View childView, int position);
}
