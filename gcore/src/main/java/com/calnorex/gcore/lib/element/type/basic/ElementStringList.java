/*
 * Keeps texts as they are: a single string becomes a list of one, and a list is copied line by
 * line, blank lines included. Serializing copies the list again, so the stored value and the
 * written lines don't share a list.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of texts (a single string is a list of one).
 */
public class ElementStringList extends ValueElement<List<String>> {

	public ElementStringList(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected List<String> doParseString(String raw) {
		return CollectionUtils.asList(raw);
	}

	@Override
	protected List<String> doParseList(List<String> raw) {
		// Unlike the other list elements here, blank and null lines are kept.
		return new ArrayList<>(raw);
	}

	@Override
	protected List<String> serialize(List<String> value) {
		return new ArrayList<>(value);
	}

}
