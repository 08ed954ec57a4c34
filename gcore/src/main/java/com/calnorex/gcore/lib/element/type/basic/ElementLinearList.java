/*
 * Reads a list of linear objects, each line checked by ElementLinear.parseLinear against the
 * serializer and the allowed types, so one bad line fails the whole list with a ParsingError. A
 * single string is read as one object rather than being split. Serializing writes each object back
 * through the same serializer, one per line.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.serialization.LinearSerializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Linear objects ("TYPE argument..."), one per line, their types among those allowed.
 */
public class ElementLinearList<T extends LinearObjectType, O extends LinearObject<T>> extends ValueElement<List<O>> {

	private final LinearSerializer<T, O> serializer;
	/**
	 * Copied in the constructor, so later changes to the caller's list don't change which types
	 * are allowed.
	 */
	private final List<T> allowedTypes;

	public ElementLinearList(LinearSerializer<T, O> serializer, Element parent, String id, Need need, Text editorDescription, List<T> allowedTypes) {
		super(parent, id, need, editorDescription);
		this.serializer = serializer;
		this.allowedTypes = new ArrayList<>(allowedTypes);
	}

	@Override
	protected List<O> doParseString(String raw) throws ParsingError {
		List<O> values = new ArrayList<>();
		// The whole string is parsed as one object and never split, so a list given as one string
		// has exactly one element or fails.
		values.add(ElementLinear.parseLinear(this, serializer, allowedTypes, raw));
		return values;
	}

	@Override
	protected List<O> doParseList(List<String> raw) throws ParsingError {
		List<O> values = new ArrayList<>();
		for (String line : raw) {
			// Blank or null lines are skipped, so they don't count as invalid values.
			if (line == null || line.trim().isEmpty()) continue;
			values.add(ElementLinear.parseLinear(this, serializer, allowedTypes, line));
		}
		return values;
	}

	@Override
	protected List<String> serialize(List<O> value) {
		return value.stream().map(serializer::serialize).collect(Collectors.toList());
	}

}
