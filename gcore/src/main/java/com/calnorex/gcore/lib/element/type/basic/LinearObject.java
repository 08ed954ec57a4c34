/*
 * Holds a parsed one-line value: a type and a list of string arguments, with accessors that read
 * the argument at an index as a given kind of value. The getValid methods go through getArgument
 * or the argument list size. When an argument is missing or can't be read, they throw an
 * IllegalArgumentException naming its one-based position and the object's toString; otherwise they
 * return the converted value. Equality and hashing use the class, the type and the arguments, and
 * toString writes the type followed by each argument.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.compatibility.particle.Particle;
import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.particlescript.ParticleScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.potion.PotionEffectType;

/**
 * A value written on one line as a type followed by arguments: "TYPE argument argument..." (e.g. a goto "BRANCH main").
 */
public class LinearObject<T> {

	/**
	 * May be null; toString then writes "null", and equals compares it with Objects.equals.
	 */
	private final T type;
	private final List<String> arguments;

	public LinearObject(T type) {
		this(type, null);
	}

	/**
	 * @param arguments the arguments (null for none)
	 */
	public LinearObject(T type, List<String> arguments) {
		this.type = type;
		// Copied into an unmodifiable list, so later changes to the caller's list don't reach this
		// object and getArguments can't be used to change it.
		this.arguments = arguments == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(arguments));
	}

	public T getType() {
		return type;
	}

	/** @return the arguments (empty if none) */
	public List<String> getArguments() {
		return arguments;
	}

	/** @return the argument at that index, or null */
	public String getArgument(int index) {
		// Out-of-range indexes, negative ones included, give null rather than an exception.
		return index >= 0 && index < arguments.size() ? arguments.get(index) : null;
	}

	// ----- valid arguments (each throws an IllegalArgumentException if the argument is missing or invalid)
	/** @return the argument at that index */
	public String getValidArgument(int index) {
		String argument = getArgument(index);
		if (argument == null) {
			// Messages count from one: index 0 is reported as argument 1.
			throw new IllegalArgumentException("missing argument " + (index + 1) + " for " + this);
		}
		return argument;
	}

	/** @return all the arguments, joined by spaces */
	public String getValidArguments() {
		return getValidArguments(0);
	}

	/** @return the arguments from that index, joined by spaces */
	public String getValidArguments(int fromIndex) {
		// At least one argument must remain from fromIndex: with arguments [a, b], fromIndex 1
		// gives "b" and fromIndex 2 throws.
		if (fromIndex >= arguments.size()) {
			throw new IllegalArgumentException("missing argument " + (fromIndex + 1) + " for " + this);
		}
		// subList keeps the arguments' order, so [x, y, z] from index 0 gives "x y z".
		return String.join(" ", arguments.subList(fromIndex, arguments.size()));
	}

	public int getValidIntArgument(int index) {
		String argument = getValidArgument(index);
		try {
			// Trimmed before parsing, so " 12" reads as 12. A value beyond the int range also
			// throws NumberFormatException and is reported as not a whole number.
			return Integer.parseInt(argument.trim());
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("argument " + (index + 1) + " isn't a whole number ('" + argument + "') for " + this);
		}
	}

	public long getValidLongArgument(int index) {
		String argument = getValidArgument(index);
		try {
			return Long.parseLong(argument.trim());
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("argument " + (index + 1) + " isn't a whole number ('" + argument + "') for " + this);
		}
	}

	public double getValidDoubleArgument(int index) {
		String argument = getValidArgument(index);
		try {
			return Double.parseDouble(argument.trim());
		} catch (NumberFormatException exception) {
			throw new IllegalArgumentException("argument " + (index + 1) + " isn't a number ('" + argument + "') for " + this);
		}
	}

	public boolean getValidBooleanArgument(int index) {
		String argument = getValidArgument(index).trim();
		// Only "true" and "false", in any case, are accepted; "yes" or "1" throw.
		if (argument.equalsIgnoreCase("true")) return true;
		if (argument.equalsIgnoreCase("false")) return false;
		throw new IllegalArgumentException("argument " + (index + 1) + " isn't true or false ('" + argument + "') for " + this);
	}

	public <E extends Enum<E>> E getValidEnumTypeArgument(Class<E> type, int index) {
		// The safeValueOf result is checked by valid, so an unknown constant name is reported with
		// the enum's simple name.
		return valid(ObjectUtils.safeValueOf(getValidArgument(index).trim(), type), index, type.getSimpleName());
	}

	public Sound getValidSoundArgument(int index) {
		return valid(Sound.fromString(getValidArgument(index).trim()).orNull(), index, "sound");
	}

	public Particle getValidParticleArgument(int index) {
		return valid(Particle.fromString(getValidArgument(index).trim()).orNull(), index, "particle");
	}

	public PotionEffectType getValidPotionEffectTypeArgument(int index) {
		// Upper-cased before the lookup, so "speed" is looked up as "SPEED".
		return valid(PotionEffectType.getByName(getValidArgument(index).trim().toUpperCase()), index, "potion effect type");
	}

	public ParticleScript getValidParticleScriptArgument(int index) {
		// Resolved against ConfigGCore.particleScripts when this method is called, not when the
		// object was parsed.
		return valid(ConfigGCore.particleScripts.get(getValidArgument(index).trim()), index, "particle script");
	}

	private <V> V valid(V value, int index, String what) {
		if (value == null) {
			// getArgument is used rather than getValidArgument because every caller has already
			// checked that the argument exists.
			throw new IllegalArgumentException("argument " + (index + 1) + " isn't a valid " + what + " ('" + getArgument(index) + "') for " + this);
		}
		return value;
	}

	// ----- object
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class comparison, so a subclass instance never equals a LinearObject with the same
		// type and arguments.
		if (obj == null || !getClass().equals(obj.getClass())) return false;
		LinearObject<?> other = (LinearObject<?>) obj;
		return Objects.equals(type, other.type) && arguments.equals(other.arguments);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal objects share a hash.
		return Objects.hash(type, arguments);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(String.valueOf(type));
		// Each argument is preceded by one space, so type BRANCH with [main] gives "BRANCH main",
		// and no arguments gives just the type.
		arguments.forEach(argument -> builder.append(' ').append(argument));
		return builder.toString();
	}

}
