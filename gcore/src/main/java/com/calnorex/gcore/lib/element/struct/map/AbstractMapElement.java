package com.calnorex.gcore.lib.element.struct.map;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.IElement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A section whose keys (strings, enum names...) map to elements (e.g. the quest objects of a list, the items by quest
 * status). Subclasses read and write it (doRead, doWrite).
 */
public abstract class AbstractMapElement<K, V extends IElement> extends Element {

	private final Class<K> keyType;
	private final String typeName;
	private final Map<K, V> elements = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * Built lazily on first use.
	 */
	private Serializer<K> keySerializer = null;

	/**
	 * @param typeName what this map is, for messages (e.g. "list of quest objects")
	 */
	public AbstractMapElement(Class<K> keyType, String typeName, Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		this.keyType = keyType;
		this.typeName = typeName;
	}

	// ----- get
	public Class<K> getKeyType() {
		return keyType;
	}

	@Override
	public String getTypeName() {
		return typeName != null ? typeName : super.getTypeName();
	}

	/** @return the serializer of the keys, by which they are written in the file */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Serializer<K> getKeySerializer() {
		if (keySerializer == null) {
			if (keyType.isEnum()) {
				// Enums use ofEnum. Other types are written with String.valueOf and read back only
				// when the raw value already is a keyType instance.
				keySerializer = (Serializer<K>) Serializer.ofEnum((Class) keyType);
			} else {
				keySerializer = Serializer.of(keyType, key -> String.valueOf(key), raw -> keyType.isInstance(raw) ? keyType.cast(raw) : null, false);
			}
		}
		return keySerializer;
	}

	public int size() {
		return elements.size();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public Optional<V> getElement(K key) {
		// A null key gives an empty Optional.
		return Optional.of(key == null ? null : elements.get(key));
	}

	/** @return the element of that key (same as getElement) */
	public Optional<V> getValue(K key) {
		return getElement(key);
	}

	/** @return the keys, in order */
	public List<K> keys() {
		synchronized (elements) {
			return new ArrayList<>(elements.keySet());
		}
	}

	/** @return the elements, in order */
	public List<V> values() {
		synchronized (elements) {
			return new ArrayList<>(elements.values());
		}
	}

	/** @return the entries, in order */
	public List<Map.Entry<K, V>> entries() {
		synchronized (elements) {
			// Immutable snapshot entries: setValue on them throws UnsupportedOperationException.
			return elements.entrySet().stream().map(entry -> new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue())).collect(Collectors.toList());
		}
	}

	@Override
	public boolean hasParseableLocations() {
		for (V element : values()) {
			// Null elements are skipped.
			if (element != null && element.hasParseableLocations()) return true;
		}
		return false;
	}

	// ----- set
	/** Puts the element under that key (replacing the previous one). */
	public V add(K key, V element) {
		elements.put(key, element);
		return element;
	}

	/** Removes that element, whatever its key. */
	public boolean remove(V element) {
		synchronized (elements) {
			// Every key mapping to an equal element is removed; returns true if any was.
			return elements.values().removeIf(value -> value.equals(element));
		}
	}

	public void clear() {
		elements.clear();
	}

	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.CHEST;
	}

	@Override
	public List<String> editorCurrentValue() {
		// Null for an empty map, rather than an empty list.
		if (isEmpty()) return null;
		Serializer<K> serializer = getKeySerializer();
		return keys().stream().map(key -> serializer.serialize(key)).collect(Collectors.toList());
	}

}
