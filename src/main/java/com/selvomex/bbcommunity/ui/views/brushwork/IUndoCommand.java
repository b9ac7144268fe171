package com.selvomex.bbcommunity.ui.views.brushwork;

// undo or redo stack must use this object
public interface IUndoCommand {
	/**
	 * Commands kept on the undo or redo stacks.
	 */
	public abstract boolean canUndo();
	public abstract boolean canRedo();
	public abstract void redo();
	public abstract void undo();
	/**
	 * Called when the command is dropped from the undo or redo stack.
	 */
	public abstract void onDeleteFromUndoStack();
	public abstract void onDeleteFromRedoStack();
}
