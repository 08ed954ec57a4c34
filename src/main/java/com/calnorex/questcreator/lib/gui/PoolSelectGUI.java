/*
 * Shows a menu with one item per pool and reports exactly one outcome. Clicking an item clears the
 * cancel callback, deactivates the menu and passes the pool to onSelect. Closing or deactivating
 * the menu in any other way runs the cancel callback once. Its flow matches ModelSelectGUI, but
 * items carry no lore.
 */
package com.calnorex.questcreator.lib.gui;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.TriConsumer;
import com.calnorex.gcore.lib.gui.element.ExtraGUIItemHolder;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.pool.ElementPool;

import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

public class PoolSelectGUI extends ActiveExtraElementGUI {

	private Runnable doCancel;

	public PoolSelectGUI(Collection<ElementPool> pools, Replacer replacer, Consumer<ElementPool> onSelect, Runnable doCancel) {
		super(ConfigQC.guiPoolSelect, replacer, new GUI.Option[0]);
		this.doCancel = doCancel;

		// add items
		pools.forEach(pool -> {
			addItem(new ExtraGUIItemHolder("pool_" + pool.getId()) {
				@Override
				protected void build(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
					// The item id matches the holder id "pool_" plus the pool id; the name is the
					// parsed display name in the green colour code.
					GUIItem item = new GUIItem("pool_" + pool.getId(), ItemUtils.createItem(pool.editorIconType(), "§a" + pool.getDisplayName().parse(PoolSelectGUI.this.getReplacer()).orNull(), null), call -> {
						// Cleared first so that the cancel path has nothing left to run and a
						// selection does not also count as a cancel.
						PoolSelectGUI.this.doCancel = null;
						PoolSelectGUI.this.deactivate(true);
						onSelect.accept(pool);
					});
					callback.accept(CollectionUtils.asList(item), null, -1);
				}
			});
		});
	}

	public void onClose(Player clicker) {
		cancel();
	}

	public void onDeactivate() {
		cancel();
	}

	private void cancel() {
		// The field is nulled before running, so a close followed by a deactivate still runs the
		// callback a single time.
		if (doCancel != null) {
			Runnable doCancel = this.doCancel;
			this.doCancel = null;
			doCancel.run();
		}
	}

	// ----- static usage

	public static void open(Collection<ElementPool> models, Player player, Replacer replacer, Consumer<ElementPool> select, Runnable cancel) {
		new PoolSelectGUI(models, replacer, select, cancel).openFor(player, null);
	}

}
