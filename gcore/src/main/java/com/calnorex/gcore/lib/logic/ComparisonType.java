package com.calnorex.gcore.lib.logic;

/**
 * A comparison of a logic expression (see LogicUtils), with its operator.
 */
public enum ComparisonType {

	// longer operators first, so that ">=" is found before ">"
	GREATER_OR_EQUALS(">="),
	LESS_OR_EQUALS("<="),
	DIFFERENT("!="),
	EQUALS("=="),
	GREATER(">"),
	LESS("<"),
	/**
	 * EQUALS_SINGLE comes last, so "=" is only taken where "==", ">=", "<=" or "!=" doesn't start.
	 */
	EQUALS_SINGLE("=");

	private final String operator;

	ComparisonType(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	public boolean compare(double left, double right) {
		switch (this) {
			case GREATER_OR_EQUALS: return left >= right;
			case LESS_OR_EQUALS: return left <= right;
			case DIFFERENT: return left != right;
			case GREATER: return left > right;
			case LESS: return left < right;
			// EQUALS and EQUALS_SINGLE both land here.
			default: return left == right;
		}
	}

	/**
	 * Texts only compare for (in)equality, ignoring case.
	 */
	public boolean compare(String left, String right) {
		switch (this) {
			case EQUALS: case EQUALS_SINGLE: return left.equalsIgnoreCase(right);
			case DIFFERENT: return !left.equalsIgnoreCase(right);
			// Ordering comparisons of texts are always false.
			default: return false;
		}
	}

	/**
	 * True if a matched comparison of this type states that the left side holds at least the right side, which can
	 * then be taken from it (e.g. "{money} >= 100").
	 */
	public boolean canTake() {
		// DIFFERENT, LESS and LESS_OR_EQUALS put no lower bound on the left side, so nothing can
		// be taken.
		return this == GREATER_OR_EQUALS || this == GREATER || this == EQUALS || this == EQUALS_SINGLE;
	}

	/**
	 * The value after taking the amount of the right side.
	 * @param floor the lowest result, or null for none
	 */
	public Double take(Double value, Double amount, Double floor) {
		// A null value or amount counts as 0. take(150, 100, null) gives 50, and take(50, 100, 0d)
		// gives 0.
		double result = (value == null ? 0d : value) - (amount == null ? 0d : amount);
		return floor != null && result < floor ? floor : result;
	}

}
