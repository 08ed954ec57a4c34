package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.questcreator.lib.element.GlobalSuperElement;

import java.io.File;

/**
 * A quest object defined in its own file of the "global_objects/" folder, that object lists can refer to (and that /qc performglobalobject runs); its settings sit at the root of the file.
 */
public class ElementGlobalQuestObject extends ElementQuestObject implements GlobalSuperElement {

	private final SuperElementFile superElementFile;

	public ElementGlobalQuestObject(File file, String id) {
		// There is no parent and no editor description, because a global object is the root of its
		// own file and is optional.
		super(null, id, Need.optional(), null);
		// Settings are read from and written to this file.
		this.superElementFile = new SuperElementFile(file);
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
