package com.selvomex.bbcommunity.album;

import com.selvomex.bbcommunity.model.BitmapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photos picked in ImageGridActivity until the screen that opened the picker reads
 * them; kept in picking order.
 */
public class Bimp {

	/**
	 * Most photos that may be held at once.
	 */
	public static final int MAX = 9;

	/**
	 * Static, so the picks outlive the picker activity and stay until reset; every screen in the
	 * process shares them.
	 */
	private static final List<BitmapModel> selectedBitmaps = new ArrayList<BitmapModel>();

	/**
	 * A copy of the photos held, in picking order.
	 */
	public static List<BitmapModel> getSelectedBitmaps() {
		return new ArrayList<BitmapModel>(selectedBitmaps);
	}

	/**
	 * Callers keep the count at or under MAX: ImageGridActivity caps each picking at MAX minus
	 * size().
	 */
	static void add(BitmapModel bitmap) {
		selectedBitmaps.add(bitmap);
	}

	static int size() {
		return selectedBitmaps.size();
	}

	/**
	 * Drops the photo at position; a position past the held photos changes nothing.
	 */
	public static void remove(int position) {
		if (position >= 0 && position < selectedBitmaps.size()) {
			selectedBitmaps.remove(position);
		}
	}

	public static void reset() {
		selectedBitmaps.clear();
	}
}
