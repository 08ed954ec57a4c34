/*
 * Holds one ToggleSetting choice as an editor element by giving the enum class and the parent, id,
 * need and description to ElementEnum, and shows a redstone icon for it in the editor.
 */
package com.calnorex.questcreator.data.user.setting;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

public class ElementToggleSetting extends ElementEnum<ToggleSetting> {

	public ElementToggleSetting(Element parent, String id, Need need, Text editorDescription) {
		super(ToggleSetting.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.REDSTONE;
	}

}
