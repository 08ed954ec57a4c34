/*
 * Defines an editable element whose value is a CheckpointRestoreType constant, built on the
 * generic ElementEnum and shown in the editor with a fixed icon.
 */
package com.calnorex.questcreator.lib.checkpoint.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.checkpoint.CheckpointRestoreType;

public class ElementCheckpointRestoreType extends ElementEnum<CheckpointRestoreType> {

	public ElementCheckpointRestoreType(Element parent, String id, Need need, Text editorDescription) {
		// Hands the enum class to the base constructor along with the parent, id, need and
		// description.
		super(CheckpointRestoreType.class, parent, id, need, editorDescription);
	}

	// ----- Editor
	@Override
	public Mat editorIconType() {
		// The icon is constant, so it stays the same whichever restore type is selected.
		return CommonMats.REPEATER;
	}

}
