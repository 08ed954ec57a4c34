/*
 * Auto activator type, shown with green wool, which adds a required delay to the inherited
 * settings.
 */
package com.calnorex.questcreator.lib.activator.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

public final class ActivatorTypeAuto extends ActivatorType {

	public ActivatorTypeAuto(String id) {
		super(id, CommonMats.GREEN_WOOL);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		super.doFillTypeSpecificElements(activator);

		// The two nulls leave the delay with no preset amount or unit, while POSITION passes 15
		// seconds.
		activator.addDuration("delay", Need.required(), null, null, TextEditorQC.descriptionActivatorAutoDelay);
	}

}
