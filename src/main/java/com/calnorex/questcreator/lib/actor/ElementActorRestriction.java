/*
 * Defines a linear element whose choices are the ActorRestrictionType constants. It is read and
 * written through the quest-creator actor-restriction serializer and is shown in the editor with
 * an iron door icon.
 */
package com.calnorex.questcreator.lib.actor;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementLinear;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

public class ElementActorRestriction extends ElementLinear<ActorRestrictionType, ActorRestriction> {

	public ElementActorRestriction(Element parent, String id, Need need, Text editorDescription) {
		// values() returns the constants in declaration order, so the choice list starts with NONE
		// and ends with JOIN_ORDER.
		super(SerializerQC.ACTOR_RESTRICTION, parent, id, need, editorDescription, CollectionUtils.asList(ActorRestrictionType.values()));
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.IRON_DOOR;
	}

}
