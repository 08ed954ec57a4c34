package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.Text;

/**
 * A decimal number, or a formula giving one ("{points} * 1.5"), at least the minimum given.
 */
public class ElementDouble extends ElementNumber<Double> {

	/**
	 * @param min the lowest value allowed (null for none)
	 */
	public ElementDouble(Element parent, String id, Need need, Double min, Text editorDescription) {
		this(parent, id, need, min, null, editorDescription);
	}

	/**
	 * @param min the lowest value allowed (null for none)
	 * @param max the highest value allowed (null for none)
	 */
	public ElementDouble(Element parent, String id, Need need, Double min, Double max, Text editorDescription) {
		super(parent, id, need, min, max, editorDescription);
	}

	@Override
	protected Double parseValue(String raw) throws ParsingError {
		return parseNumber(this, raw);
	}

	/**
	 * @return the number, or the result of the formula
	 * @throws ParsingError if it is neither (caused by the CalculationError of the formula)
	 */
	public static double parseNumber(Element element, String raw) throws ParsingError {
		// A null raw value is treated as an empty string.
		String value = raw == null ? "" : raw.trim();
		try {
			// A plain number is tried first, without any formula evaluation. Double.parseDouble
			// also accepts forms like "1e3", "NaN" and "Infinity".
			return Double.parseDouble(value);
		} catch (NumberFormatException ignored) {
		}
		try {
			return NumberUtils.calculateExpression(value);
		} catch (CalculationError error) {
			// The CalculationError is kept as the cause, so ParsingError.print(replacer) can
			// recognize it and silence it.
			throw new ParsingError(element, "invalid number '" + raw + "' (" + error.getMessage() + ")", error);
		}
	}

	@Override
	protected Double convert(Number number) {
		return number.doubleValue();
	}

}
