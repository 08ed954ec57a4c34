/*
 * Turns either one comma-separated string or a list of lines into a list of values taken from
 * getValues, and writes values back one key per line. Each key goes through the serializer when
 * one is given, otherwise through ElementAbstractEnum.keyOf and findByKey, so matching works as in
 * the single-value element. The editor never changes parsed values; it edits the raw lines. A left
 * click appends a key chosen in a selector, a right click appends typed text, and control + drop
 * removes the last line.
 */
package com.calnorex.gcore.lib.element.type.basic;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EnumSelectorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Several values among those getValues gives, one key per line (a single string may list them separated by commas). Keys
 * are written as in ElementAbstractEnum.
 */
public abstract class ElementAbstractEnumList<T> extends ValueElement<List<T>> {

	/**
	 * Set only by the first constructor and used only to build a serializer in getSerializer; the
	 * other constructor leaves it null and sets serializer instead.
	 */
	private final Class<T> type;
	private final Serializer<T> serializer;
	private final boolean caseSensitive;

	public ElementAbstractEnumList(Class<T> type, boolean caseSensitive, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.type = type;
		this.serializer = null;
		this.caseSensitive = caseSensitive;
	}

	public ElementAbstractEnumList(Serializer<T> serializer, boolean caseSensitive, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.type = null;
		this.serializer = serializer;
		this.caseSensitive = caseSensitive;
	}

	/** @return the values to choose from */
	public abstract List<T> getValues();

	// ----- keys
	public String toKey(T value) {
		// Without a serializer, the key is the enum name, else the first non-null String from
		// getId, getName, name or getKey, else String.valueOf.
		return serializer != null ? serializer.serialize(value) : ElementAbstractEnum.keyOf(value);
	}

	public T fromKey(String key) {
		// Returns null for a key that matches nothing. The key is trimmed, and case is ignored
		// unless caseSensitive is set.
		return serializer != null ? serializer.deserialize(key) : ElementAbstractEnum.findByKey(getValues(), key, caseSensitive);
	}

	public Serializer<T> getSerializer() {
		// A serializer built here calls back into toKey and fromKey, so the selector shows and
		// reads the same keys that parsing accepts.
		return serializer != null ? serializer : Serializer.of(type, this::toKey, this::fromKey, false);
	}

	// ----- parse
	@Override
	protected List<T> doParseString(String raw) throws ParsingError {
		List<String> keys = new ArrayList<>();
		// Blank pieces are dropped, so "ZOMBIE, , COW," yields the keys ZOMBIE and COW.
		for (String key : raw.split(",")) {
			if (!key.trim().isEmpty()) keys.add(key.trim());
		}
		return doParseList(keys);
	}

	@Override
	protected List<T> doParseList(List<String> raw) throws ParsingError {
		List<T> values = new ArrayList<>();
		for (String key : raw) {
			// Null or blank lines are skipped, but the first key that matches no value fails the
			// whole list, so no partial list is ever returned.
			if (key == null || key.trim().isEmpty()) continue;
			T value = fromKey(key.trim());
			if (value == null) {
				throw new ParsingError(this, "invalid value '" + key + "'");
			}
			values.add(value);
		}
		return values;
	}

	@Override
	protected List<String> serialize(List<T> value) {
		// Values are written one per line, so a value read from "A,B" is written back as two
		// lines.
		return value.stream().map(this::toKey).collect(Collectors.toList());
	}

	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	// ----- editor
	public Mat editorIconOf(T value) {
		return editorIconType();
	}

	/**
	 * Left click: a value chosen in a selector is added; right click: a value typed in the chat is added; control + drop:
	 * the last value is removed.
	 */
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			EnumSelectorGUI.openSelector(call.getClicker(), false, getSerializer(), () -> {
				Map<T, Mat> choices = new LinkedHashMap<>();
				getValues().forEach(value -> choices.put(value, editorIconOf(value)));
				return choices;
			}, value -> {
				// The raw lines are copied, appended to and set back as a whole; when nothing is
				// set yet, the copy is null and a new list is started.
				List<String> lines = getRawValueCopy();
				if (lines == null) lines = new ArrayList<>();
				lines.add(toKey(value));
				setValue(lines);
				getSuperElement().onEditorChange(this);
				call.reopenGUI();
			}, () -> call.reopenGUI());
		} else if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
			// Typed text is appended exactly as typed, with no check that it is a key, so a wrong
			// key only shows up when the value is parsed.
			editorAskValue(call, null, value -> {
				List<String> lines = getRawValueCopy();
				if (lines == null) lines = new ArrayList<>();
				lines.add(value);
				setValue(lines);
			});
		} else if (call.getType().equals(ClickCall.ClickType.CONTROL_DROP)) {
			List<String> lines = getRawValueCopy();
			if (lines != null && !lines.isEmpty()) {
				lines.remove(lines.size() - 1);
				// When the last line is removed, the value is set to null rather than an empty
				// list, which leaves the element unset.
				setValue(lines.isEmpty() ? null : lines);
				getSuperElement().onEditorChange(this);
			}
			// The GUI is reopened even when there was no line to remove.
			call.reopenGUI();
		}
	}

}
