package com.fenbefen.client.gui.comp.swing;

import com.fenbefen.client.core.util.NotImplementedException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is responsible for preloading the next tab candidate
 * in an Iterator to be able to determine whether there is actually
 * another element or not.
 * The object stores only one element at a time (a single lookahead).
 */
abstract class PrefetchIterator
		implements
			Iterator {
	/**
	 * Specifies whether the iterator understands it as reverse one, or not (=forward iterator).
	 */
	private final boolean reversed;
	/**
	 * Represents the currently fetched value to return; null means there is no further element.
	 */
	private Object nextValue = null;
	/**
	 * Indicates whether the current entry on nextValue
	 * is already prefetched or not.
	 */
	private boolean prefetched = false;

	protected PrefetchIterator(boolean reversed) {
		this.reversed = reversed;
	}

	protected boolean isReversed() {
		return this.reversed;
	}

	/**
	 * Removal is not supported.
	 */
	public void remove() {
		throw new NotImplementedException();
	}

	public boolean hasNext() {
		// computeNext runs once per element, however often hasNext is called.
		if (!this.prefetched) {
			this.nextValue = computeNext();
			this.prefetched = true;
		}
		// Null from computeNext ends the iteration, so null can never be returned as an element.
		return this.nextValue != null;
	}

	public Object next() {
		if (!this.prefetched) {
			// Calling next without hasNext computes the value directly.
			this.nextValue = computeNext();
		}
		// Reset 'prefetched' so that the next call obtains a new value.
		this.prefetched = false;
		if (this.nextValue == null) {
			// eof
			throw new NoSuchElementException();
		}
		return this.nextValue;
	}

	/**
	 * Must return null when exhausted. It may be called again after that if next was called at the
	 * end.
	 */
	protected abstract Object computeNext();
}
