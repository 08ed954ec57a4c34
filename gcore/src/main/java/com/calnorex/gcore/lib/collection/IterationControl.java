package com.calnorex.gcore.lib.collection;

import java.util.Iterator;
import java.util.function.BiConsumer;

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
	 * Gives each element to the consumer with a control over the iterator, until the consumer stops the iteration.
	 */
	public static <T> void iterate(Iterator<T> iterator, BiConsumer<T, IterationControl> consumer) {
		IterationControl control = new IterationControl(iterator);
		// The stop flag is checked before each next element, so the current call always finishes.
		while (!control.isStopped() && iterator.hasNext()) {
			consumer.accept(iterator.next(), control);
		}
	}

	/**
	 * Removes the current element from the iterated collection.
	 */
	public void remove() {
		// Follows the iterator's rules: at most once per element, and only if the collection
		// supports removal.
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
