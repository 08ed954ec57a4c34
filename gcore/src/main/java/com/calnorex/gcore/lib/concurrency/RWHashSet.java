package com.calnorex.gcore.lib.concurrency;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;

/**
 * A set guarded by a read-write lock. Iteration goes over a snapshot; removing through the iterator removes from the
 * set.
 */
public class RWHashSet<E> extends AbstractSet<E> {

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final Set<E> set;

	public RWHashSet(int initialCapacity) {
		this.set = new HashSet<>(initialCapacity);
	}

	// ----- locking
	private <R> R read(Supplier<R> action) {
		lock.readLock().lock();
		try {
			return action.get();
		} finally {
			lock.readLock().unlock();
		}
	}

	private <R> R write(Supplier<R> action) {
		lock.writeLock().lock();
		try {
			return action.get();
		} finally {
			lock.writeLock().unlock();
		}
	}

	// ----- read
	@Override
	public int size() {
		return read(set::size);
	}

	@Override
	public boolean isEmpty() {
		return read(set::isEmpty);
	}

	@Override
	public boolean contains(Object o) {
		return read(() -> set.contains(o));
	}

	/**
	 * A plain copy of the content.
	 */
	public Set<E> copy() {
		return read(() -> new HashSet<>(set));
	}

	public List<E> copyToList() {
		return read(() -> new ArrayList<>(set));
	}

	/**
	 * Iterates a snapshot of the elements, without holding the lock; the control removes the current element from the
	 * set or stops the iteration.
	 */
	public void iterate(BiConsumer<E, IterationControl> consumer) {
		Iterator<E> iterator = iterator();
		IterationControl control = new IterationControl(iterator);
		while (!control.isStopped() && iterator.hasNext()) {
			consumer.accept(iterator.next(), control);
		}
	}

	/**
	 * Applies the function to a stream of the elements, under the read lock.
	 */
	public <R> R streamResult(Function<Stream<E>, R> function) {
		return read(() -> function.apply(set.stream()));
	}

	@Override
	public void forEach(Consumer<? super E> action) {
		copy().forEach(action);
	}

	@Override
	public Iterator<E> iterator() {
		Iterator<E> it = copy().iterator();
		return new Iterator<E>() {
			private E current;
			private boolean removable;

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public E next() {
				current = it.next();
				removable = true;
				return current;
			}

			@Override
			public void remove() {
				if (!removable) throw new IllegalStateException();
				RWHashSet.this.remove(current);
				removable = false;
			}
		};
	}

	// ----- write
	@Override
	public boolean add(E e) {
		return write(() -> set.add(e));
	}

	@Override
	public boolean remove(Object o) {
		return write(() -> set.remove(o));
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return write(() -> set.addAll(c));
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter) {
		return write(() -> set.removeIf(filter));
	}

	@Override
	public void clear() {
		write(() -> {
			set.clear();
			return null;
		});
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof Set && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return read(set::hashCode);
	}

	@Override
	public String toString() {
		return read(set::toString);
	}

}
