/*
 * Callback that hands over the selected Servant to its listener.
 */
package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.Servant;

public interface OnSelectServantListener {
  public void onSelectServant(Servant servant);
}
