/*
 * A drawing tool takes touch down, move and up coordinates, paints onto a canvas, and can report
 * or clear what it drew.
 */
package com.selvomex.bbcommunity.ui.views.brushwork;

import android.graphics.Canvas;

/*
 *   draw picture tool   
 * */
public interface ISketchPadTool {
	public abstract boolean hasDraw();
	public abstract void cleanAll();	
	public abstract void draw(Canvas canvas);
	public abstract void touchDown(float x, float y);
	public abstract void touchMove(float x, float y);
	public abstract void touchUp(float x, float y);
}
