/*
 * Maps arbitrary keys to strings and parses each value through the given Replacer into a map of
 * plain strings. Each key gets a required ElementString from createElement. Parsing copies every
 * non-null result into a LinkedHashMap under its key.
 */
package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.map.SectionMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Strings by key, the values parsed with the replacer's placeholders: "model_variables: {difficulty: hard, reward: 10}".
 */
public class ElementStringMap extends SectionMapElement<String, ElementString> implements ParseableElement<Map<String, String>> {

	public ElementStringMap(Element parent, String id, Need need, Text editorDescription) {
		super(String.class, null, parent, id, need, editorDescription);
	}

	/** @return the values by key, in file order */
	@Override
	public Map<String, String> parseNoCatch(Replacer replacer) throws ParsingError {
		Map<String, String> result = new LinkedHashMap<>();
		for (Map.Entry<String, ElementString> entry : entries()) {
			String value = entry.getValue().parseNoCatch(replacer);
			// Entries whose value parses to null are left out, so a key in the section need not
			// appear in the result.
			if (value != null) {
				result.put(entry.getKey(), value);
			}
		}
		return result;
	}

	// ----- read and write
	@Override
	protected String readKey(String key) {
		// Every key is accepted as written, with no check or change of case.
		return key;
	}

	@Override
	public ElementString createElement(String elementId) {
		return new ElementString(this, elementId, Need.required(), null);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}

}
