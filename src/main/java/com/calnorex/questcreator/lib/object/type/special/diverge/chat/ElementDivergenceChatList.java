/*
 * Represents an editable list of chat divergence entries that builds each new entry itself and
 * uses a hopper as its editor icon. Every entry is attached to this list as its parent.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.chat;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.string.Text;

public class ElementDivergenceChatList extends ListElement<ElementDivergenceChat> {

	/*
	 * Instance
	 */

	public ElementDivergenceChatList(Element parent, String id, Need need, Text editorDescription) {
		super("diverge chat choice", parent, id, need, editorDescription);
	}

	/*
	 * List
	 */

	@Override
	public ElementDivergenceChat createElement(String elementId) {
		return new ElementDivergenceChat(this, elementId, Need.optional(), null);
	}

	/*
	 * Editor
	 */

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
