/*
 * Registry of branch types whose shared instance comes from the QuestCreator plugin, with NONE as
 * the default value.
 */
package com.calnorex.questcreator.lib.branch;

import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;
import com.calnorex.questcreator.QuestCreator;

public final class BranchTypes extends TypableElementTypes<BranchType> {

	public BranchTypes() {
		super(BranchType.class);
	}

	public static BranchTypes inst() {
		return QuestCreator.inst().getBranchTypes();
	}

	@Override
	public BranchType defaultValue() {
		return NONE;
	}

	/**
	 * register returns the instance, so each type is also kept in a typed field; both are
	 * registered while the registry is constructed, NONE before SECRET.
	 */
	public final BranchTypeNone NONE = register(new BranchTypeNone("NONE"));
	public final BranchTypeSecret SECRET = register(new BranchTypeSecret("SECRET"));

}
