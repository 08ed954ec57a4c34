package com.calnorex.gcore.lib.element.struct.list;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A section whose keys are the ids of elements of one type, created by createElement (e.g. the objects of a branch:
 * "objects: {1: {...}, 2: {...}}").
 */
public abstract class ListElement<T extends Element> extends Element {

	private final boolean autoIds;
	private final String typeName;
	private final Map<String, T> elements = Collections.synchronizedMap(new LinkedHashMap<>());

	/**
	 * @param autoIds true if new elements are given the next free number as id in the editor; false if their id is asked
	 */
	public ListElement(boolean autoIds, Element parent, String id, Need need, Text editorDescription) {
		this(autoIds, null, parent, id, need, editorDescription);
	}

	/**
	 * @param typeName what an element of the list is, for messages (e.g. "diverge chat choice"); new ones get numbers as ids
	 */
	public ListElement(String typeName, Element parent, String id, Need need, Text editorDescription) {
		this(true, typeName, parent, id, need, editorDescription);
	}

	private ListElement(boolean autoIds, String typeName, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.autoIds = autoIds;
		this.typeName = typeName;
	}

	/**
	 * @return a new element of this list (not added yet) under that id
	 */
	protected abstract T createElement(String elementId);

	// ----- get
	@Override
	public String getTypeName() {
		return typeName != null ? "list of " + typeName : super.getTypeName();
	}

	/** @return the elements, in order */
	public List<T> values() {
		synchronized (elements) {
			return new ArrayList<>(elements.values());
		}
	}

	/** @return the ids of the elements, in order */
	public List<String> keys() {
		synchronized (elements) {
			return new ArrayList<>(elements.keySet());
		}
	}

	public Optional<T> getValue(String elementId) {
		return Optional.of(elementId == null ? null : elements.get(elementId));
	}

	/** @return the element of that id (same as getValue) */
	public Optional<T> getElement(String elementId) {
		return getValue(elementId);
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	@Override
	public boolean hasParseableLocations() {
		for (T element : values()) {
			if (element.hasParseableLocations()) return true;
		}
		return false;
	}

	// ----- set
	/** Adds (or replaces) an element under its id. */
	public T add(T element) {
		return add(element.getId(), element);
	}

	/** Adds (or replaces) an element under that key. */
	protected T add(String key, T element) {
		elements.put(key, element);
		return element;
	}

	public void clear() {
		elements.clear();
	}

	/**
	 * @return the next free numeric id ("1" for an empty list)
	 */
	public String nextNumericId() {
		int highest = 0;
		for (String key : keys()) {
			try {
				highest = Math.max(highest, Integer.parseInt(key));
			} catch (NumberFormatException ignored) {
			}
		}
		return String.valueOf(highest + 1);
	}

	// ----- read and write
	@Override
	protected void clearBeforeRead() {
		clear();
	}

	@Override
	protected void doRead() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		String path = getConfigurationPath();
		if (config != null) {
			for (String elementId : config.readKeysForSection(path)) {
				readEntry(config, path, elementId);
			}
		}
		if (isRequiredHere() && isEmpty()) {
			throw new ParsingError(this, "missing required " + getTypeName());
		}
	}

	/**
	 * Reads the entry of that id: a new element, added then read.
	 */
	protected void readEntry(YMLConfiguration config, String path, String elementId) {
		add(createElement(elementId)).read();
	}

	@Override
	protected void doWrite() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			config.write(getConfigurationPath(), null);
		}
		for (T element : values()) {
			element.write();
		}
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

	@Override
	public List<String> editorCurrentValue() {
		return isEmpty() ? null : keys().stream().collect(Collectors.toList());
	}

	/**
	 * @return the editor of this list: its elements, and an item that adds a new one under the next free number (autoIds)
	 *         or under an id asked in the chat
	 */
	@Override
	public EditorGUI editorGUI(ClickCall fromCall) {
		return new EditorGUI(this, fromCall) {
			@Override
			protected boolean doFill() {
				boolean filled = super.doFill();
				setPersistentItem(new GUIItem("new_element", getType().getControlRowStart() + 4, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), null), call -> {
					if (autoIds) {
						editorCreate(nextNumericId(), call);
						return;
					}
					WorkerGCore.inst().awaitChat(call.getClicker(), TextEditorGeneric.messageElementCreateEnterId, raw -> {
						String id = raw.trim();
						if (id.isEmpty() || !StringUtils.isAlphanumeric(id.replace("_", ""))) {
							TextEditorGeneric.messageElementCreateInvalidId.replace("{value}", () -> id).send(call.getClicker());
						} else if (elements.containsKey(id)) {
							TextEditorGeneric.messageElementCreateAlreadyExists.replace("{value}", () -> id).send(call.getClicker());
						} else {
							editorCreate(id, call);
							return;
						}
						call.reopenGUI();
					}, () -> call.reopenGUI());
				}));
				return filled;
			}
		};
	}

	/**
	 * Adds a new element under that id (from the editor), then saves and shows the editor again.
	 */
	private void editorCreate(String id, ClickCall call) {
		add(createElement(id));
		getSuperElement().onEditorChange(this);
		call.reopenGUI();
	}

}
