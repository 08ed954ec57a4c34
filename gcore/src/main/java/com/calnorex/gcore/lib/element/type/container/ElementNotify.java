package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * A notification: messages, titles, sounds... sent to players.
 */
public class ElementNotify extends ContainerElement {

	public ElementNotify(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

}
