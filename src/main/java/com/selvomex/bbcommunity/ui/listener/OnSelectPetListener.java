/*
 * Callback that hands over the selected PetInfoModel to its listener.
 */
package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.PetInfoModel;

public interface OnSelectPetListener {
	public void onSelectPet(PetInfoModel model);
}
