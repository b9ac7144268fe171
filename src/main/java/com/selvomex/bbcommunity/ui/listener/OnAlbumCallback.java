/*
 * Callbacks that deliver one finished BitmapModel, or a list of them.
 */
package com.selvomex.bbcommunity.ui.listener;

import com.selvomex.bbcommunity.model.BitmapModel;

import java.util.List;

public interface OnAlbumCallback {
	public void onPhotoDone(BitmapModel model);
	public void onPhotoDone(List<BitmapModel> models);
}
