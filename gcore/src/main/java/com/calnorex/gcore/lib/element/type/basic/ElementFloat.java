/*
 * Reads a number or formula through ElementDouble.parseNumber and narrows the double result to
 * float. A result beyond float range becomes infinity.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A decimal number (float), or a formula giving one, at least the minimum given.
 */
public class ElementFloat extends ElementNumber<Float> {

	/**
	 * Only a minimum can be set here; the maximum is always null.
	 */
	public ElementFloat(Element parent, String id, Need need, Float min, Text editorDescription) {
		super(parent, id, need, min, null, editorDescription);
	}

	@Override
	protected Float parseValue(String raw) throws ParsingError {
		return (float) ElementDouble.parseNumber(this, raw);
	}

	@Override
	protected Float convert(Number number) {
		return number.floatValue();
	}

}
