package com.calnorex.gcore.lib.element.struct.map;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

/**
 * A map element read from the keys of its section: each key read by readKey (null: a load error), its element made
 * by createElement, added then read. Written back whole: the section is cleared, then each element writes itself.
 */
public abstract class SectionMapElement<K, V extends Element> extends AbstractMapElement<K, V> {

	public SectionMapElement(Class<K> keyType, String typeName, Element parent, String id, Need need, Text editorDescription) {
		super(keyType, typeName, parent, id, need, editorDescription);
	}

	/** @return the key written so, or null if it isn't a key of this map */
	protected abstract K readKey(String key);

	/**
	 * @return a new element of this map (not added yet) under that id (its key as written)
	 */
	public abstract V createElement(String elementId);

	// ----- read and write
	@Override
	protected void clearBeforeRead() {
		// Keys removed from the file must not survive a reload.
		clear();
	}

	@Override
	protected void doRead() throws Throwable {
		YMLConfiguration config = getSuperConfiguration();
		if (config != null) {
			for (String key : config.readKeysForSection(getConfigurationPath())) {
				K value = readKey(key);
				if (value == null) {
					// An unknown key is recorded and skipped; the other keys still read.
					addLoadError(new ParsingError(this, "unknown key '" + key + "'"));
				} else {
					// The element's id is the key as written, not the parsed key. It is added
					// before it is read.
					add(value, createElement(key)).read();
				}
			}
		}
		// Checked after reading, so a section holding only unknown keys counts as missing.
		if (isRequiredHere() && isEmpty()) {
			throw new ParsingError(this, "missing required " + getTypeName());
		}
	}

	@Override
	protected void doWrite() throws Throwable {
		writeSectionOf(values());
	}

}
