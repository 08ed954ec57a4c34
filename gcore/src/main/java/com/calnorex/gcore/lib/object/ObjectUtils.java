package com.calnorex.gcore.lib.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The parsing helpers return null instead of throwing on a bad name or text.
 */
public final class ObjectUtils {

	private ObjectUtils() {
	}

	// ----- types
	/**
	 * True if the object is an instance of the type, or is a class that extends the type.
	 */
	public static boolean instanceOf(Object object, Class<?> type) {
		// The second test lets a Class object stand for its instances: instanceOf(String.class,
		// CharSequence.class) is true.
		return type.isInstance(object) || (object instanceof Class && type.isAssignableFrom((Class<?>) object));
	}

	/**
	 * False when no types are given.
	 */
	public static boolean instanceOfOne(Object object, Class<?>... types) {
		for (Class<?> type : types) {
			if (instanceOf(object, type)) return true;
		}
		return false;
	}

	public static boolean instanceOfOne(Object object, Collection<? extends Class<?>> types) {
		for (Class<?> type : types) {
			if (instanceOf(object, type)) return true;
		}
		return false;
	}

	/**
	 * The object cast to the type, or null if it isn't an instance of it.
	 */
	public static <T> T castOrNull(Object object, Class<T> type) {
		return type.isInstance(object) ? type.cast(object) : null;
	}

	/**
	 * Gives the object cast to the type to the consumer, if it's an instance of it.
	 */
	public static <T> void ifCanBeCasted(Object object, Class<T> type, Consumer<T> consumer) {
		if (type.isInstance(object)) {
			consumer.accept(type.cast(object));
		}
	}

	/**
	 * For equals methods: true if the object is an instance of the type that matches the predicate.
	 */
	public static <T> boolean equals(Object object, Class<T> type, Predicate<T> predicate) {
		return type.isInstance(object) && predicate.test(type.cast(object));
	}

	/**
	 * The class of that name, or null if it doesn't exist (e.g. on another server version).
	 */
	public static Class<?> safeClass(String name) {
		try {
			return Class.forName(name);
		} catch (Throwable ignored) {
			return null;
		}
	}

	// ----- parsing
	/**
	 * The enum constant of that name (or of that name in upper case), or null if there's none.
	 */
	public static <E extends Enum<E>> E safeValueOf(String name, Class<E> type) {
		if (name == null) return null;
		// Exact match first, so when two constants differ only in case the exact one wins.
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equals(name)) return constant;
		}
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equalsIgnoreCase(name)) return constant;
		}
		return null;
	}

	/**
	 * The enum constants of those names; unknown names are left out.
	 */
	public static <E extends Enum<E>> List<E> safeValuesOf(Collection<String> names, Class<E> type) {
		List<E> values = new ArrayList<>();
		for (String name : names) {
			// Unknown and null names are skipped, so the list can be shorter than the input;
			// duplicates are kept.
			E value = safeValueOf(name, type);
			if (value != null) values.add(value);
		}
		return values;
	}

	public static <E extends Enum<E>> Set<E> safeValuesSetOf(Collection<String> names, Class<E> type) {
		// Keeps the first-seen order and drops duplicates.
		return new LinkedHashSet<>(safeValuesOf(names, type));
	}

	/**
	 * The UUID of that text, or null if it isn't one.
	 */
	public static UUID uuidOrNull(String string) {
		// UUID.fromString throws NullPointerException on null, which the catch below wouldn't
		// handle.
		if (string == null) return null;
		try {
			return UUID.fromString(string);
		} catch (IllegalArgumentException exception) {
			return null;
		}
	}

}
