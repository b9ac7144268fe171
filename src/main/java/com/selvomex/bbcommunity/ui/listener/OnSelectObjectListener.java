/*
 * Callback that hands over a selected object of any type.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface OnSelectObjectListener {
  public void onSelectedObject(Object object);
}
