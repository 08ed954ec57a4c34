/*
 * Reads a list of whole numbers for a configuration element. A single string is split on commas
 * into trimmed, non-blank parts and handed to the list parser. That parser reads each line through
 * ElementInteger.parseInteger and rejects any value under the minimum. Serializing writes each
 * number back with String.valueOf, one per line, so a value read from "3, 5" is saved as two
 * lines.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Whole numbers (or formulas), one per line (a single string may separate them by commas), each at least the minimum.
 */
public class ElementIntegerList extends ValueElement<List<Integer>> {

	/**
	 * Lowest value allowed, inclusive; null lets any whole number through.
	 */
	private final Integer min;

	public ElementIntegerList(Element parent, String id, Need need, Integer min, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.min = min;
	}

	@Override
	protected List<Integer> doParseString(String raw) throws ParsingError {
		List<String> lines = new ArrayList<>();
		// Blank parts are dropped, so "1,,2" gives [1, 2], and an all-blank string gives an empty
		// list rather than an error.
		for (String part : raw.split(",")) {
			if (!part.trim().isEmpty()) lines.add(part.trim());
		}
		return doParseList(lines);
	}

	@Override
	protected List<Integer> doParseList(List<String> raw) throws ParsingError {
		List<Integer> values = new ArrayList<>();
		for (String line : raw) {
			// Null or blank lines are skipped rather than failing the whole list.
			if (line == null || line.trim().isEmpty()) continue;
			int value = ElementInteger.parseInteger(this, line);
			// The bound is inclusive: with min 0, "0" passes and "-1" throws.
			if (min != null && value < min) {
				throw new ParsingError(this, "value " + line + " is lower than " + min);
			}
			values.add(value);
		}
		return values;
	}

	@Override
	protected List<String> serialize(List<Integer> value) {
		return value.stream().map(String::valueOf).collect(Collectors.toList());
	}

}
