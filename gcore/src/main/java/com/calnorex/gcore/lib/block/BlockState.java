package com.calnorex.gcore.lib.block;

import java.util.Locale;
import java.util.Objects;

import com.calnorex.gcore.lib.object.Optional;

/**
 * A state that a block must be in: a property of its data and the value it must have, written "type:value" in
 * configs (e.g. "age:7" for fully grown wheat).
 */
public final class BlockState {

	private final BlockStateType type;
	private final String value;

	public BlockState(BlockStateType type, String value) {
		this.type = Objects.requireNonNull(type, "type");
		this.value = Objects.requireNonNull(value, "value");
	}

	/** the state written "type:value" (or "type=value", case of the type ignored); empty when it isn't a valid one */
	public static Optional<BlockState> fromString(String string) {
		if (string == null) return Optional.empty();
		// ':' is looked for first, and '=' only when there's no ':'. No separator, or one at the
		// very start, gives empty.
		int separator = string.indexOf(':') >= 0 ? string.indexOf(':') : string.indexOf('=');
		if (separator <= 0) return Optional.empty();
		// Both parts are trimmed, so "AGE = 7" is age 7. The value keeps its case.
		String value = string.substring(separator + 1).trim();
		try {
			BlockStateType type = BlockStateType.valueOf(string.substring(0, separator).trim().toUpperCase(Locale.ROOT));
			return type.isValidValue(value) ? Optional.of(new BlockState(type, value)) : Optional.empty();
		} catch (IllegalArgumentException exception) {
			return Optional.empty();
		}
	}

	// ----- get
	public BlockStateType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		// Values compare as written: "age:07" and "age:7" are different states, even though both
		// match a block of age 7.
		return obj instanceof BlockState && ((BlockState) obj).type == type && ((BlockState) obj).value.equals(value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, value);
	}

	/** "type:value", as {@link #fromString(String)} reads it */
	@Override
	public String toString() {
		return type.name().toLowerCase(Locale.ROOT) + ":" + value;
	}

}
