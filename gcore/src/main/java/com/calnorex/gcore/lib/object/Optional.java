package com.calnorex.gcore.lib.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value that may be absent (null is absent), with shortcuts for the usual fallbacks. Can be subclassed for typed
 * fallbacks.
 */
public class Optional<T> {

	/**
	 * Shared by every empty optional whatever its type; it holds no value, so the unchecked casts
	 * below can't give a wrongly typed one.
	 */
	private static final Optional<?> EMPTY = new Optional<>(null);

	protected final T value;

	/**
	 * Protected for subclasses; from outside, of() maps null to the shared empty instance.
	 */
	protected Optional(T value) {
		this.value = value;
	}

	/**
	 * An optional of the value; a null value gives an empty optional.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Optional<T> of(T value) {
		return value == null ? (Optional<T>) EMPTY : new Optional<>(value);
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> empty() {
		return (Optional<T>) EMPTY;
	}

	// ----- state
	public boolean isPresent() {
		return value != null;
	}

	/**
	 * The value; throws if absent.
	 */
	public T get() {
		if (value == null) throw new NoSuchElementException("no value present");
		return value;
	}

	// ----- fallbacks
	public T orElse(T other) {
		return value != null ? value : other;
	}

	/**
	 * The value if present, else the first non-null value given by the suppliers, in order.
	 * (The suppliers are variadic so that orElse(null) stays the value version: a variadic method only applies after
	 * the fixed ones.)
	 */
	@SafeVarargs
	public final T orElse(Supplier<? extends T> supplier, Supplier<? extends T>... moreSuppliers) {
		if (value != null) return value;
		// If every supplier gives null, null is returned.
		T other = supplier.get();
		for (int i = 0; other == null && i < moreSuppliers.length; ++i) {
			other = moreSuppliers[i].get();
		}
		return other;
	}

	public T orNull() {
		return value;
	}

	/**
	 * This optional if present, else the other one.
	 */
	public Optional<T> orElseOptional(Optional<T> other) {
		// Returns this instance itself, not a copy.
		return value != null ? this : other;
	}

	/**
	 * The value (a list), or a new empty list if absent.
	 */
	@SuppressWarnings("unchecked")
	public T orEmptyList() {
		// The cast is unchecked: a mismatch only fails where the caller uses the result as T.
		return value != null ? value : (T) new ArrayList<>();
	}

	/**
	 * The value (a map), or a new empty map if absent.
	 */
	@SuppressWarnings("unchecked")
	public T orEmptyMap() {
		// A new map on each call, so adding to it doesn't change this optional.
		return value != null ? value : (T) new HashMap<>();
	}

	/**
	 * Runs the action if the value is absent.
	 */
	public void orDo(Runnable action) {
		if (value == null) {
			action.run();
		}
	}

	/**
	 * True if the value is a collection that contains the element.
	 */
	public boolean listContains(Object element) {
		return value instanceof java.util.Collection && ((java.util.Collection<?>) value).contains(element);
	}

	// ----- if present
	/**
	 * Runs the consumer with the value if present; returns this optional, so that orDo can follow.
	 */
	public Optional<T> ifPresentDo(Consumer<? super T> consumer) {
		if (value != null) {
			consumer.accept(value);
		}
		return this;
	}

	public <R> Optional<R> ifPresentMap(Function<? super T, ? extends R> mapper) {
		// A mapper returning null gives empty, since of() maps null to empty.
		return value != null ? of(mapper.apply(value)) : empty();
	}

	public <R> Optional<R> ifPresentMapOptional(Function<? super T, Optional<R>> mapper) {
		if (value == null) return empty();
		Optional<R> result = mapper.apply(value);
		// A null result from the mapper is treated as empty.
		return result == null ? empty() : result;
	}

	/**
	 * The value cast to the class, or empty if absent or not an instance of it.
	 */
	public <R> Optional<R> ifPresentMapCastOrNull(Class<R> type) {
		// isInstance is false for null, so an absent value gives empty.
		return type.isInstance(value) ? of(type.cast(value)) : empty();
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Any two empty optionals are equal, including subclass instances; the runtime class isn't
		// compared.
		return obj instanceof Optional && java.util.Objects.equals(value, ((Optional<?>) obj).value);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value == null ? "Optional.empty" : "Optional[" + value + "]";
	}

}
