/*
 * Editor element that lets a quest setting pick one constant of MMOCore's EXPSource enum. The enum
 * class passed to ElementEnum supplies the choices, and the only override sets an experience
 * bottle as the editor icon.
 */
package com.calnorex.questcreator.integration.mmocore.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

import net.Indyuce.mmocore.experience.EXPSource;

public class ElementMMOCoreExpSource extends ElementEnum<EXPSource> {

	public ElementMMOCoreExpSource(Element parent, String id, Need need, Text editorDescription) {
		super(EXPSource.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.EXPERIENCE_BOTTLE;
	}

}
