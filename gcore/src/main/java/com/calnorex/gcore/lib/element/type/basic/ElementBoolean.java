/*
 * Reads true or false, ignoring case and surrounding spaces, and shows green or red wool in the
 * editor according to the current value. Left click flips the value, but only when
 * hasParseableLocations is false; other clicks go to ValueElement.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.string.Text;

/**
 * true or false (case ignored).
 */
public class ElementBoolean extends ValueElement<Boolean> {

	public ElementBoolean(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected Boolean doParseString(String raw) throws ParsingError {
		String value = raw.trim();
		if (value.equalsIgnoreCase("true")) return true;
		if (value.equalsIgnoreCase("false")) return false;
		// Any other word, such as "yes" or "1", is rejected.
		throw new ParsingError(this, "invalid value '" + raw + "', expected true or false");
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		// The value is parsed with generic placeholders, so an unset or invalid value is shown as
		// false (red).
		return parseGeneric().orElse(false) ? CommonMats.GREEN_WOOL : CommonMats.RED_WOOL;
	}

	/**
	 * Left click switches the value; right click asks it in the chat; control + drop removes it.
	 */
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT) && !hasParseableLocations()) {
			// Writes the opposite value as text, so an unset or invalid value becomes "true".
			setValue(String.valueOf(!parseGeneric().orElse(false)));
			getSuperElement().onEditorChange(this);
			call.reopenGUI();
		} else if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
			editorAskValue(call, getValueLine(0), value -> setValue(value));
		} else {
			super.onEditorClick(call);
		}
	}

}
