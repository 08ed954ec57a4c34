package com.calnorex.gcore.lib.collection;

import java.util.Iterator;

/**
 * Given to the consumer of an iteration: removes the current element, or stops the iteration.
 */
public final class IterationControl {

	private final Iterator<?> iterator;
	private boolean stopped = false;

	public IterationControl(Iterator<?> iterator) {
		this.iterator = iterator;
	}

	/**
	 * Removes the current element from the iterated collection.
	 */
	public void remove() {
		iterator.remove();
	}

	/**
	 * Stops the iteration after the current element.
	 */
	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

}
