/*
 * Position activator type, shown as a minecart, which adds a required position and a required
 * delay to the inherited settings.
 */
package com.calnorex.questcreator.lib.activator.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

public final class ActivatorTypePosition extends ActivatorType {

	public ActivatorTypePosition(String id) {
		super(id, CommonMats.MINECART);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementActivator activator) {
		super.doFillTypeSpecificElements(activator);

		activator.addPosition("position", Need.required(), TextEditorQC.descriptionActivatorPosition);
		// Passes 15 with TimeUnit.SECOND as the delay's preset, whereas AUTO passes none.
		activator.addDuration("delay", Need.required(), 15, TimeUnit.SECOND, TextEditorQC.descriptionActivatorPositionDelay);
	}

}
