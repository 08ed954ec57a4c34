package com.calnorex.gcore.lib.element.struct.list.referenceable;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A list whose entries are either defined in place (a section, created by createLocalElement) or refer to an element of
 * a container of global elements, written as the string "global@id" (e.g. "branches: {global_fail_chat: global@fail_chat}").
 */
public abstract class ReferenceableListElement<T extends Element> extends ListElement<T> {

	public static final String GLOBAL_PREFIX = "global@";

	private final ElementsContainer<? extends T> globalContainer;
	/**
	 * Keys of entries that refer to global elements; doWrite writes a reference for them instead
	 * of writing the shared element.
	 */
	private final Set<String> globalKeys = ConcurrentHashMap.newKeySet();

	public ReferenceableListElement(ElementsContainer<? extends T> globalContainer, boolean autoIds, Element parent, String id, Need need, Text editorDescription) {
		super(autoIds, parent, id, need, editorDescription);
		this.globalContainer = globalContainer;
	}

	public ReferenceableListElement(ElementsContainer<? extends T> globalContainer, String typeName, Element parent, String id, Need need, Text editorDescription) {
		super(typeName, parent, id, need, editorDescription);
		this.globalContainer = globalContainer;
	}

	/**
	 * @return a new element defined in this list (not added yet)
	 */
	protected abstract T createLocalElement(String elementId);

	@Override
	protected final T createElement(String elementId) {
		return createLocalElement(elementId);
	}

	// ----- get
	/**
	 * @return the element of that key: the local one, or the global one it refers to; a global one is also found by its
	 * own id (the id it goes by once in use, e.g. a started branch), when no entry has that key
	 */
	public Optional<T> getActualValue(String key) {
		T element = getValue(key).orNull();
		// Local keys match exactly. The fallback matches a global element's own id, ignoring case.
		if (element == null && key != null) {
			for (String globalKey : globalKeys) {
				T global = getValue(globalKey).orNull();
				if (global != null && global.getId().equalsIgnoreCase(key)) return Optional.of(global);
			}
		}
		return Optional.of(element);
	}

	/** @return the elements of the list, global references resolved, in order */
	public List<T> getActualValues() {
		return values();
	}

	// ----- set
	/**
	 * Adds a reference to a global element under that key.
	 * @return the global element, or null if the container has none of that id
	 */
	public T addGlobal(String key, String globalId) {
		// With no container or an unknown id, nothing is added and the key is not marked global.
		T element = globalContainer == null ? null : globalContainer.getElement(globalId).orNull();
		if (element != null) {
			add(key, element);
			globalKeys.add(key);
		}
		return element;
	}

	@Override
	public void clear() {
		// Cleared with the entries, so a stale key can't turn a later local entry into a
		// reference.
		globalKeys.clear();
		super.clear();
	}

	// ----- read and write
	@Override
	protected void readEntry(YMLConfiguration config, String path, String elementId) {
		String raw = config.readString(path + "." + elementId, null);
		// The prefix is matched ignoring case ("GLOBAL@x" counts). Any other value is read as a
		// local section.
		if (raw != null && raw.toLowerCase().startsWith(GLOBAL_PREFIX)) {
			String globalId = raw.substring(GLOBAL_PREFIX.length()).trim();
			// An unknown reference becomes a load error; that entry is left out and the other
			// entries still read.
			if (addGlobal(elementId, globalId) == null) {
				addLoadError(new ParsingError(this, "unknown global " + (globalContainer == null ? "element" : globalContainer.getTypeName()) + " '" + globalId + "' for " + elementId));
			}
		} else {
			super.readEntry(config, path, elementId);
		}
	}

	@Override
	protected void doWrite() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		String path = getConfigurationPath();
		if (config != null) {
			// The whole section is cleared first, so entries removed from the list vanish from the
			// file.
			config.write(path, null);
		}
		for (String key : keys()) {
			T element = getValue(key).orNull();
			if (element == null) continue;
			if (globalKeys.contains(key)) {
				// Written by the global element's own id, not by this entry's key.
				if (config != null) config.write(path + "." + key, GLOBAL_PREFIX + element.getId());
			} else {
				element.write();
			}
		}
	}

}
