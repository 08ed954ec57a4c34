/*
 * Turns one or several lines into a TextElement and writes back the text's current lines. Parsing
 * is overridden to return an OptionalText. A ParsingError is printed with the replacer and gives
 * an absent text instead of propagating. orEmptyText then lets callers use a text with no lines in
 * that case.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of one or several lines, parsed into a Text (its placeholders replaced).
 */
public class ElementText extends ValueElement<Text> {

	public ElementText(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Text doParseString(String raw) {
		return new TextElement(CollectionUtils.asList(raw));
	}

	@Override
	protected Text doParseList(List<String> raw) {
		return new TextElement(new ArrayList<>(raw));
	}

	@Override
	protected List<String> serialize(Text value) {
		return new ArrayList<>(value.getCurrentLines());
	}

	@Override
	public OptionalText parse(Replacer replacer) {
		try {
			// parseNoCatch does the actual parse with the replacer; only ParsingError is caught
			// here, so other exceptions still propagate.
			return new OptionalText(parseNoCatch(replacer));
		} catch (ParsingError error) {
			error.print(replacer);
			return new OptionalText(null);
		}
	}

	@Override
	public OptionalText parseGeneric() {
		// Goes through parse, so the generic parse also yields an OptionalText and prints errors
		// the same way.
		return parse(Replacer.GENERIC);
	}

	/**
	 * A parsed text that may be absent.
	 */
	public static class OptionalText extends Optional<Text> {

		public OptionalText(Text value) {
			super(value);
		}

		/** @return the text, or an empty text if absent */
		public Text orEmptyText() {
			// A new empty TextElement is built on each call, so callers get a usable text instead
			// of null.
			return value != null ? value : new TextElement(new ArrayList<>());
		}

	}

}
