/*
 * An editor field whose choices are the quest objects held in one given list; a chosen value is
 * saved as the object's id, and loading resolves that id back through the same list.
 */
package com.calnorex.questcreator.lib.functional;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;

public class ElementFunctionalQuestObjectRelativeReference extends ElementAbstractEnum<ElementFunctionalQuestObject> {

	/**
	 * The same list supplies the choices offered by getValues and resolves saved ids; it is fixed
	 * at construction.
	 */
	private final ElementFunctionalQuestObjectList listRef;

	public ElementFunctionalQuestObjectRelativeReference(Element parent, ElementFunctionalQuestObjectList listRef, String id, Need need, Text editorDescription) {
		// The serializer writes an object as its getId() and reads by looking the id up in
		// listRef, so an id missing from the list loads as null.
		super(Serializer.of(ElementFunctionalQuestObject.class, v -> v.getId(), s -> listRef.getValue(s).orNull(), false), false, parent, id, need, editorDescription);
		this.listRef = listRef;
	}

	public ElementFunctionalQuestObjectList getListRef() { return listRef; }

	// ----- gui
	@Override
	public List<ElementFunctionalQuestObject> getValues() { return CollectionUtils.asList(listRef.values()); }

	@Override
	public Mat editorIconType() { return CommonMats.DIAMOND_PICKAXE; }

	
}
