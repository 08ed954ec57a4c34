package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.map.SectionMapElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableMapElement;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A section whose keys are values among the allowed ones (written by their enum name, id or name, case ignored), each
 * mapped to an element that createElement makes (e.g. "status_items: {COMPLETED: {...}, ACTIVE: {...}}"). A key that
 * isn't allowed is a load error.
 */
public abstract class ElementAbstractEnumMap<K, V extends Element> extends SectionMapElement<K, V> {

	private final List<K> allowedKeys;

	public ElementAbstractEnumMap(Class<K> keyType, Element parent, String id, Need need, Text editorDescription, List<K> allowedKeys) {
		super(keyType, null, parent, id, need, editorDescription);
		// The keys are copied and made unmodifiable, so later changes to the caller's list don't
		// change which keys are allowed.
		this.allowedKeys = Collections.unmodifiableList(new ArrayList<>(allowedKeys));
	}

	// ----- keys
	/** @return the allowed key written so, or null */
	public K fromKey(String key) {
		return ElementAbstractEnum.findByKey(allowedKeys, key, false);
	}

	@Override
	protected K readKey(String key) {
		// A key that isn't allowed reads as null, which the map reports as a load error.
		return fromKey(key);
	}

	@Override
	public Serializer<K> getKeySerializer() {
		// The serializer writes keys with keyOf and reads them back only among the allowed keys.
		return Serializer.of(getKeyType(), ElementAbstractEnum::keyOf, this::fromKey, false);
	}

	// ----- read and write
	/** Forgets the entries, and the parsed map of a ParseableMapElement, before a new read. */
	@Override
	protected void clearBeforeRead() {
		clear();
		// Without resetting the cache, a parseable map would keep returning the map parsed before
		// the reload.
		if (this instanceof ParseableMapElement) {
			((ParseableMapElement<?, ?, ?>) this).resetCache();
		}
	}

}
