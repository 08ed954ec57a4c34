package com.calnorex.gcore.lib.object;

/**
 * An operation that changes a value by an operand (commands that modify variables or points).
 */
public enum Operation {

	/** the value becomes the operand */
	SET,
	/** the operand is added to the value (appended, for text) */
	ADD,
	/** the operand is taken from the value (removed, for text) */
	TAKE;

	public double apply(double value, double operand) {
		switch (this) {
			case ADD: return value + operand;
			case TAKE: return value - operand;
			// SET ignores the current value.
			default: return operand;
		}
	}

	/**
	 * Text version: a null value counts as empty.
	 */
	public String apply(String value, String operand) {
		String current = value == null ? "" : value;
		switch (this) {
			case ADD: return current + (operand == null ? "" : operand);
			// Every occurrence is removed: TAKE "ab" from "abcab" gives "c".
			case TAKE: return operand == null || operand.isEmpty() ? current : current.replace(operand, "");
			// SET returns the operand as is, so a null operand gives null, unlike ADD.
			default: return operand;
		}
	}

}
