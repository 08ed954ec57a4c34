package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.serialization.LinearSerializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear object ("TYPE argument argument..."), written through its serializer, its type among those allowed.
 */
public class ElementLinear<T extends LinearObjectType, O extends LinearObject<T>> extends ValueElement<O> {

	private final LinearSerializer<T, O> serializer;
	private final List<T> allowedTypes;

	public ElementLinear(LinearSerializer<T, O> serializer, Element parent, String id, Need need, Text editorDescription, List<T> allowedTypes) {
		super(parent, id, need, editorDescription);
		this.serializer = serializer;
		// The list is copied, so later changes to the caller's list don't change what is allowed.
		this.allowedTypes = new ArrayList<>(allowedTypes);
	}

	@Override
	protected O doParseString(String raw) throws ParsingError {
		return parseLinear(this, serializer, allowedTypes, raw);
	}

	@Override
	protected List<String> serialize(O value) {
		// A single object is written on a single line.
		return CollectionUtils.asList(serializer.serialize(value));
	}

	/**
	 * @return the linear object of that line
	 * @throws ParsingError if it can't be read, if its type isn't allowed, or if it lacks arguments its type needs
	 */
	static <T extends LinearObjectType, O extends LinearObject<T>> O parseLinear(Element element, LinearSerializer<T, O> serializer, List<T> allowedTypes, String raw) throws ParsingError {
		// A null object and an object with a null type are both treated as unreadable.
		O value = serializer.deserialize(raw.trim());
		if (value == null || value.getType() == null) {
			throw new ParsingError(element, "invalid value '" + raw + "'");
		}
		// Checks run in this order: readable, then allowed type, then arguments. Only the first
		// failure is reported.
		if (!allowedTypes.contains(value.getType())) {
			throw new ParsingError(element, "type " + value.getType() + " isn't allowed here ('" + raw + "')");
		}
		// This only requires at least one argument. How many a type needs, and their format, are
		// checked later, when the arguments are read.
		if (value.getType().requireParam() && value.getArguments().isEmpty()) {
			throw new ParsingError(element, "type " + value.getType() + " needs an argument ('" + raw + "')");
		}
		return value;
	}

}
