/*
 * Groups a location and a text under one container, each optional on its own. After the normal
 * read, doRead requires both children whenever the container itself is present. A marker with only
 * a location therefore fails with a ParsingError on the text, while no marker at all passes. The
 * getters hand out the child elements themselves, which callers parse when needed.
 */
package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementLocation;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.string.Text;

/**
 * A marker shown on the Dynmap map: where, and its text.
 * <pre>
 * dynmap_marker:
 *   location: world,100,64,-20
 *   text: "Quest : {quest}"
 * </pre>
 */
public class ElementDynmapMarker extends ContainerElement {

	private final ElementLocation location = addLocation("location", Need.optional(), null);
	private final ElementText text = addText("text", Need.optional(), null);

	public ElementDynmapMarker(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementLocation getLocation() {
		return location;
	}

	public ElementText getText() {
		return text;
	}

	/** When the marker is there, its location and text are required. */
	@Override
	protected void doRead() throws Throwable {
		super.doRead();
		// Checked after super.doRead so that the children have been read. The location is checked
		// first, so a marker missing both reports the location.
		if (readContains()) {
			if (!location.readContains()) throw new ParsingError(location, "missing required value");
			if (!text.readContains()) throw new ParsingError(text, "missing required value");
		}
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.PAPER;
	}

}
