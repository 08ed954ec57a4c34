/*
 * Holds MythicMobs faction names as plain strings, read from one comma-separated string or a list
 * of lines. The names are trimmed but not checked. Nothing is looked up, so an entry is kept even
 * when no faction of that name exists.
 */
package com.calnorex.gcore.integration.mythicmobs.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of MythicMobs factions (names, compared as they are written).
 */
public class ElementMythicMobsFactionList extends ValueElement<List<String>> {

	public ElementMythicMobsFactionList(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected List<String> doParseString(String raw) throws ParsingError {
		List<String> factions = new ArrayList<>();
		for (String part : raw.split(",")) {
			// "undead, , Orcs " gives ["undead", "Orcs"]: blank pieces are dropped and case is
			// kept.
			if (!part.trim().isEmpty()) factions.add(part.trim());
		}
		return factions;
	}

	@Override
	protected List<String> doParseList(List<String> raw) throws ParsingError {
		List<String> factions = new ArrayList<>();
		// Null and blank lines are skipped, each kept line is trimmed, and duplicates stay.
		raw.stream().filter(line -> line != null && !line.trim().isEmpty()).forEach(line -> factions.add(line.trim()));
		return factions;
	}

	@Override
	protected List<String> serialize(List<String> value) {
		// Returns a new list, so the saved lines don't share the parsed value's list.
		return new ArrayList<>(value);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
