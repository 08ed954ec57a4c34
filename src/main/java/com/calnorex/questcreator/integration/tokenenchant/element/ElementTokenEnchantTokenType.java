/*
 * Provides an editor element for choosing one constant of TokenEnchant's TokenHandlerType enum,
 * shown with an experience bottle icon.
 */
package com.calnorex.questcreator.integration.tokenenchant.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;
import com.vk2gpz.tokenenchant.api.TokenHandlerType;

public class ElementTokenEnchantTokenType extends ElementEnum<TokenHandlerType> {

	public ElementTokenEnchantTokenType(Element parent, String id, Need need, Text editorDescription) {
		// Hands the enum class to the generic base along with the usual parent, id, need and
		// description arguments.
		super(TokenHandlerType.class, parent, id, need, editorDescription);
	}

	/**
	 * Returns a fixed icon, whichever token type is selected.
	 */
	public Mat editorIconType() {
		return CommonMats.EXPERIENCE_BOTTLE;
	}

}
