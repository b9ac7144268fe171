/*
 * Callback for a click on a whole list item, with its position.
 */
package com.selvomex.bbcommunity.ui.views.bgapull;

import android.view.View;

/**
 * 描述：item点击事件
 */
public interface BGAOnRVItemClickListener {
    void onRVItemClick(View clickedView,int position);
}
