/*
 * Callback for a selected category; UnPayFragment reloads its first order page.
 */
package com.selvomex.bbcommunity.ui.listener;

public interface CallbacksListener {
  public void onSelectedCategory(Integer category);
}
