/*
 * Reads and writes a world location through Serializer.LOCATION. The string is trimmed first, and
 * a null result becomes a ParsingError that quotes the untrimmed text. The location is not parsed
 * on load, and its editor icon is the rail material.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

import org.bukkit.Location;

/**
 * A location of a world, written as Serializer.LOCATION does.
 */
public class ElementLocation extends ValueElement<Location> {

	public ElementLocation(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Location doParseString(String raw) throws ParsingError {
		// Trimmed so that spaces around the value don't reach the serializer.
		Location location = Serializer.LOCATION.deserialize(raw.trim());
		// A null from the serializer means the text couldn't be read as a location.
		if (location == null) {
			throw new ParsingError(this, "invalid location '" + raw + "'");
		}
		return location;
	}

	@Override
	protected List<String> serialize(Location value) {
		return CollectionUtils.asList(Serializer.LOCATION.serialize(value));
	}

	/** The world may be loaded after this element: the location is checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

}
