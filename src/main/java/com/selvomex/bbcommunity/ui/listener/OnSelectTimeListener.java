/*
 * Callback that hands over the selected Time value to its listener.
 */
package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.Time;

public interface OnSelectTimeListener {
  public void onSelected(Time time);
}
