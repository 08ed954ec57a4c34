package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A decimal number (float), or a formula giving one, at least the minimum given.
 */
public class ElementFloat extends ValueElement<Float> {

	private final Float min;

	public ElementFloat(Element parent, String id, Need need, Float min, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.min = min;
	}

	@Override
	protected Float doParseString(String raw) throws ParsingError {
		float value = (float) ElementDouble.parseNumber(this, raw);
		if (min != null && value < min) {
			throw new ParsingError(this, "value " + raw + " is lower than " + min);
		}
		return value;
	}

	/** The default of the Need, as a float whatever number type it was given as. */
	@Override
	protected Float getDefaultValue() {
		Object value = getNeed().getDefaultValue();
		return value instanceof Number ? ((Number) value).floatValue() : null;
	}

}
