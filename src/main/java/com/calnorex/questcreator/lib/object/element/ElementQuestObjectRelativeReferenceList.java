/*
 * Multi-choice counterpart of the relative reference: any number of nodes can be picked from one
 * fixed quest object list. Each node is stored by its id and resolved back by looking it up in
 * that list. The options are taken from the list's current nodes every time they are requested.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnumList;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementQuestObjectRelativeReferenceList extends ElementAbstractEnumList<QuestObjectNode> {

	private final ElementQuestObjectList listRef;

	public ElementQuestObjectRelativeReferenceList(Element parent, ElementQuestObjectList listRef, String id, Need need, Text editorDescription) {
		// An id missing from the list deserializes to null.
		super(Serializer.of(QuestObjectNode.class, (object) -> object.getId(), string -> listRef.getElement(string).orNull(), false), false, parent, id, need, editorDescription);
		this.listRef = listRef;
	}

	// ----------------------------------------
	// Getters
	// ----------------------------------------

	public ElementQuestObjectList getListRef() {
		return listRef;
	}

	// ----------------------------------------
	// Implementation
	// ----------------------------------------

	@Override
	public List<QuestObjectNode> getValues() {
		// Options are the list's current nodes, copied in map order.
		return CollectionUtils.asList(listRef.values());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

}
