package com.calnorex.gcore.lib.concurrency;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.collection.IterationControl;

/**
 * A set guarded by a read-write lock. Iteration goes over a snapshot; removing through the iterator removes from the
 * set.
 */
public class RWHashSet<E> extends AbstractSet<E> {

	private final RWLock lock = new RWLock();
	private final Set<E> set;

	public RWHashSet(int initialCapacity) {
		this.set = new HashSet<>(initialCapacity);
	}

	// ----- read
	@Override
	public int size() {
		return lock.read(set::size);
	}

	@Override
	public boolean isEmpty() {
		return lock.read(set::isEmpty);
	}

	@Override
	public boolean contains(Object o) {
		// Unlike the list and the map, elements are stored as given, with no mapping hook.
		return lock.read(() -> set.contains(o));
	}

	/**
	 * A plain copy of the content.
	 */
	public Set<E> copy() {
		return lock.read(() -> new HashSet<>(set));
	}

	public List<E> copyToList() {
		// The order follows the HashSet and is not stable.
		return lock.read(() -> new ArrayList<>(set));
	}

	/**
	 * Iterates a snapshot of the elements, without holding the lock; the control removes the current element from the
	 * set or stops the iteration.
	 */
	public void iterate(BiConsumer<E, IterationControl> consumer) {
		IterationControl.iterate(iterator(), consumer);
	}

	/**
	 * Applies the function to a stream of the elements, under the read lock.
	 */
	public <R> R streamResult(Function<Stream<E>, R> function) {
		// The function runs under the read lock, so consume the stream inside it.
		return lock.read(() -> function.apply(set.stream()));
	}

	@Override
	public void forEach(Consumer<? super E> action) {
		// Runs over a copy, so the action may change the set.
		copy().forEach(action);
	}

	@Override
	public Iterator<E> iterator() {
		// The iterator walks a copy, and its remove() takes that element out of the live set.
		return new SnapshotIterator<>(copy(), this::remove);
	}

	// ----- write
	@Override
	public boolean add(E e) {
		return lock.write(() -> set.add(e));
	}

	@Override
	public boolean remove(Object o) {
		return lock.write(() -> set.remove(o));
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		return lock.write(() -> set.addAll(c));
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter) {
		return lock.write(() -> set.removeIf(filter));
	}

	@Override
	public void clear() {
		lock.write(set::clear);
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Compares a snapshot; the other set is read outside the lock.
		return obj == this || (obj instanceof Set && copy().equals(obj));
	}

	@Override
	public int hashCode() {
		return lock.read(set::hashCode);
	}

	@Override
	public String toString() {
		return lock.read(set::toString);
	}

}
