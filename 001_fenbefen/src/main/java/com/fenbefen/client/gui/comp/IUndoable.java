package com.fenbefen.client.gui.comp;

/**
 * This interface should be implented by each component, which is able to undo 
 * most recent operation
 */
public interface IUndoable
	{
	/** Undoes the most recent operation */
	public void undo();
	/**
	 * @return True, if this component is able to undo the operation 
	 */
	public boolean canUndo();
	}
