package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.NotImplementedException;
import com.fenbefen.client.gui.comp.ITabbable;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates fields */
abstract class TabbableIterator implements Iterator<ITabbable> {

	/** Tells the direction of iteration */
	private final boolean forward;

	/** The cached item to be returned next */
	private ITabbable nextItem = null;

	/** Tells if the nextItem value was already cached, or no */
	private boolean prefetched = false;

	protected TabbableIterator(boolean forward) {
		this.forward = forward;
	}
	
	protected boolean isForward() {
		return forward;
	}

	public void remove() {
		throw new NotImplementedException();
	}

	/**
	 * Computes at most one item until next() consumes it, so repeated calls do not advance.
	 */
	public boolean hasNext() {

		if (! prefetched) {
			nextItem = computeNext();
			prefetched = true;
		}
		return nextItem != null;
	}

	public ITabbable next() {

		// Without a prior hasNext the item is computed here; clearing prefetched makes the
		// following call compute a new one.
		if (! prefetched) {
			nextItem = computeNext();
		}
		prefetched = false;
		if (nextItem != null) {
			return nextItem;
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Returns null to signal that no items are left.
	 */
	protected abstract ITabbable computeNext();
}
