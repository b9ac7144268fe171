package com.selvomex.bbcommunity.ui.views.brushwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent pad laid over an image for drawing with the finger. Stroke type 1 is the pen
 * (colour and size set here), type 2 the eraser, which wipes pen strokes only and lets the
 * image under the pad show again. Each finished stroke is one IUndoCommand on the undo stack;
 * undo moves it to the redo stack, and a new stroke empties the redo stack. The callback hears
 * touch down and up, and onDestroy when the pad leaves its window.
 */
public class SketchPadView extends View {

	/**
	 * Any other value of strokeType draws with the pen; setStrokeSize ignores other types.
	 */
	public static final int STROKE_PEN = 1;
	public static final int STROKE_ERASER = 2;

	private int strokeType = STROKE_PEN;
	private int strokeColor = Color.BLACK;
	private int penSize = CommonDef.MIDDLE_PEN_WIDTH;
	private int eraserSize = CommonDef.MIDDLE_ERASER_WIDTH;

	private ISketchPadCallback callback;
	/** Strokes on the pad, drawn in order. */
	private final List<ISketchPadTool> strokes = new ArrayList<ISketchPadTool>();
	/**
	 * The last element is the top of each stack.
	 */
	private final List<IUndoCommand> undoStack = new ArrayList<IUndoCommand>();
	private final List<IUndoCommand> redoStack = new ArrayList<IUndoCommand>();
	/** The stroke the finger is drawing now, not yet on the undo stack. */
	private ISketchPadTool current;

	public SketchPadView(Context context) {
		super(context);
	}

	public SketchPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SketchPadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCallback(ISketchPadCallback callback) {
		this.callback = callback;
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
	}

	/** Sets the size of one stroke type (STROKE_PEN or STROKE_ERASER). */
	public void setStrokeSize(int size, int type) {
		if (type == STROKE_PEN) {
			penSize = size;
		} else if (type == STROKE_ERASER) {
			eraserSize = size;
		}
	}

	/** Chooses the pen (STROKE_PEN) or the eraser (STROKE_ERASER) for the next strokes. */
	public void setStrokeType(int type) {
		strokeType = type;
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			// Undo takes the newest stroke off the pad. It can come back through redo until a new
			// stroke is drawn.
			IUndoCommand command = undoStack.remove(undoStack.size() - 1);
			command.undo();
			redoStack.add(command);
			invalidate();
		}
	}

	public void redo() {
		if (canRedo()) {
			IUndoCommand command = redoStack.remove(redoStack.size() - 1);
			command.redo();
			undoStack.add(command);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The strokes go on a layer of their own, so the eraser clears them and not what is
		// drawn under the pad.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		for (int i = 0; i < strokes.size(); i++) {
			strokes.get(i).draw(canvas);
		}
		if (current != null) {
			current.draw(canvas);
		}
		canvas.restoreToCount(count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (callback != null) {
				callback.onTouchDown(this, event);
			}
			// Colour and size are read at touch down, so a change during a stroke applies to the
			// next one.
			if (strokeType == STROKE_ERASER) {
				// The colour has no effect here; the CLEAR mode wipes the pen strokes on the
				// layer.
				current = new Stroke(Color.TRANSPARENT, eraserSize, true);
			} else {
				current = new Stroke(strokeColor, penSize, false);
			}
			current.touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				current.touchMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (current != null) {
				current.touchUp(x, y);
				// Stroke sets drawn at touch down, so every finished stroke gets an undo entry.
				if (current.hasDraw()) {
					push(new StrokeCommand(current));
				}
				current = null;
			}
			if (callback != null) {
				callback.onTouchUp(this, event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled stroke is dropped with no undo entry and no onTouchUp.
			current = null;
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (callback != null) {
			// Runs on every detach from a window; this is the callback's only end-of-life signal
			// from the pad.
			callback.onDestroy(this);
		}
	}

	/** Does a new command and puts it on the undo stack; what could be redone is dropped. */
	private void push(IUndoCommand command) {
		// Undone strokes are released first, since they can never return once a new stroke exists.
		for (int i = 0; i < redoStack.size(); i++) {
			redoStack.get(i).onDeleteFromRedoStack();
		}
		redoStack.clear();
		// redo() is what adds the stroke to the pad.
		command.redo();
		undoStack.add(command);
	}

	/** One pen or eraser stroke along the finger's path. */
	private static class Stroke implements ISketchPadTool {

		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		private float lastX, lastY;
		private boolean drawn;

		Stroke(int color, int size, boolean eraser) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(size);
			paint.setColor(color);
			if (eraser) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
		}

		@Override
		public boolean hasDraw() {
			return drawn;
		}

		@Override
		public void cleanAll() {
			path.reset();
			drawn = false;
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawn) {
				canvas.drawPath(path, paint);
			}
		}

		@Override
		public void touchDown(float x, float y) {
			path.reset();
			path.moveTo(x, y);
			lastX = x;
			lastY = y;
			// A tap alone leaves a dot.
			path.lineTo(x, y);
			drawn = true;
		}

		@Override
		public void touchMove(float x, float y) {
			// Smoothed through the midpoints of the touch points.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}

		@Override
		public void touchUp(float x, float y) {
			// Ends the path at the lift point, past the last midpoint.
			path.lineTo(x, y);
		}
	}

	/** Adding one stroke to the pad: redo puts it on, undo takes it off. */
	private class StrokeCommand implements IUndoCommand {

		private final ISketchPadTool stroke;

		StrokeCommand(ISketchPadTool stroke) {
			this.stroke = stroke;
		}

		@Override
		public boolean canUndo() {
			// Whether the stroke is in strokes is the command's whole state. Undo and redo check
			// it, so repeating either one has no effect.
			return strokes.contains(stroke);
		}

		@Override
		public boolean canRedo() {
			return !strokes.contains(stroke);
		}

		@Override
		public void redo() {
			if (canRedo()) {
				strokes.add(stroke);
			}
		}

		@Override
		public void undo() {
			if (canUndo()) {
				// Stroke keeps Object identity, so this removes just this stroke.
				strokes.remove(stroke);
			}
		}

		@Override
		public void onDeleteFromUndoStack() {
			// The stroke stays on the pad; it only can no longer be undone.
		}

		@Override
		public void onDeleteFromRedoStack() {
			// The stroke was undone and cannot come back, so its path is freed.
			stroke.cleanAll();
		}
	}
}
