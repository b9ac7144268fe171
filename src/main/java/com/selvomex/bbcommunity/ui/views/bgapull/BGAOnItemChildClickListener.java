/*
 * Callback for a click on a child view of a list item, with the item's position.
 */
package com.selvomex.bbcommunity.ui.views.bgapull;

import android.view.View;

/**
 * 描述：item子控件点击事件
 */
public interface BGAOnItemChildClickListener {
    void onItemChildClick(View childView, int position);
}
