package com.calnorex.gcore.lib.concurrency;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;
import com.calnorex.gcore.lib.object.Optional;

/**
 * A list guarded by a read-write lock. Iteration goes over a snapshot; removing through the iterator removes from the
 * list.
 */
public class RWArrayList<E> extends AbstractList<E> {

	protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	protected final List<E> list;

	public RWArrayList(int initialCapacity) {
		this.list = new ArrayList<>(initialCapacity);
	}

	/**
	 * The element as stored (the lower-case list overrides this).
	 */
	protected Object element(Object element) {
		return element;
	}

	@SuppressWarnings("unchecked")
	private E typed(E element) {
		return (E) element(element);
	}

	// ----- locking
	protected <R> R read(Supplier<R> action) {
		lock.readLock().lock();
		try {
			return action.get();
		} finally {
			lock.readLock().unlock();
		}
	}

	protected <R> R write(Supplier<R> action) {
		lock.writeLock().lock();
		try {
			return action.get();
		} finally {
			lock.writeLock().unlock();
		}
	}

	// ----- read
	@Override
	public E get(int index) {
		return read(() -> list.get(index));
	}

	@Override
	public int size() {
		return read(list::size);
	}

	@Override
	public boolean isEmpty() {
		return read(list::isEmpty);
	}

	@Override
	public boolean contains(Object o) {
		return read(() -> list.contains(element(o)));
	}

	@Override
	public int indexOf(Object o) {
		return read(() -> list.indexOf(element(o)));
	}

	/**
	 * A plain copy of the content.
	 */
	public List<E> copy() {
		return read(() -> new ArrayList<>(list));
	}

	public Optional<E> findFirst() {
		return read(() -> Optional.of(list.isEmpty() ? null : list.get(0)));
	}

	/**
	 * The first element that matches the filter.
	 */
	public Optional<E> findFirst(Predicate<? super E> filter) {
		return read(() -> Optional.of(list.stream().filter(filter).findFirst().orElse(null)));
	}

	/**
	 * Iterates a snapshot of the elements, without holding the lock; the control removes the current element from the
	 * list or stops the iteration.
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
		return read(() -> function.apply(list.stream()));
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
				RWArrayList.this.remove(current);
				removable = false;
			}
		};
	}

	// ----- write
	@Override
	public boolean add(E e) {
		return write(() -> list.add(typed(e)));
	}

	@Override
	public void add(int index, E e) {
		write(() -> {
			list.add(index, typed(e));
			return null;
		});
	}

	@Override
	public E set(int index, E e) {
		return write(() -> list.set(index, typed(e)));
	}

	@Override
	public E remove(int index) {
		return write(() -> list.remove(index));
	}

	@Override
	public boolean remove(Object o) {
		return write(() -> list.remove(element(o)));
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return write(() -> {
			boolean changed = false;
			for (E e : c) {
				changed |= list.add(typed(e));
			}
			return changed;
		});
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter) {
		return write(() -> list.removeIf(filter));
	}

	@Override
	public void clear() {
		write(() -> {
			list.clear();
			return null;
		});
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		return obj == this || (obj instanceof List && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return read(list::hashCode);
	}

	@Override
	public String toString() {
		return read(list::toString);
	}

}
