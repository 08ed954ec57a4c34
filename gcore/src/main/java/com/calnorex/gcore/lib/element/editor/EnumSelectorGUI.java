package com.calnorex.gcore.lib.element.editor;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.serialization.Serializer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

/**
 * A GUI where the player picks one value among some (one item per value: its icon, its name as serialized). Picking
 * runs onSelect; closing it without picking runs onCancel. Either runs once.
 */
public class EnumSelectorGUI<T> extends GUI {

	private final Serializer<T> serializer;
	private final Supplier<Map<T, Mat>> values;
	private final boolean sortByName;
	/**
	 * Both are cleared once either runs, so neither runs twice; volatile since the click and close
	 * handlers read and clear them.
	 */
	private volatile Consumer<T> onSelect;
	private volatile Runnable onCancel;

	private EnumSelectorGUI(Serializer<T> serializer, Supplier<Map<T, Mat>> values, boolean sortByName, Consumer<T> onSelect, Runnable onCancel) {
		super(GCore.inst(), "enum_selector", TextEditorGeneric.selectorTitle.parseLine(), GUIType.CHEST_6_ROW, null, null);
		this.serializer = serializer;
		this.values = values;
		this.sortByName = sortByName;
		this.onSelect = onSelect;
		this.onCancel = onCancel;
	}

	/**
	 * Opens a selector for the player.
	 * @param sortByName true to sort the values by name, false to keep their order
	 * @param values the values and their icons (asked when the selector is filled)
	 */
	public static <T> void openSelector(Player player, boolean sortByName, Serializer<T> serializer, Supplier<Map<T, Mat>> values, Consumer<T> onSelect, Runnable onCancel) {
		new EnumSelectorGUI<>(serializer, values, sortByName, onSelect, onCancel).openFor(player, null);
	}

	@Override
	protected boolean doFill() {
		// Asked on each fill, so the values can change between fills.
		List<Map.Entry<T, Mat>> entries = new ArrayList<>(values.get().entrySet());
		if (sortByName) {
			// Otherwise the map's own iteration order is kept.
			entries.sort(Comparator.comparing(entry -> serializer.serialize(entry.getKey())));
		}
		int slot = -1;
		for (Map.Entry<T, Mat> entry : entries) {
			T value = entry.getKey();
			String name = serializer.serialize(value);
			// Slots follow one another from 0, in the order above.
			setRegularItem(new GUIItem("value_" + name, ++slot, ItemUtils.createItem(entry.getValue(), "§a" + name, TextEditorGeneric.controlSelect.parseLines()), call -> {
				Consumer<T> select = onSelect;
				// Both are cleared before the inventory closes, so a close that reaches onClose
				// finds no onCancel to run after a pick.
				onSelect = null;
				onCancel = null;
				call.getClicker().closeInventory();
				if (select != null) {
					select.accept(value);
				}
			}));
		}
		return true;
	}

	@Override
	public void onClose(Player player) {
		// Read, then cleared before running, so a second close runs nothing.
		Runnable cancel = onCancel;
		onSelect = null;
		onCancel = null;
		if (cancel != null) {
			cancel.run();
		}
	}

}
