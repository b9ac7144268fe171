/*
 * Stroke widths for small, middle and large pens and erasers; the middle and large pens share the
 * same value, 15.
 */
package com.selvomex.bbcommunity.ui.views.brushwork;

public class CommonDef {
	public static final int SMALL_PEN_WIDTH = 5;
	public static final int MIDDLE_PEN_WIDTH = 15;
	public static final int LARGE_PEN_WIDTH = 15;
	
	public static final int SMALL_ERASER_WIDTH = 5;
	public static final int MIDDLE_ERASER_WIDTH = 15;
	public static final int LARGE_ERASER_WIDTH = 20;
}
