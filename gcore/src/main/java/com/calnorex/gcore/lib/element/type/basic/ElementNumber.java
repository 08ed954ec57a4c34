package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A number of the subclass's type, or a formula giving one, within the bounds given.
 */
public abstract class ElementNumber<N extends Number> extends ValueElement<N> {

	private final N min;
	private final N max;

	/**
	 * @param min the lowest value allowed (null for none)
	 * @param max the highest value allowed (null for none)
	 */
	protected ElementNumber(Element parent, String id, Need need, N min, N max, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.min = min;
		this.max = max;
	}

	/** @return the number written, or the result of the formula */
	protected abstract N parseValue(String raw) throws ParsingError;

	/** @return the number as this element's type */
	protected abstract N convert(Number number);

	@Override
	protected N doParseString(String raw) throws ParsingError {
		// Bounds apply to the result, so a formula is checked on its value.
		N value = parseValue(raw);
		// Both bounds are inclusive and compared as doubles, so Integer and Double bounds work
		// alike. For example, min 0 and max 10 accept both 0 and 10.
		if (min != null && value.doubleValue() < min.doubleValue()) {
			throw new ParsingError(this, "value " + raw + " is lower than " + min);
		}
		if (max != null && value.doubleValue() > max.doubleValue()) {
			throw new ParsingError(this, "value " + raw + " is higher than " + max);
		}
		return value;
	}

	/** The default of the Need, as this element's type whatever number type it was given as. */
	@Override
	protected N getDefaultValue() {
		Object value = getNeed().getDefaultValue();
		// A default of any Number type is converted, so an Integer 5 becomes this element's type.
		// A default that isn't a number gives null.
		return value instanceof Number ? convert((Number) value) : null;
	}

}
