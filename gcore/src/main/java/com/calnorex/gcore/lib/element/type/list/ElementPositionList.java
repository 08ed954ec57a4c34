/*
 * Reads a keyed section of positions and parses it into a list of Position objects. createElement
 * gives each key a required ElementPosition. Parsing walks the entries in the order values()
 * returns them and collects each one's result.
 */
package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions, one section per key ("positions: {1: {type: SINGLE, location: ...}, 2: {...}}"), parsed into the list of
 * their Positions.
 */
public class ElementPositionList extends ListElement<ElementPosition> implements ParseableElement<List<Position>> {

	public ElementPositionList(Element parent, String id, Need need, Text editorDescription) {
		super("position", parent, id, need, editorDescription);
	}

	@Override
	public ElementPosition createElement(String elementId) {
		return new ElementPosition(this, elementId, Need.required(), null);
	}

	@Override
	public List<Position> parseNoCatch(Replacer replacer) throws ParsingError {
		List<Position> positions = new ArrayList<>();
		for (ElementPosition element : values()) {
			// A ParsingError from any entry stops the parse and propagates to the caller.
			Position position = element.parseNoCatch(replacer);
			// Null results are skipped, so the list may be shorter than the number of keys.
			if (position != null) {
				positions.add(position);
			}
		}
		return positions;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

}
