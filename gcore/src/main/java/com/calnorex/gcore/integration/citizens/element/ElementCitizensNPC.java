/*
 * Holds a Citizens NPC given by its numeric id. The text is parsed into an integer, looked up in
 * the Citizens registry and written back as the id. The static parseNPC is shared with the list
 * element, so each element reports errors against the element it passes in.
 */
package com.calnorex.gcore.integration.citizens.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

/**
 * A Citizens NPC, by id.
 */
public class ElementCitizensNPC extends ValueElement<NPC> {

	public ElementCitizensNPC(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected NPC doParseString(String raw) throws ParsingError {
		return parseNPC(this, raw);
	}

	/** @return the NPC of that id */
	static NPC parseNPC(Element element, String raw) throws ParsingError {
		int id;
		try {
			// Surrounding spaces are dropped, so " 12 " reads as NPC 12. Other non-numeric text,
			// such as "12a" or a blank string, fails with the raw text in the message.
			id = Integer.parseInt(raw.trim());
		} catch (NumberFormatException exception) {
			throw new ParsingError(element, "invalid NPC id '" + raw + "'");
		}
		NPC npc = CitizensAPI.getNPCRegistry().getById(id);
		// A valid number with no NPC registered under it is a separate error, and the message
		// names the parsed id.
		if (npc == null) {
			throw new ParsingError(element, "unknown NPC " + id);
		}
		return npc;
	}

	/** NPCs may be created after the files are loaded: the id is checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	@Override
	protected List<String> serialize(NPC value) {
		// Saved as a one-element list holding the id, so NPC 12 becomes ["12"], which parseNPC
		// reads back.
		return CollectionUtils.asList(String.valueOf(value.getId()));
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.PLAYER_HEAD;
	}

}
