package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.string.Text;

/**
 * A text of one line (a list of lines is joined with new lines).
 */
public class ElementString extends ValueElement<String> {

	public ElementString(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected String doParseString(String raw) {
		// The text is kept exactly as written, untrimmed, unlike the other elements.
		return raw;
	}

}
