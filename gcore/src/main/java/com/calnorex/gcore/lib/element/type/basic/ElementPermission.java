/*
 * Reads a permission node and wraps it in a Permission. The text is trimmed, must be non-empty and
 * must contain no space. Serializing writes the node back.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

/**
 * A permission node (e.g. "quests.vip").
 */
public class ElementPermission extends ValueElement<Permission> {

	public ElementPermission(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Permission doParseString(String raw) throws ParsingError {
		String node = raw.trim();
		// Only the space character is refused, so "quests vip" fails while "quests.vip" is
		// accepted; tabs and other characters pass.
		if (node.isEmpty() || node.contains(" ")) {
			throw new ParsingError(this, "invalid permission '" + raw + "'");
		}
		return new Permission(node);
	}

	@Override
	protected List<String> serialize(Permission value) {
		return CollectionUtils.asList(value.getNode());
	}

}
