/*
 * Time-limit element that adds an optional "fail_goto" child, an ElementGoto, to what
 * ElementTimeLimit already holds, and exposes it through getFailGoto.
 */
package com.calnorex.questcreator.lib.time;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementTimeLimit;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.goto_.ElementGoto;

public class ElementTimeLimitGoto extends ElementTimeLimit {

	// ----- elements
	private ElementGoto failGoto = add(new ElementGoto(this, "fail_goto", Need.optional(), TextEditorQC.descriptionModelTimeLimitFailGoto));

	public ElementTimeLimitGoto(Element parent, String id, Need need, Text editorDescription) {
		// Field initializers run after this super call returns, so failGoto is added only once the
		// ElementTimeLimit constructor has finished.
		super(parent, id, need, editorDescription);
	}

	// ----- getters
	public ElementGoto getFailGoto() {
		return failGoto;
	}
}
