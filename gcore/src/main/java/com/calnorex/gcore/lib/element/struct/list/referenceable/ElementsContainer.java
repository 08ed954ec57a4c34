package com.calnorex.gcore.lib.element.struct.list.referenceable;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.element.type.basic.ElementFakeEnum;
import com.calnorex.gcore.lib.object.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All the elements of a folder of the plug-in (e.g. quest_models/): one element per YAML file (sub-folders included),
 * its id being the file's name without extension. load() reads them all; an element whose file has errors is kept, with
 * its load errors (logged).
 */
public abstract class ElementsContainer<T extends Element> {

	private final GPlugin plugin;
	private final String typeName;
	private final File folder;
	/**
	 * load() builds a new map and swaps it in at once, so readers see either the old set or the
	 * new one, never a half-loaded one.
	 */
	private volatile Map<String, T> elements = Collections.synchronizedMap(new LinkedHashMap<>());

	/**
	 * @param typeName what an element is, for messages (e.g. "quest model")
	 */
	public ElementsContainer(GPlugin plugin, String typeName, Class<T> type, File folder) {
		this.plugin = plugin;
		this.typeName = typeName;
		this.folder = folder;
	}

	/**
	 * @return a new element backed by that file (not read yet)
	 */
	protected abstract T createElement(File file, String id);

	// ----- get
	public String getTypeName() {
		return typeName;
	}

	/** @return the element of that id (ids ignore case) */
	public Optional<T> getElement(String id) {
		// All keys are stored lower-cased, so this ignores case.
		return id == null ? Optional.empty() : Optional.of(elements.get(id.toLowerCase()));
	}

	/** @return the elements, in the order of their files */
	public List<T> values() {
		synchronized (elements) {
			return new ArrayList<>(elements.values());
		}
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/** @return the editor icon of each element, by id */
	public Map<String, Mat> getIcons() {
		Map<String, Mat> icons = new LinkedHashMap<>();
		for (T element : values()) {
			icons.put(element.getId(), element.editorIconType());
		}
		return icons;
	}

	// ----- load
	/**
	 * Reads every YAML file of the folder (created if missing) into a new element, replacing the elements loaded before.
	 * The load errors of each element are logged.
	 */
	public void load() {
		// Done before any file is read.
		ElementFakeEnum.resetCaches();
		Map<String, T> loaded = Collections.synchronizedMap(new LinkedHashMap<>());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		int withErrors = 0;
		for (File file : listFiles(folder)) {
			String name = file.getName();
			// Up to the last dot, which every listed file has: "a.b.yml" gives "a.b".
			String id = name.substring(0, name.lastIndexOf('.'));
			// Ids clash ignoring case, even across sub-folders; the first file in sorted order
			// wins.
			if (loaded.containsKey(id.toLowerCase())) {
				plugin.getMainLogger().error("Found two " + typeName + "s with id '" + id + "', ignoring file " + file.getPath());
				continue;
			}
			T element;
			try {
				element = createElement(file, id);
				element.read();
			} catch (Throwable exception) {
				plugin.getMainLogger().error("Couldn't load " + typeName + " '" + id + "' from " + file.getPath(), exception);
				continue;
			}
			loaded.put(id.toLowerCase(), element);
			if (element instanceof SuperElement) {
				List<String> errors = ((SuperElement) element).getLoadErrors();
				if (!errors.isEmpty()) {
					++withErrors;
					plugin.getMainLogger().error("Found " + errors.size() + " error" + (errors.size() > 1 ? "s" : "") + " in " + typeName + " '" + id + "' :");
					errors.forEach(error -> plugin.getMainLogger().error("- " + error));
				}
			}
		}
		// Elements of files that vanished since the last load are dropped.
		this.elements = loaded;
		plugin.getMainLogger().info("Loaded " + loaded.size() + " " + typeName + (loaded.size() > 1 ? "s" : "") + (withErrors > 0 ? " (" + withErrors + " with errors)" : ""));
	}

	private static List<File> listFiles(File folder) {
		List<File> files = new ArrayList<>();
		// Null if the path is not a readable directory, which yields no files.
		File[] children = folder.listFiles();
		if (children != null) {
			// Gives a stable order across file systems; a sub-folder is walked at its sorted
			// position.
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFiles(child));
				} else if (child.getName().toLowerCase().endsWith(".yml") || child.getName().toLowerCase().endsWith(".yaml")) {
					files.add(child);
				}
			}
		}
		return files;
	}

	// ----- editor
	/**
	 * @return the editor GUI listing the elements of this container, with an item to create a new one (its id asked in the
	 *         chat, its file created in the folder)
	 */
	public EditorGUI editorGUI(GPlugin plugin, String title, ClickCall fromCall) {
		return new EditorGUI(plugin, title, fromCall) {
			@Override
			protected boolean doFill() {
				// Starts at -1 so the first element takes slot 0.
				int slot = -1;
				for (T element : values()) {
					setRegularItem(element.buildEditorItem(++slot));
				}
				// Fixed slot in the bottom row of a six-row chest.
				setPersistentItem(new GUIItem("new_element", 49, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), null), call -> {
					WorkerGCore.inst().awaitChat(call.getClicker(), TextEditorGeneric.messageElementCreateEnterId, raw -> {
						// Lower-cased, so new files match the case-insensitive keys.
						String id = raw.toLowerCase().trim();
						if (id.isEmpty() || !StringUtils.isAlphanumeric(id.replace("_", ""))) {
							TextEditorGeneric.messageElementCreateInvalidId.replace("{value}", () -> id).send(call.getClicker());
						} else if (getElement(id).isPresent()) {
							TextEditorGeneric.messageElementCreateAlreadyExists.replace("{value}", () -> id).send(call.getClicker());
						} else {
							create(id);
						}
						// Reopened whatever the outcome, after a successful create too.
						call.reopenGUI();
					}, () -> call.getGUI().openFor(call.getClicker(), call.getPageIndex()));
				}));
				return super.doFill();
			}
		};
	}

	/**
	 * Creates a new element with that id, its file (in the folder) written at once.
	 * @return the element
	 */
	public T create(String id) {
		// Always a ".yml" file at the top of the folder, never in a sub-folder.
		File file = new File(folder, id + ".yml");
		T element = createElement(file, id);
		element.write();
		// Only a SuperElement with a configuration is saved here.
		if (element instanceof SuperElement && ((SuperElement) element).getConfiguration() != null) {
			((SuperElement) element).getConfiguration().save();
		}
		return add(element);
	}

	// ----- set
	/**
	 * Adds (or replaces) an element, e.g. one created in the editor.
	 */
	public T add(T element) {
		// Lower-cased to match getElement and load.
		elements.put(element.getId().toLowerCase(), element);
		return element;
	}

}
