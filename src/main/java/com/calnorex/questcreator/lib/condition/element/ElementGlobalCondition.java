package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.questcreator.lib.element.GlobalSuperElement;

import java.io.File;

/**
 * A condition defined in its own file of the "global_conditions/" folder, that condition lists can refer to; its settings sit at the root of the file.
 */
public class ElementGlobalCondition extends ElementCondition implements GlobalSuperElement {

	private final SuperElementFile superElementFile;

	public ElementGlobalCondition(File file, String id) {
		super(null, id, Need.optional(), null);
		this.superElementFile = new SuperElementFile(file);
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
