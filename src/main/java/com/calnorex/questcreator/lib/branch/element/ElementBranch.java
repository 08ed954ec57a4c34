/*
 * Models one branch's editable configuration as a typed container with a required list of quest
 * objects, a required reference to the starting object inside that list, and an optional flag that
 * defaults to true. Each child element is registered through add or addBoolean as its field
 * initializes, and addType supplies the branch's type selector. getValidBranchObject resolves an
 * object id against this branch's own list and throws instead of returning null.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.branch.BranchType;
import com.calnorex.questcreator.lib.branch.BranchTypes;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectRelativeReference;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.quest.Quest;

public class ElementBranch extends TypableContainerElement<BranchType> {

	private ElementQuestObjectList objects = add(new ElementQuestObjectList(this, "objects", Need.required(), TextEditorQC.descriptionBranchObjects));
	/**
	 * Given objects so the starting reference resolves only against this branch's list; objects
	 * must stay declared above, because field initializers run in order and a later declaration
	 * would pass null here.
	 */
	private ElementQuestObjectRelativeReference startsAt = add(new ElementQuestObjectRelativeReference(this, objects, "starts_at", Need.required(), TextEditorQC.descriptionBranchStartsAt));
	private ElementBoolean startsDirectly = addBoolean("starts_directly", Need.optional(true), TextEditorQC.descriptionBranchStartsDirectly);

	public ElementBranch(Element parent, String id, Need need, Text editorDescription) {
		super(BranchTypes.inst(), parent, id, need, editorDescription);
	}

	@Override
	protected final ElementTypableElementType<BranchType> addType() {
		return add(new ElementBranchType(this, "type", TextEditorQC.descriptionBranchType));
	}

	public ElementQuestObjectList getObjects() { return objects; }
	public ElementQuestObjectRelativeReference getStartsAt() { return startsAt; }
	public ElementBoolean getStartsDirectly() { return startsDirectly; }

	// ----- utils
	public QuestObjectNode getValidBranchObject(Quest quest, String objectId) {
		QuestObjectNode node = objects.getElement(objectId).orNull();
		// The message names the missing object id, this branch's id and the quest's model id, so a
		// lookup of "intro" in branch "main" reports all three.
		if (node == null) { throw new IllegalStateException("couldn't find object with id '" + objectId + "' in branch'" + getId() + "' in model '" + quest.getModelId() + "'"); }
		return node;
	}

}
