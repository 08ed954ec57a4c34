/*
 * Holds several Citizens NPCs by id, read from either one comma-separated string or a list of
 * lines. Both paths end in doParseList, which resolves each entry through
 * ElementCitizensNPC.parseNPC, so one bad id fails the whole list. Serialization writes the ids
 * back, one per line.
 */
package com.calnorex.gcore.integration.citizens.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.citizensnpcs.api.npc.NPC;

/**
 * A list of Citizens NPCs, by id.
 */
public class ElementCitizensNPCList extends ValueElement<List<NPC>> {

	public ElementCitizensNPCList(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected List<NPC> doParseString(String raw) throws ParsingError {
		List<String> lines = new ArrayList<>();
		// Blank pieces are skipped, so "3, 5,,7" gives ["3", " 5", "7"]. The untrimmed parts still
		// parse because parseNPC trims them.
		for (String part : raw.split(",")) {
			if (!part.trim().isEmpty()) lines.add(part);
		}
		return doParseList(lines);
	}

	@Override
	protected List<NPC> doParseList(List<String> raw) throws ParsingError {
		List<NPC> npcs = new ArrayList<>();
		// List lines are not filtered here, so a blank line fails as an invalid id. Order and
		// duplicates are kept.
		for (String line : raw) {
			npcs.add(ElementCitizensNPC.parseNPC(this, line));
		}
		return npcs;
	}

	/** NPCs may be created after the files are loaded: the ids are checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	@Override
	protected List<String> serialize(List<NPC> value) {
		// Writes one id per NPC in list order, and duplicates are written again, so the list reads
		// back the same.
		return value.stream().map(npc -> String.valueOf(npc.getId())).collect(Collectors.toList());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.PLAYER_HEAD;
	}

}
