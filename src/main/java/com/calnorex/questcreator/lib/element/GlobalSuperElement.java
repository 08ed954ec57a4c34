package com.calnorex.questcreator.lib.element;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.element.struct.FileSuperElement;
import com.calnorex.questcreator.QuestCreator;

/**
 * An element defined in its own file of a global folder ("global_branches/", "global_conditions/", ...), that lists can
 * refer to; its settings sit at the root of the file.
 */
public interface GlobalSuperElement extends FileSuperElement {

	/**
	 * Every global element belongs to this plug-in, whatever folder its file was loaded from.
	 */
	@Override
	default GPlugin getPlugin() {
		return QuestCreator.inst();
	}

}
