package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.Shop;

/**
 * Callback that hands over the selected Shop to its listener.
 */
public interface SelectShopListener {
  public void onSelectedShop(Shop shop);
}
