package com.selvomex.bbcommunity.album;

import com.selvomex.bbcommunity.album2.MultiImageSelectorActivity;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.utils.ImageUtils;

import java.util.ArrayList;

/**
 * Multi-pick of the photo dialog: the same photo grid without the camera cell. The picked photos
 * are put into Bimp, up to Bimp.MAX in all, where the opening screen reads them.
 */
public class ImageGridActivity extends MultiImageSelectorActivity {

	@Override
	protected int getMaxCount() {
		// Room left under Bimp.MAX: with 4 photos already held, the user may pick 5 more.
		return Bimp.MAX - Bimp.size();
	}

	@Override
	protected boolean isShowCamera() {
		return false;
	}

	@Override
	protected void onSelectDone(ArrayList<String> paths) {
		for (String path : paths) {
			BitmapModel bitmap = ImageUtils.editImage(path);
			// A null from editImage drops that photo; the other paths are still added.
			if (bitmap != null) {
				Bimp.add(bitmap);
			}
		}
		setResult(RESULT_OK);
		finish();
	}
}
