package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A whole number, or a formula giving one (its decimals dropped), at least the minimum given.
 */
public class ElementInteger extends ElementNumber<Integer> {

	/**
	 * @param min the lowest value allowed (null for none)
	 */
	public ElementInteger(Element parent, String id, Need need, Integer min, Text editorDescription) {
		this(parent, id, need, min, null, editorDescription);
	}

	/**
	 * @param min the lowest value allowed (null for none)
	 * @param max the highest value allowed (null for none)
	 */
	public ElementInteger(Element parent, String id, Need need, Integer min, Integer max, Text editorDescription) {
		super(parent, id, need, min, max, editorDescription);
	}

	@Override
	protected Integer parseValue(String raw) throws ParsingError {
		return parseInteger(this, raw);
	}

	/**
	 * @return the whole number, or the result of the formula with its decimals dropped
	 */
	public static int parseInteger(Element element, String raw) throws ParsingError {
		try {
			// Whole numbers are tried first. Forms like "2.0" or a formula go on to parseNumber.
			return Integer.parseInt(raw.trim());
		} catch (NumberFormatException ignored) {
		}
		// The cast drops the decimals toward zero, e.g. "3.9" gives 3 and "-3.9" gives -3. Results
		// beyond int range are clamped to the int bounds.
		return (int) ElementDouble.parseNumber(element, raw);
	}

	@Override
	protected Integer convert(Number number) {
		return number.intValue();
	}

}
