package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.questcreator.lib.element.GlobalSuperElement;

import java.io.File;

/**
 * A branch defined in its own file of the "global_branches/" folder, that branch lists can refer to (and that /qc performglobalbranch runs); its settings sit at the root of the file.
 */
public class ElementGlobalBranch extends ElementBranch implements GlobalSuperElement {

	private final SuperElementFile superElementFile;

	public ElementGlobalBranch(File file, String id) {
		// No parent and no editor description: the branch is the root of its own file.
		super(null, id, Need.optional(), null);
		this.superElementFile = new SuperElementFile(file);
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
