package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for Tencent map's map view. It draws no tiles, only a plain background; its
 * TencentMap keeps the markers and the centre. The lifecycle calls have nothing to pause or
 * free.
 */
public class MapView extends View {

	private final TencentMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
		map = new TencentMap();
	}

	public TencentMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
