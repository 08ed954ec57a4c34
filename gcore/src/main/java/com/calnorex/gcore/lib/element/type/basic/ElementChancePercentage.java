package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A chance in percent, from 0 to 100 (a number or a formula; a trailing "%" is allowed).
 */
public class ElementChancePercentage extends ValueElement<Double> {

	public ElementChancePercentage(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Double doParseString(String raw) throws ParsingError {
		String value = raw.trim();
		// Only one trailing "%" is removed: "50%" gives 50.
		if (value.endsWith("%")) value = value.substring(0, value.length() - 1);
		double chance = ElementDouble.parseNumber(this, value);
		// Both bounds are allowed: 0 and 100 are valid.
		if (chance < 0d || chance > 100d) {
			throw new ParsingError(this, "chance " + raw + " isn't between 0 and 100");
		}
		return chance;
	}

	/** The default of the Need, as a double whatever number type it was given as. */
	@Override
	protected Double getDefaultValue() {
		Object value = getNeed().getDefaultValue();
		// A Need default given as an Integer, e.g. 50, becomes 50.0. A default that isn't a number
		// gives null.
		return value instanceof Number ? ((Number) value).doubleValue() : null;
	}

}
