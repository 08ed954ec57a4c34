package com.calnorex.gcore.lib.element.type.map;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EditorGUI;
import com.calnorex.gcore.lib.element.editor.EnumSelectorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.Text;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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
		// Every constant of the enum is an allowed key.
		super(keyType, parent, id, need, editorDescription, Arrays.asList(keyType.getEnumConstants()));
		if (iconsFiller != null) {
			// The filler may leave some keys without an icon; getIcon then falls back to the map's
			// icon.
			iconsFiller.accept(icons);
		}
	}

	/** @return the editor icon of that key (the map's own icon if none) */
	public Mat getIcon(K key) {
		Mat icon = icons.get(key);
		return icon != null ? icon : editorIconType();
	}

	// ----- editor
	/**
	 * @return the editor of this map: its entries, and an item that adds an entry for a key it lacks (picked among the
	 *         keys, with their icons)
	 */
	@Override
	public EditorGUI editorGUI(ClickCall fromCall) {
		return new EditorGUI(this, fromCall) {
			@Override
			protected boolean doFill() {
				// The base items are filled first, then the add item is placed in the control row.
				boolean filled = super.doFill();
				setPersistentItem(new GUIItem("new_element", getType().getControlRowStart() + 4, ItemUtils.createItem(CommonMats.BLAZE_ROD, TextEditorGeneric.controlAddElementName.parseLine(), null), call -> {
					// The missing keys are computed at click time, so they reflect entries added
					// since the editor opened.
					Map<K, Mat> missing = new LinkedHashMap<>();
					List<K> present = keys();
					for (K key : getKeyType().getEnumConstants()) {
						if (!present.contains(key)) missing.put(key, getIcon(key));
					}
					EnumSelectorGUI.openSelector(call.getClicker(), false, getKeySerializer(), () -> missing, key -> {
						// The element id is the serialized key, the same text as the key in the
						// file.
						add(key, createElement(getKeySerializer().serialize(key)));
						// The owning element is told of the change so it doesn't go unnoticed.
						getSuperElement().onEditorChange(ElementEnumMap.this);
						// Reopening shows the new entry. Cancelling also reopens the editor.
						call.reopenGUI();
					}, () -> call.reopenGUI());
				}));
				return filled;
			}
		};
	}

}
