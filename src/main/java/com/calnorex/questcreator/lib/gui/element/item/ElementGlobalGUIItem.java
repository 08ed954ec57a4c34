package com.calnorex.questcreator.lib.gui.element.item;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.questcreator.lib.element.GlobalSuperElement;

import java.io.File;

/**
 * A GUI item defined in its own file of the "global_gui_items/" folder, that GUI contents can refer to; its settings sit at the root of the file.
 */
public class ElementGlobalGUIItem extends ElementGUIItem implements GlobalSuperElement {

	private final SuperElementFile superElementFile;

	public ElementGlobalGUIItem(File file, String id) {
		// There is no parent and no editor description, because a global item is the root of its
		// own file and is optional.
		super(null, id, Need.optional(), null);
		// The file that getSuperElementFile returns, which is where this item's settings are read
		// and written.
		this.superElementFile = new SuperElementFile(file);
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
