package com.calnorex.gcore.lib.concurrency;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;
import com.calnorex.gcore.lib.object.Optional;

/**
 * A list guarded by a read-write lock. Iteration goes over a snapshot; removing through the iterator removes from the
 * list.
 */
public class RWArrayList<E> extends AbstractList<E> {

	protected final RWLock lock = new RWLock();
	protected final List<E> list;

	public RWArrayList(int initialCapacity) {
		this.list = new ArrayList<>(initialCapacity);
	}

	/**
	 * The element as stored (the lower-case list overrides this).
	 */
	protected Object element(Object element) {
		// Hook applied on every lookup, insert and removal. A subclass that changes it must map
		// stored and queried elements the same way.
		return element;
	}

	@SuppressWarnings("unchecked")
	private E typed(E element) {
		return (E) element(element);
	}

	// ----- read
	@Override
	public E get(int index) {
		return lock.read(() -> list.get(index));
	}

	@Override
	public int size() {
		return lock.read(list::size);
	}

	@Override
	public boolean isEmpty() {
		return lock.read(list::isEmpty);
	}

	@Override
	public boolean contains(Object o) {
		return lock.read(() -> list.contains(element(o)));
	}

	@Override
	public int indexOf(Object o) {
		return lock.read(() -> list.indexOf(element(o)));
	}

	/**
	 * A plain copy of the content.
	 */
	public List<E> copy() {
		return lock.read(() -> new ArrayList<>(list));
	}

	public Optional<E> findFirst() {
		// Empty when the list is empty.
		return lock.read(() -> Optional.of(list.isEmpty() ? null : list.get(0)));
	}

	/**
	 * The first element that matches the filter.
	 */
	public Optional<E> findFirst(Predicate<? super E> filter) {
		return lock.read(() -> Optional.of(list.stream().filter(filter).findFirst().orElse(null)));
	}

	/**
	 * Iterates a snapshot of the elements, without holding the lock; the control removes the current element from the
	 * list or stops the iteration.
	 */
	public void iterate(BiConsumer<E, IterationControl> consumer) {
		IterationControl.iterate(iterator(), consumer);
	}

	/**
	 * Applies the function to a stream of the elements, under the read lock.
	 */
	public <R> R streamResult(Function<Stream<E>, R> function) {
		// The function runs while the read lock is held, so it must finish the stream inside the
		// call. A stream kept beyond the call reads the list without the lock.
		return lock.read(() -> function.apply(list.stream()));
	}

	@Override
	public void forEach(Consumer<? super E> action) {
		// Runs over a copy, so the action may change the list.
		copy().forEach(action);
	}

	@Override
	public Iterator<E> iterator() {
		// Removal through the iterator goes through remove(Object): it takes out the first equal
		// element still in the list, not the one at a given position.
		return new SnapshotIterator<>(copy(), this::remove);
	}

	// ----- write
	@Override
	public boolean add(E e) {
		return lock.write(() -> list.add(typed(e)));
	}

	@Override
	public void add(int index, E e) {
		lock.write(() -> list.add(index, typed(e)));
	}

	@Override
	public E set(int index, E e) {
		return lock.write(() -> list.set(index, typed(e)));
	}

	@Override
	public E remove(int index) {
		return lock.write(() -> list.remove(index));
	}

	@Override
	public boolean remove(Object o) {
		return lock.write(() -> list.remove(element(o)));
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return lock.write(() -> {
			boolean changed = false;
			for (E e : c) {
				// Added one by one so that each element passes through the element hook.
				changed |= list.add(typed(e));
			}
			return changed;
		});
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter) {
		return lock.write(() -> list.removeIf(filter));
	}

	@Override
	public void clear() {
		lock.write(list::clear);
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Compares a snapshot taken under the read lock; the other list is read without it.
		return obj == this || (obj instanceof List && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return lock.read(list::hashCode);
	}

	@Override
	public String toString() {
		return lock.read(list::toString);
	}

}
