package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.Text;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * An ElementAbstractEnumMap whose keys are the constants of an enum, each with its icon in the editor.
 */
public abstract class ElementEnumMap<K extends Enum<K>, V extends Element> extends ElementAbstractEnumMap<K, V> {

	private final Map<K, Mat> icons = new LinkedHashMap<>();

	/**
	 * @param iconsFiller puts the editor icon of each key in the map it's given
	 */
	public ElementEnumMap(Class<K> keyType, Element parent, String id, Need need, Text editorDescription, Consumer<Map<K, Mat>> iconsFiller) {
		super(keyType, parent, id, need, editorDescription, Arrays.asList(keyType.getEnumConstants()));
		if (iconsFiller != null) {
			iconsFiller.accept(icons);
		}
	}

	/** @return the editor icon of that key (the map's own icon if none) */
	public Mat getIcon(K key) {
		Mat icon = icons.get(key);
		return icon != null ? icon : editorIconType();
	}

}
