package com.calnorex.gcore.lib.concurrency;

import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Iterates a snapshot of a guarded collection; remove() gives the current element to the remover, which removes it from
 * the collection.
 */
class SnapshotIterator<T> implements Iterator<T> {

	private final Iterator<T> it;
	private final Consumer<T> remover;
	private T current;
	private boolean removable = false;

	SnapshotIterator(Iterable<T> snapshot, Consumer<T> remover) {
		// Walks the snapshot, so changes made to the collection during iteration don't change what
		// is returned.
		this.it = snapshot.iterator();
		this.remover = remover;
	}

	@Override
	public boolean hasNext() {
		return it.hasNext();
	}

	@Override
	public T next() {
		current = it.next();
		removable = true;
		return current;
	}

	@Override
	public void remove() {
		// Allowed once per next(), as the Iterator contract requires.
		if (!removable) throw new IllegalStateException();
		remover.accept(current);
		removable = false;
	}

}
