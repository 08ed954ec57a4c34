package com.calnorex.gcore.lib.logic;

import java.util.ArrayList;
import java.util.List;

import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;

/**
 * Logic expressions: comparisons joined with && and ||, grouped with parentheses, e.g.
 * "{money} >= 100 && ({level} * 2 > 10 || {class} == warrior)". Each side of a comparison is a formula (see
 * NumberUtils.calculateExpression) or else a text; texts only compare with == (or =) and !=, ignoring case. A part
 * without comparison is true if it reads "true".
 */
public final class LogicUtils {

	private LogicUtils() {
	}

	public static boolean match(String logic, Replacer replacer) {
		return match(logic, replacer, null);
	}

	/**
	 * Replaces the placeholders, then evaluates the logic.
	 * @param addToListIfMatch if not null, receives (left, right, type) of each numeric comparison that matched
	 */
	public static boolean match(String logic, Replacer replacer, List<Triple<Double, Double, ComparisonType>> addToListIfMatch) {
		// Placeholders are replaced before parsing, so a replaced value that contains &&, || or
		// parentheses changes the structure.
		String parsed = replacer == null ? logic : replacer.parse(logic);
		return evaluate(parsed.trim(), addToListIfMatch);
	}

	// ----- evaluation
	private static boolean evaluate(String logic, List<Triple<Double, Double, ComparisonType>> matches) {
		// || is split before &&, so && binds tighter: "a || b && c" reads as "a || (b && c)".
		List<String> ors = splitTopLevel(logic, "||");
		if (ors.size() > 1) {
			for (String part : ors) {
				if (evaluate(part.trim(), matches)) return true;
			}
			return false;
		}
		List<String> ands = splitTopLevel(logic, "&&");
		if (ands.size() > 1) {
			for (String part : ands) {
				if (!evaluate(part.trim(), matches)) return false;
			}
			return true;
		}
		// A leading "!" is negation unless it starts "!=".
		if (logic.startsWith("!") && !logic.startsWith("!=")) {
			return !evaluate(logic.substring(1).trim(), matches);
		}
		// parentheses around a whole logic expression (and not around a side of a comparison)
		if (logic.startsWith("(") && closingParenthesis(logic, 0) == logic.length() - 1 && findOperator(logic) == null) {
			return evaluate(logic.substring(1, logic.length() - 1).trim(), matches);
		}
		return comparison(logic, matches);
	}

	private static boolean comparison(String logic, List<Triple<Double, Double, ComparisonType>> matches) {
		Object[] found = findOperator(logic);
		if (found == null) {
			// A part without an operator is true only for "true" in any case. Any other text is
			// false.
			return logic.equalsIgnoreCase("true");
		}
		ComparisonType type = (ComparisonType) found[0];
		int index = (int) found[1];
		String left = logic.substring(0, index).trim();
		String right = logic.substring(index + type.getOperator().length()).trim();
		// Both sides must be numbers for a numeric comparison. If either isn't, both compare as
		// text, so "5 > abc" is false.
		Double leftValue = number(left), rightValue = number(right);
		boolean result;
		if (leftValue != null && rightValue != null) {
			result = type.compare(leftValue, rightValue);
		} else {
			result = type.compare(left, right);
		}
		if (result && matches != null) {
			// A side that isn't a number is null in the Triple.
			matches.add(Triple.of(leftValue, rightValue, type));
		}
		return result;
	}

	private static Double number(String side) {
		try {
			// A formula error or a result that isn't finite (1/0) makes the side a text.
			return NumberUtils.doubleOrNull(NumberUtils.calculateExpression(side));
		} catch (CalculationError error) {
			return null;
		}
	}

	/**
	 * The first comparison operator outside parentheses, as {type, index}, or null.
	 */
	private static Object[] findOperator(String logic) {
		int depth = 0;
		for (int i = 0; i < logic.length(); ++i) {
			char c = logic.charAt(i);
			if (c == '(') ++depth;
			else if (c == ')') --depth;
			else if (depth == 0) {
				// At each index the operators are tried in enum order, longest first, so ">=" is
				// never read as ">".
				for (ComparisonType type : ComparisonType.values()) {
					if (logic.startsWith(type.getOperator(), i)) {
						return new Object[] { type, i };
					}
				}
			}
		}
		return null;
	}

	private static int closingParenthesis(String logic, int open) {
		int depth = 0;
		for (int i = open; i < logic.length(); ++i) {
			char c = logic.charAt(i);
			if (c == '(') ++depth;
			else if (c == ')' && --depth == 0) return i;
		}
		return -1;
	}

	private static List<String> splitTopLevel(String logic, String separator) {
		List<String> parts = new ArrayList<>();
		int depth = 0, start = 0;
		for (int i = 0; i < logic.length(); ++i) {
			char c = logic.charAt(i);
			if (c == '(') ++depth;
			else if (c == ')') --depth;
			else if (depth == 0 && logic.startsWith(separator, i)) {
				parts.add(logic.substring(start, i));
				start = i + separator.length();
				// Jumps past the separator so its second character isn't checked again.
				i += separator.length() - 1;
			}
		}
		// The last part is always added, so a logic without the separator gives one part.
		parts.add(logic.substring(start));
		return parts;
	}

}
