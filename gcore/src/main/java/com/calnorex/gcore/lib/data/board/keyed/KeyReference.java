package com.calnorex.gcore.lib.data.board.keyed;

import java.util.Objects;

/**
 * A reference to one key of a keyed board; two references are equal when their keys are.
 */
public final class KeyReference<K> {

	/**
	 * May be null; equals and hashCode accept it.
	 */
	private final K key;

	public KeyReference(K key) {
		this.key = key;
	}

	public static <K> KeyReference<K> of(K key) {
		return new KeyReference<>(key);
	}

	public K getKey() {
		return key;
	}

	@Override
	public boolean equals(Object obj) {
		// The type argument isn't compared, so references of different K with equal keys are
		// equal.
		return obj instanceof KeyReference && Objects.equals(key, ((KeyReference<?>) obj).key);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}

	@Override
	public String toString() {
		return String.valueOf(key);
	}

}
