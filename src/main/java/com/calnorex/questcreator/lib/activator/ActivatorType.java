/*
 * Abstract base for activator kinds: an element type for ElementActivator that is built from an id
 * and an icon.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.questcreator.lib.activator.element.ElementActivator;

public abstract class ActivatorType extends TypableElementType<ElementActivator> {

	public ActivatorType(String id, Mat icon) {
		super(id, icon);
	}

}
