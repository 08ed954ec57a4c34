package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * A marker shown on the Dynmap map (location, text).
 */
public class ElementDynmapMarker extends ContainerElement {

	public ElementDynmapMarker(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
