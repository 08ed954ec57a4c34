package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.lib.object.NeedType;

/**
 * Whether an element must be present in its file, and the value it takes when it is optional and absent.
 */
public final class Need {

	private final NeedType type;
	private final Object defaultValue;

	private Need(NeedType type, Object defaultValue) {
		this.type = type;
		this.defaultValue = defaultValue;
	}

	// ----- build
	public static Need required() {
		return new Need(NeedType.REQUIRED, null);
	}

	public static Need optional() {
		return new Need(NeedType.OPTIONAL, null);
	}

	/**
	 * @param defaultValue the parsed value used when the element is absent (null for none)
	 */
	public static Need optional(Object defaultValue) {
		return new Need(NeedType.OPTIONAL, defaultValue);
	}

	// ----- get
	public boolean isRequired() {
		// Anything but REQUIRED counts as optional.
		return type.equals(NeedType.REQUIRED);
	}

	@SuppressWarnings("unchecked")
	public <T> T getDefaultValue() {
		// Unchecked: a default of another type fails with a ClassCastException only where the
		// caller uses it as T.
		return (T) defaultValue;
	}

	@Override
	public String toString() {
		// Example: optional(5) gives "optional (default 5)".
		return type.name().toLowerCase() + (defaultValue != null ? " (default " + defaultValue + ")" : "");
	}

}
