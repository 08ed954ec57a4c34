package com.calnorex.gcore.lib.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import com.calnorex.gcore.lib.exception.CalculationError;

public final class NumberUtils {

	private NumberUtils() {
	}

	// ----- parsing
	public static Integer integerOrNull(String string) {
		if (string == null) return null;
		try {
			// Surrounding spaces are allowed. A value out of int range gives null.
			return Integer.parseInt(string.trim());
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	public static Long longOrNull(String string) {
		if (string == null) return null;
		try {
			return Long.parseLong(string.trim());
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	/**
	 * The object as a finite double (a number, or a text of one), or null.
	 */
	public static Double doubleOrNull(Object object) {
		if (object == null) return null;
		double value;
		if (object instanceof Number) {
			value = ((Number) object).doubleValue();
		} else {
			try {
				value = Double.parseDouble(object.toString().trim());
			} catch (NumberFormatException exception) {
				return null;
			}
		}
		// NaN and the infinities give null, including the texts "NaN" and "Infinity" that
		// parseDouble accepts.
		return Double.isFinite(value) ? value : null;
	}

	/**
	 * The integers among the strings; the others are left out.
	 */
	public static List<Integer> integersIn(Collection<String> strings) {
		return streamIntegersIn(strings).collect(Collectors.toList());
	}

	public static Stream<Integer> streamIntegersIn(Collection<String> strings) {
		return strings.stream().map(NumberUtils::integerOrNull).filter(Objects::nonNull);
	}

	// ----- ranges
	/**
	 * True if min <= value <= max.
	 */
	public static boolean isInRange(int value, int min, int max) {
		return value >= min && value <= max;
	}

	/**
	 * The integers from min to max, both included.
	 */
	public static List<Integer> range(int min, int max) {
		return rangeStream(min, max).collect(Collectors.toCollection(ArrayList::new));
	}

	public static Stream<Integer> rangeStream(int min, int max) {
		// Empty when min > max.
		return IntStream.rangeClosed(min, max).boxed();
	}

	// ----- random
	/**
	 * A random integer from min to max, both included.
	 */
	public static int random(int min, int max) {
		// When max <= min, min is returned instead of throwing, so random(5, 3) is 5.
		if (max <= min) return min;
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}

	/**
	 * A random double from min (included) to max.
	 */
	public static double random(double min, double max) {
		if (max <= min) return min;
		// nextDouble never returns max.
		return ThreadLocalRandom.current().nextDouble(min, max);
	}

	// ----- rounding
	public static double round(double value, int decimals) {
		if (!Double.isFinite(value)) return value;
		// BigDecimal.valueOf goes through the double's shortest text, so 2.675 at 2 decimals gives
		// 2.68. HALF_UP rounds -2.5 at 0 decimals to -3.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The value rounded, as plain text without useless zeros (2.5, 3, 0.125).
	 */
	public static String roundString(double value, int decimals) {
		if (!Double.isFinite(value)) return String.valueOf(value);
		// stripTrailingZeros with toPlainString turns 2.50 into "2.5" and 1200 into "1200", not
		// "1.2E+3".
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
		// Every zero prints "0", including -0.0 and 0.004 at 2 decimals.
		return rounded.signum() == 0 ? "0" : rounded.toPlainString();
	}

	// ----- expressions
	/**
	 * Calculates a formula of numbers with + - * / % ^, parentheses and unary minus, e.g. "(10 + 5) * 2 ^ 2 - -1".
	 * @throws CalculationError if the formula isn't a valid expression, or its result isn't a finite number (e.g. 1/0)
	 */
	public static double calculateExpression(String expression) throws CalculationError {
		if (expression == null) {
			throw new CalculationError("no expression");
		}
		double result = new ExpressionParser(expression).parse();
		// Division by zero gives infinity or NaN in double arithmetic, not an exception, so it is
		// caught here.
		if (!Double.isFinite(result)) {
			throw new CalculationError("expression '" + expression + "' doesn't give a finite number (" + result + ")");
		}
		return result;
	}

	/**
	 * Recursive descent: expression = term {(+|-) term}, term = unary {(*|/|%) unary}, unary = -unary | power,
	 * power = primary [^ unary], primary = number | (expression).
	 */
	private static final class ExpressionParser {

		private final String source;
		private int pos = 0;

		ExpressionParser(String source) {
			this.source = source;
		}

		double parse() {
			double value = expression();
			skipSpaces();
			// Leftover text is an error, so "1 2" fails instead of giving 1.
			if (pos < source.length()) {
				throw error("unexpected '" + source.charAt(pos) + "'");
			}
			return value;
		}

		private CalculationError error(String detail) {
			return new CalculationError("invalid expression '" + source + "' at position " + pos + " : " + detail);
		}

		private void skipSpaces() {
			while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
				++pos;
			}
		}

		private boolean eat(char c) {
			skipSpaces();
			if (pos < source.length() && source.charAt(pos) == c) {
				++pos;
				return true;
			}
			return false;
		}

		private double expression() {
			double value = term();
			while (true) {
				// The loop keeps + and - left to right: "10 - 2 - 3" is 5.
				if (eat('+')) value += term();
				else if (eat('-')) value -= term();
				else return value;
			}
		}

		private double term() {
			double value = unary();
			while (true) {
				// These also go left to right, and % follows Java's sign rule: "-7 % 3" is -1.
				if (eat('*')) value *= unary();
				else if (eat('/')) value /= unary();
				else if (eat('%')) value %= unary();
				else return value;
			}
		}

		private double unary() {
			// Unary minus binds looser than ^, so "-2 ^ 2" is -4.
			if (eat('-')) return -unary();
			if (eat('+')) return unary();
			return power();
		}

		private double power() {
			double base = primary();
			if (eat('^')) {
				// The exponent is read as a unary, so "2 ^ -1" works and "2 ^ 3 ^ 2" is 2 ^ 9 =
				// 512.
				return Math.pow(base, unary());
			}
			return base;
		}

		private double primary() {
			if (eat('(')) {
				double value = expression();
				if (!eat(')')) {
					throw error("missing ')'");
				}
				return value;
			}
			skipSpaces();
			int start = pos;
			// Only digits and dots are read, with no exponent, so "1e3" fails at "e". Several
			// dots, as in "1.2.3", fail in parseDouble.
			while (pos < source.length() && (Character.isDigit(source.charAt(pos)) || source.charAt(pos) == '.')) {
				++pos;
			}
			if (start == pos) {
				throw error(pos < source.length() ? "unexpected '" + source.charAt(pos) + "'" : "unexpected end");
			}
			try {
				return Double.parseDouble(source.substring(start, pos));
			} catch (NumberFormatException exception) {
				throw error("invalid number '" + source.substring(start, pos) + "'");
			}
		}

	}

}
