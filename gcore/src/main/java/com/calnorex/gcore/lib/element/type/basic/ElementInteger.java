package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A whole number, or a formula giving one (its decimals dropped), at least the minimum given.
 */
public class ElementInteger extends ValueElement<Integer> {

	private final Integer min;
	private final Integer max;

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
		super(parent, id, need, editorDescription);
		this.min = min;
		this.max = max;
	}

	@Override
	protected Integer doParseString(String raw) throws ParsingError {
		int value = parseInteger(this, raw);
		if (min != null && value < min) {
			throw new ParsingError(this, "value " + raw + " is lower than " + min);
		}
		if (max != null && value > max) {
			throw new ParsingError(this, "value " + raw + " is higher than " + max);
		}
		return value;
	}

	/**
	 * @return the whole number, or the result of the formula with its decimals dropped
	 */
	public static int parseInteger(Element element, String raw) throws ParsingError {
		try {
			return Integer.parseInt(raw.trim());
		} catch (NumberFormatException ignored) {
		}
		return (int) ElementDouble.parseNumber(element, raw);
	}

	/** The default of the Need, as a integer whatever number type it was given as. */
	@Override
	protected Integer getDefaultValue() {
		Object value = getNeed().getDefaultValue();
		return value instanceof Number ? ((Number) value).intValue() : null;
	}

}
