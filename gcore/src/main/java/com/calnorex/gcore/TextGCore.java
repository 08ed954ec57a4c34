package com.calnorex.gcore;

import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.TextEnumElement;

/**
 * Texts of the core plug-in itself. Each constant's name is its id in the text
 * file "gcore.yml" (see TextFile).
 */
public enum TextGCore implements TextEnumElement {

	// messages
	messagePluginReloaded, messagePluginManipulateError,

	// GUI controls
	guiControlBack, guiControlPreviousPage, guiControlNextPage,
	/**
	 * Constant names are the keys in gcore.yml; when you rename a constant, rename its key too.
	 */
	;

	private final TextElement text = new TextElement();

	@Override
	public TextElement getText() {
		return text;
	}

}
