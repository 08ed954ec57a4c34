/*
 * Defines a list of GUI items whose entries can be references to items in the shared
 * ConfigQC.globalGuiItems container or items defined locally inside the list. The library base
 * class calls createLocalElement to build a local entry. Each local entry is an optional
 * ElementGUIItem with no editor description. The editor shows the list with a chest icon.
 */
package com.calnorex.questcreator.lib.gui.element.item;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ReferenceableListElement;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;

public class ElementGUIItemListQC extends ReferenceableListElement<ElementGUIItem> {

	public ElementGUIItemListQC(Element parent, String id, Need need, Text editorDescription) {
		super(ConfigQC.globalGuiItems, "GUI item", parent, id, need, editorDescription);
	}

	@Override
	protected ElementGUIItem createLocalElement(String elementId) {
		return new ElementGUIItem(this, elementId, Need.optional(), null);
	}

	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

}
