/*
 * Single-choice element whose options are the nodes of one fixed quest object list given at
 * construction. A node is stored by its id, which equals its key, and read back by looking that id
 * up in the same list. The options therefore reflect the list's contents at the moment they are
 * asked for.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementQuestObjectRelativeReference extends ElementAbstractEnum<QuestObjectNode> {

	private final ElementQuestObjectList ref;

	public ElementQuestObjectRelativeReference(Element parent, ElementQuestObjectList listRef, String id, Need need, Text editorDescription) {
		// Deserializing an id no longer in the list yields null.
		super(Serializer.of(QuestObjectNode.class, (object) -> object.getId(), string -> listRef.getElement(string).orNull(), false), false, parent, id, need, editorDescription);
		this.ref = listRef;
	}

	// ----------------------------------------
	// Getters
	// ----------------------------------------

	public ElementQuestObjectList getListRef() {
		return ref;
	}

	// ----------------------------------------
	// Implementation
	// ----------------------------------------
	
	@Override
	public List<QuestObjectNode> getValues() {
		// Copies the list's nodes in their current order.
		return CollectionUtils.asList(ref.values());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
