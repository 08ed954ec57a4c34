/*
 * Inventory GUI for divergence choices, built from the diverge GUI config with the given quest
 * placeholder replacer and passing the option not to unregister on close.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.gui;

import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;

public class DivergeGUI extends ActiveExtraElementGUI {

	public DivergeGUI(Replacer replacer) {
		super(ConfigQC.guiDiverge, replacer, new GUI.Option[]{ null, GUI.Option.DONT_UNREGISTER_ON_CLOSE });
	}

}
