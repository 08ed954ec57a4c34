package com.calnorex.gcore.lib.element.struct.container.typable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the types of a kind of typable element, by id (ignoring case). Subclasses register their types from
 * field initializers; integrations register and unregister theirs.
 */
public abstract class TypableElementTypes<T extends TypableElementType<?>> {

	private final Class<T> type;
	/**
	 * Keys are ids upper-cased. Iteration must hold the map's lock, as values() does.
	 */
	private final Map<String, T> types = Collections.synchronizedMap(new LinkedHashMap<>());

	public TypableElementTypes(Class<T> type) {
		this.type = type;
	}

	/** @return the type of an element that doesn't say its type */
	public abstract T defaultValue();

	// ----- get
	public Class<T> getType() {
		return type;
	}

	/** @return the types, in registration order */
	public List<T> values() {
		synchronized (types) {
			return new ArrayList<>(types.values());
		}
	}

	/** @return the type of that id, or null */
	public T safeValueOf(String id) {
		// Upper-cased like the keys in register, so "Item" and "ITEM" find the same type.
		return id == null ? null : types.get(id.toUpperCase());
	}

	/**
	 * @return the type of that id
	 * @throws IllegalArgumentException if there is none
	 */
	public T valueOf(String id) {
		T value = safeValueOf(id);
		if (value == null) {
			throw new IllegalArgumentException("unknown " + type.getSimpleName() + " '" + id + "'");
		}
		return value;
	}

	// ----- set
	/**
	 * Registers a type (replacing the one of the same id).
	 * @return the type
	 */
	public <R extends T> R register(R value) {
		// Ids differing only by case replace each other.
		types.put(value.getId().toUpperCase(), value);
		return value;
	}

	public void unregister(T value) {
		// Removes only if this very instance is still registered, so a type registered since under
		// the same id stays.
		types.remove(value.getId().toUpperCase(), value);
	}

}
