package com.calnorex.gcore;

import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.TextEnumElement;

/**
 * Texts shared by the plug-ins of the core library (command usages, common messages). Each constant's name is its id in the text
 * file "generic.yml" (see TextFile).
 */
public enum TextGeneric implements TextEnumElement {

	// command parameters usage
	commandParameterUsageTarget, commandParameterUsageOperation, commandParameterUsageAmount, commandParameterUsageSpecificEditor,

	// messages
	messageNoPermission, messageInvalidPlayer, messageCommandMissingArgumentFound, messageCommandMissingArgument, messageCommandInvalidArgument,
	/**
	 * These are the ids in generic.yml, so they must match the file's keys exactly, including
	 * case.
	 */
	messageCommandIncompatibleArguments, messageCommandPlayerOnly, messageCommandHelpLine,

	// texts
	textCancel,
	/**
	 * textCancel also serves as the cancel word in WorkerGCore, where it is compared trimmed and
	 * ignoring case.
	 */
	;

	private final TextElement text = new TextElement();

	@Override
	public TextElement getText() {
		return text;
	}

}
