/*
 * Shows a menu with one item per model and reports exactly one outcome. Clicking an item drops the
 * cancel callback, deactivates the menu and passes that model to onSelect. Closing or deactivating
 * the menu in any other way runs the cancel callback, and only once. openQuests wraps this for
 * quests by showing their models and mapping the chosen model back to a quest.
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
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class ModelSelectGUI extends ActiveExtraElementGUI {

	private Runnable doCancel;

	public ModelSelectGUI(Collection<ElementModel> models, Replacer replacer, Consumer<ElementModel> onSelect, Runnable doCancel) {
		super(ConfigQC.guiModelSelect, replacer, new GUI.Option[0]);
		this.doCancel = doCancel;

		// add items
		models.forEach(model -> {
			addItem(new ExtraGUIItemHolder("model_" + model.getId()) {
				@Override
				protected void build(TriConsumer<Collection<? extends GUIItem>, Set<String>, Integer> callback) throws ParsingError {
					// Each description line is prefixed with the grey colour code; missing
					// description text yields an empty list.
					List<String> desc = model.getDescription().parse(ModelSelectGUI.this.getReplacer()).orEmptyText().parseLines().stream().map(line -> "§7" + line).collect(Collectors.toList());
					// The item name falls back to the model id when there is no display name, and
					// an empty description is passed as null so the item gets no lore.
					GUIItem item = new GUIItem(getId(), ItemUtils.createItem(model.editorIconType(), "§a" + model.getDisplayName().parse(ModelSelectGUI.this.getReplacer()).orElse(model.getId()), (desc == null ? null : (desc.isEmpty() ? null : desc))), call -> {
						// doCancel is cleared before deactivating so that cancel() finds nothing
						// to run afterwards; a selection therefore never also fires the cancel
						// callback.
						ModelSelectGUI.this.doCancel = null;
						ModelSelectGUI.this.deactivate(true);
						onSelect.accept(model);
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
		// onClose and onDeactivate can both lead here. Nulling the field before running the
		// callback makes it run at most once, even if the callback itself closes or reopens menus.
		if (doCancel != null) {
			Runnable doCancel = this.doCancel;
			this.doCancel = null;
			doCancel.run();
		}
	}

	// ----- static usage

	public static void open(Collection<ElementModel> models, Player player, Replacer replacer, Consumer<ElementModel> select, Runnable cancel) {
		// Opens the menu with no originating click call.
		new ModelSelectGUI(models, replacer, select, cancel).openFor(player, null);
	}

	public static void openQuests(Collection<Quest> quests, Player player, Replacer replacer, Consumer<Quest> select, Runnable cancel) {
		open(quests.stream().map(quest -> quest.getModel()).collect(Collectors.toList()), player, replacer, model -> {
			// The first quest whose model equals the chosen one is selected. If several quests
			// share a model, only the first of them can be picked.
			for (Quest quest : quests) {
				if (quest.getModel().equals(model)) {
					select.accept(quest);
					break;
				}
			}
		}, cancel);
	}

}
