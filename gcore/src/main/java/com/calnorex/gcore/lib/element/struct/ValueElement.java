package com.calnorex.gcore.lib.element.struct;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.ArrayList;
import java.util.List;

/**
 * An element holding a raw value: the YAML scalar (one line) or list of strings (one line each) at its path. The raw
 * value is parsed on demand with the placeholders of a replacer, then typed by doParseString (a scalar) or doParseList
 * (a list). When the raw value is absent, parsing gives the default of its Need.
 * <p>
 * In the editor, a click edits the value through the chat (left) or removes it (control + drop); elements holding several lines
 * show one item per line (getRawValue, editorLineIconLore, onEditorLineClick).
 */
public abstract class ValueElement<T> extends Element implements ParseableElement<T> {

	/**
	 * Null means absent.
	 */
	private volatile List<String> rawValue = null;
	/**
	 * True when the value was read or set as a list: it is then parsed by doParseList and written
	 * as a list, even with one line.
	 */
	private volatile boolean rawList = false;

	public ValueElement(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- raw value
	/** @return the raw lines, or null if absent */
	public List<String> getRawValue() {
		return rawValue;
	}

	/** @return the raw lines (same as getRawValue) */
	public List<String> getValue() {
		return rawValue;
	}

	/** @return a modifiable copy of the raw lines, or null if absent */
	public List<String> getRawValueCopy() {
		List<String> raw = rawValue;
		return raw == null ? null : new ArrayList<>(raw);
	}

	/** @return the raw line at that index, or null */
	public String getValueLine(int index) {
		List<String> raw = rawValue;
		return raw == null || index < 0 || index >= raw.size() ? null : raw.get(index);
	}

	/** @return the raw lines, or the default value written as raw lines, or null */
	public List<String> getRawValueOrDefault() {
		List<String> raw = rawValue;
		if (raw != null) return raw;
		T def = getDefaultValue();
		return def == null ? null : serialize(def);
	}

	/**
	 * Sets the raw lines (null to remove the value), as a list.
	 */
	public void setValue(List<String> value) {
		// Copied, so later changes to the caller's list don't show here.
		this.rawValue = value == null ? null : new ArrayList<>(value);
		this.rawList = value != null;
	}

	/**
	 * Sets the raw value as a single line (null to remove it).
	 */
	public void setValue(String value) {
		this.rawValue = value == null ? null : CollectionUtils.asList(value);
		this.rawList = false;
	}

	@Override
	public boolean readContains() {
		// Follows the value held, not the file, so it reflects editor changes not yet saved.
		return rawValue != null;
	}

	@Override
	public boolean hasParseableLocations() {
		List<String> raw = rawValue;
		if (raw != null) {
			for (String line : raw) {
				if (line != null && StringUtils.hasPlaceholders(line)) return true;
			}
		}
		return false;
	}

	/**
	 * @return the value used when the raw value is absent: the default of the Need (null for none)
	 */
	protected T getDefaultValue() {
		return getNeed().getDefaultValue();
	}

	/**
	 * @return the raw lines that stand for that value (one line of its string form by default)
	 */
	protected List<String> serialize(T value) {
		return CollectionUtils.asList(String.valueOf(value));
	}

	// ----- parse
	@Override
	public T parseNoCatch(Replacer replacer) throws ParsingError {
		List<String> raw = rawValue;
		if (raw == null) {
			// An absent value is never parsed: the default comes back as it is, and the replacer
			// is unused.
			return getDefaultValue();
		}
		List<String> lines = new ArrayList<>(raw.size());
		for (String line : raw) {
			// A null replacer leaves the lines as they are.
			lines.add(replacer == null || line == null ? line : replacer.parse(line));
		}
		try {
			// A scalar uses only its first line; an empty one parses as "".
			return rawList ? doParseList(lines) : doParseString(lines.isEmpty() ? "" : lines.get(0));
		} catch (ParsingError error) {
			throw error;
		} catch (Throwable error) {
			// Example: "abc" for a number gives "invalid value 'abc' (...)"; several lines are
			// shown as a list.
			throw new ParsingError(this, "invalid value " + (lines.size() == 1 ? "'" + lines.get(0) + "'" : lines) + " (" + error.getMessage() + ")", error);
		}
	}

	/**
	 * @param raw the scalar value, its placeholders replaced
	 * @return the typed value (null for none)
	 */
	protected abstract T doParseString(String raw) throws ParsingError;

	/**
	 * @param raw the lines of a list value, their placeholders replaced
	 * @return the typed value; by default the single line (or the lines joined by new lines) as a scalar
	 */
	protected T doParseList(List<String> raw) throws ParsingError {
		// Example: ["a", "b"] parses as "a\nb".
		return doParseString(raw.size() == 1 ? raw.get(0) : String.join("\n", raw));
	}

	/**
	 * @return true if a value without placeholders is parsed when loading, so that an invalid one is a load error; false
	 *         for values that refer to things loaded later (elements of other files, other plug-ins' objects)
	 */
	protected boolean isParsedOnLoad() {
		return true;
	}

	// ----- read and write
	@Override
	protected void clearBeforeRead() {
		rawValue = null;
		rawList = false;
	}

	@Override
	protected void doRead() throws Throwable {
		loadRaw();
		// check
		if (rawValue == null) {
			if (isRequiredHere()) {
				throw new ParsingError(this, "missing required value");
			}
		} else if (isParsedOnLoad() && !hasParseableLocations()) {
			// Parsed once without a replacer, only to turn an invalid value into a load error; a
			// value with placeholders can only be checked once a replacer is known.
			parseNoCatch(null);
		}
	}

	/**
	 * Reads the raw value from the file (no check; read() checks it).
	 */
	public void loadRaw() {
		List<String> lines = null;
		boolean list = false;
		YMLConfiguration config = getSuperConfiguration();
		String path = getConfigurationPath();
		if (config != null && config.contains(path)) {
			// A key holding null counts as absent.
			Object raw = config.readObject(path);
			if (raw instanceof List) {
				lines = new ArrayList<>();
				for (Object line : (List<?>) raw) {
					// Numbers and booleans become text: 5 reads as "5"; null items stay null.
					lines.add(line == null ? null : String.valueOf(line));
				}
				list = true;
			} else if (raw != null) {
				lines = CollectionUtils.asList(String.valueOf(raw));
			}
		}
		this.rawValue = lines;
		this.rawList = list;
	}

	@Override
	protected void doWrite() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			List<String> raw = rawValue;
			if (raw == null) {
				config.write(getConfigurationPath(), null);
			} else if (rawList || raw.size() != 1) {
				List<Object> lines = new ArrayList<>();
				// Each line goes back as its YAML type, so "5" is written as the number 5, not as
				// the text "5".
				raw.forEach(line -> lines.add(toYamlScalar(line)));
				config.write(getConfigurationPath(), lines);
			} else {
				config.write(getConfigurationPath(), toYamlScalar(raw.get(0)));
			}
		}
	}

	/**
	 * @return the line as YAML would read it: a boolean ("true", "false"), a whole or decimal number (without leading
	 *         zero), else the text
	 */
	private static Object toYamlScalar(String line) {
		if (line == null) return null;
		if (line.equals("true") || line.equals("false")) return Boolean.valueOf(line);
		// At most 18 digits, so the value always fits a long; "007" stays text.
		if (line.matches("-?(0|[1-9][0-9]{0,17})")) return Long.parseLong(line);
		// Example: "3.25" becomes 3.25; "1e5", "True" and "01.5" stay text; "1.50" is written back
		// as 1.5.
		if (line.matches("-?(0|[1-9][0-9]{0,15})\\.[0-9]{1,15}")) return Double.parseDouble(line);
		return line;
	}

	// ----- editor
	@Override
	public List<String> editorCurrentValue() {
		return getRawValueOrDefault();
	}

	/**
	 * Left click: the new value is asked in the chat (the current one suggested); control + drop: the value is removed.
	 */
	@Override
	public void onEditorClick(ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			// The lines are suggested joined by spaces; the answer is set as a single line, so a
			// list becomes a scalar.
			editorAskValue(call, rawValue == null ? null : String.join(" ", rawValue), value -> setValue(value));
		} else if (call.getType().equals(ClickCall.ClickType.CONTROL_DROP)) {
			// The cast picks the List overload, since a bare null fits both.
			setValue((List<String>) null);
			getSuperElement().onEditorChange(this);
			call.reopenGUI();
		}
	}

	/**
	 * Asks a value in the chat; a value without placeholders that can't be parsed is refused (the previous value is kept).
	 */
	protected void editorAskValue(ClickCall call, String current, java.util.function.Consumer<String> setter) {
		WorkerGCore.inst().awaitChatWithSuggestedValue(call.getClicker(), TextEditorGeneric.messageElementBasicEditSuggestCurrent, current, value -> {
			// Kept to restore the value, list flag included, when the new one is refused.
			List<String> previous = getRawValueCopy();
			boolean previousList = rawList;
			setter.accept(value);
			// A value with placeholders isn't checked here; it can only be parsed with a replacer.
			if (!hasParseableLocations()) {
				try {
					parseNoCatch(null);
				} catch (ParsingError error) {
					this.rawValue = previous;
					this.rawList = previousList;
					call.getClicker().sendMessage("§c" + error.getDetail());
					call.reopenGUI();
					return;
				}
			}
			getSuperElement().onEditorChange(this);
			call.reopenGUI();
		}, () -> call.reopenGUI());
	}

	/**
	 * @return an editor of the value's lines: one item per line (lore from editorLineIconLore; a click calls
	 *         onEditorLineClick) and one that adds a line (onEditorLineClick past the last line), with back and save
	 */
	public EditorGUI editorLinesGUI(ClickCall fromCall) {
		return new EditorGUI(this, fromCall) {
			@Override
			protected boolean doFill() {
				List<String> raw = getRawValue();
				int count = raw == null ? 0 : raw.size();
				for (int i = 0; i < count; ++i) {
					int lineIndex = i;
					setRegularItem(new GUIItem("line_" + i, i, ItemUtils.createItem(editorIconType(), "§6" + ValueElement.this.getId() + " #" + (i + 1), editorLineIconLore(i)), call -> onEditorLineClick(lineIndex, call)));
				}
				// Clicking it calls onEditorLineClick with the line count, which appends a line.
				setPersistentItem(new GUIItem("line_add", getType().getControlRowStart() + 4, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), null), call -> onEditorLineClick(count, call)));
				// The lines are set first, so EditorGUI's fill sees regular items and adds no
				// children; it then adds save.
				return super.doFill();
			}
		};
	}

	/**
	 * @return the lore of the editor item of a line of the value
	 */
	protected List<String> editorLineIconLore(int lineIndex) {
		List<String> lore = new ArrayList<>();
		String line = getValueLine(lineIndex);
		// A missing line shows as "/".
		lore.add("§e" + (line == null ? "/" : line));
		lore.add("§r");
		lore.addAll(TextEditorGeneric.controlDelete.parseLines());
		return lore;
	}

	/**
	 * Called when the item of a line of the value is clicked: left click edits the line through the chat (an index past the
	 * last line adds one), other clicks go to onEditorOtherClickEdit.
	 */
	public void onEditorLineClick(int lineIndex, ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.LEFT)) {
			editorAskValue(call, getValueLine(lineIndex), value -> {
				List<String> lines = getRawValueCopy();
				if (lines == null) lines = new ArrayList<>();
				// Any index past the end appends, whatever its distance.
				if (lineIndex >= lines.size()) lines.add(value);
				else lines.set(lineIndex, value);
				// Stored as a list, even with one line.
				setValue(lines);
			});
		} else {
			onEditorOtherClickEdit(lineIndex, call);
		}
	}

	/**
	 * Clicks on a line other than the left click: control + drop removes the line.
	 */
	public void onEditorOtherClickEdit(int lineIndex, ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.CONTROL_DROP)) {
			List<String> lines = getRawValueCopy();
			if (lines != null && lineIndex < lines.size()) {
				lines.remove(lineIndex);
				// Removing the last line removes the whole value, so the key is removed on write.
				setValue(lines.isEmpty() ? null : lines);
				getSuperElement().onEditorChange(this);
			}
			// Reopened even when the index held no line.
			call.reopenGUI();
		}
	}

}
