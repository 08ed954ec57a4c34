package com.calnorex.gcore;

import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.TextEnumElement;

/**
 * Texts of the in-game editor, shared by the plug-ins of the core library. Each constant's name is its id in the text
 * file "generic_editor.yml" (see TextFile).
 */
public enum TextEditorGeneric implements TextEnumElement {

	// controls
	controlSelect, controlDelete, controlAddElementName, controlAddElementWithQuick, controlAddGlobalElementName,

	// elements
	elementListElement,

	// messages
	messageElementCreateEnterId, messageElementCreateInvalidId, messageElementCreateAlreadyExists, messageElementBasicEditSuggestCurrent,

	// descriptions
	descriptionGuiContents, descriptionPositionTypeClosestEntityTypes, descriptionPositionTypeClosestEntityNames, descriptionPositionTypeClosestEntityColors,

	// editor GUIs
	controlSave, messageElementSaved, selectorTitle,
	/**
	 * Renaming a constant changes the key that is looked up in generic_editor.yml, so the file's
	 * keys must be renamed with it.
	 */
	;

	/**
	 * Each constant holds its own TextElement, and every caller of getText shares that one
	 * instance.
	 */
	private final TextElement text = new TextElement();

	@Override
	public TextElement getText() {
		return text;
	}

}
