/*
 * Describes one divergence choice as a container element holding three things: a quest object
 * reference, optional conditions and a required goto. The reference is resolved against an
 * ElementQuestObjectList three levels up the parent chain. TypeDivergeObjects reads the referenced
 * object of each choice through getObject(). editorCurrentValue turns the three children into the
 * short summary lines the editor shows.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.objects;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.condition.element.ElementConditions;
import com.calnorex.questcreator.lib.goto_.ElementGoto;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectRelativeReference;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;

import java.util.List;

/**
 * @see TypeDivergeObjects
 */
public class ElementDivergenceObjects extends ContainerElement {

	/**
	 * Field initializers run after the super constructor, so getParent() already returns the
	 * parent passed in. The element three levels up must be an ElementQuestObjectList, or
	 * construction fails with a ClassCastException.
	 */
	private ElementQuestObjectRelativeReference object = add(new ElementQuestObjectRelativeReference(this, (ElementQuestObjectList) getParent().getParent().getParent(), "object", Need.required(), TextEditorQC.descriptionDivergenceObjectsObject));
	private ElementConditions conditions = add(new ElementConditions(this, "conditions", Need.optional(), TextEditorQC.descriptionDivergenceObjectsConditions));
	private ElementGoto goto_ = add(new ElementGoto(this, "goto", Need.required(), TextEditorQC.descriptionDivergenceObjectsGoto));

	public ElementDivergenceObjects(Element parent, String id, Need need, Text editorDescription) { super(parent, id, need, editorDescription); }

	// get
	public ElementQuestObjectRelativeReference getObject() { return object; }
	public ElementConditions getConditions() { return conditions; }
	public ElementGoto getGoto() { return goto_; }

	@Override
	public List<String> editorCurrentValue() {
		// The first line is always present. It holds the referenced object's id, or "/" when the
		// reference does not parse.
		List<String> result = CollectionUtils.asList(object.parseGeneric().ifPresentMap(QuestObjectNode::getId).orElse("/"));
		// The conditions line appears only when at least one condition is configured. It shows a
		// pluralized count of them.
		if (conditions.getConditions().size() != 0) {
			result.add(StringUtils.pluralizeAmountDesc("condition", conditions.getConditions().size()));
		}
		// A goto line is added only when the goto parses. For example, type X with arguments [a,
		// b] gives "goto X a b".
		goto_.parseGeneric().ifPresentDo(goto_ -> result.add("goto " + goto_.getType().name() + " " + StringUtils.toTextString(" ", goto_.getArguments())));
		return result;
	}

	@Override
	public Mat editorIconType() { return CommonMats.HOPPER; }

}
