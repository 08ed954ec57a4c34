package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Values written through a serializer, one per line (a single string is a list of one).
 */
public class ElementValueList<T> extends ValueElement<List<T>> {

	private final Serializer<T> serializer;

	public ElementValueList(Serializer<T> serializer, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.serializer = serializer;
	}

	public Serializer<T> getSerializer() {
		return serializer;
	}

	@Override
	protected List<T> doParseString(String raw) throws ParsingError {
		// The text is trimmed first. A null result from the serializer counts as unreadable.
		T value = serializer.deserialize(raw.trim());
		if (value == null) {
			throw new ParsingError(this, "invalid value '" + raw + "'");
		}
		return CollectionUtils.asList(value);
	}

	@Override
	protected List<T> doParseList(List<String> raw) throws ParsingError {
		List<T> values = new ArrayList<>();
		for (String line : raw) {
			if (line == null || line.trim().isEmpty()) continue;
			// Each line goes through doParseString, so it gets the same trimming and null check.
			// Blank lines are skipped, and the first bad line fails the whole list.
			values.addAll(doParseString(line));
		}
		return values;
	}

	@Override
	protected List<String> serialize(List<T> value) {
		// There is one line per value, in the format the serializer reads back.
		return value.stream().map(serializer::serialize).collect(Collectors.toList());
	}

	// ----- editor
	/**
	 * Left click: opens the editor of the lines (one value each, see ValueElement.editorLinesGUI); other clicks as a value.
	 */
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			editorLinesGUI(call).openFor(call.getClicker(), 0);
		} else {
			super.onEditorClick(call);
		}
	}

	/** Values may refer to things loaded after this element: they're checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

}
