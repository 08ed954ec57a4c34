package com.calnorex.gcore.lib.object;

import java.util.Arrays;
import java.util.List;

/**
 * Loose parameters, looked up by their type.
 */
public class Params {

	private final List<Object> values;

	private Params(List<Object> values) {
		this.values = values;
	}

	/**
	 * Null values never match a type, since isInstance is false for null.
	 */
	public static Params of(Object... values) {
		return new Params(Arrays.asList(values));
	}

	/**
	 * The first parameter of the type; throws if there's none.
	 */
	public <T> T getMandatory(Class<T> type) {
		return getMandatory(type, 0);
	}

	/**
	 * The parameter of the type at the index among the parameters of that type (0 for the first); throws if there's
	 * none.
	 */
	public <T> T getMandatory(Class<T> type, int index) {
		int found = 0;
		for (Object value : values) {
			// found only counts values of the type; e.g. index 1 of String in (1, "a", 2, "b") is
			// "b".
			if (type.isInstance(value) && found++ == index) {
				return type.cast(value);
			}
		}
		throw new IllegalArgumentException("missing parameter " + type.getSimpleName() + " #" + index);
	}

	/**
	 * The first parameter of the type, or the default if there's none.
	 */
	public <T> T getOrDefault(Class<T> type, T defaultValue) {
		for (Object value : values) {
			if (type.isInstance(value)) {
				return type.cast(value);
			}
		}
		return defaultValue;
	}

}
