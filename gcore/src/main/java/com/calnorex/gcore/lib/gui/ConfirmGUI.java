package com.calnorex.gcore.lib.gui;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.function.QuadriConsumer;
import com.calnorex.gcore.lib.gui.element.ExtraElementGUIItemHolder;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Asks a player to confirm something, in the core plug-in's confirmation GUI (guis/SYSTEM_confirm.yml): the lore given
 * is added to the confirm item. Confirming runs the action; cancelling or closing runs the cancel action (if any). Either
 * runs once.
 */
public class ConfirmGUI extends ActiveExtraElementGUI {

	private final GPlugin<?, ?> plugin;
	/**
	 * Both actions are cleared on the first answer, so a later click or close finds them null and
	 * runs nothing a second time.
	 */
	private volatile Runnable onConfirm;
	private volatile Runnable onCancel;

	private ConfirmGUI(GPlugin<?, ?> plugin, Player player, List<String> lore, Runnable onConfirm, Runnable onCancel) {
		super(ConfigGCore.guiConfirm, Replacer.of(player));
		this.plugin = plugin;
		this.onConfirm = onConfirm;
		this.onCancel = onCancel;
		// Only the confirm item gets the extra lore. The cancel item is built with null lore, so
		// its icon is only parsed.
		addItem(holder(ConfigGCore.guiConfirm.getItemConfirm(), lore, true));
		addItem(holder(ConfigGCore.guiConfirm.getItemCancel(), null, false));
	}

	private ExtraElementGUIItemHolder holder(ElementGUIItem item, List<String> lore, boolean confirm) {
		return new ExtraElementGUIItemHolder(item) {
			@Override
			protected void build(ItemStack itemIcon, QuadriConsumer<ItemStack, Set<String>, Integer, Consumer<ClickCall>> callback) throws ParsingError {
				Set<String> placeholders = StringUtils.getPlaceholders(itemIcon);
				ItemStack icon = getReplacer().parse(itemIcon);
				if (lore != null && !lore.isEmpty()) {
					icon = ItemUtils.addToLore(icon, lore);
				}
				// A delay of -1 means the icon is never rebuilt, so placeholders are replaced
				// once, when the item is built.
				callback.accept(icon, placeholders, -1, call -> answer(confirm));
			}
		};
	}

	/**
	 * Both actions are cleared before deactivate, so a close that deactivating may cause finds
	 * nothing pending and does not answer again.
	 */
	private void answer(boolean confirm) {
		Runnable action = confirm ? onConfirm : onCancel;
		onConfirm = null;
		onCancel = null;
		deactivate(true);
		if (action != null) {
			// The action is handed to BukkitThread.SYNC only after the GUI is deactivated. A null
			// cancel action is skipped.
			BukkitThread.SYNC.operate(plugin, action::run);
		}
	}

	@Override
	public void onClose(Player player) {
		// Closing with an answer still pending counts as cancelling. After an answer both actions
		// are null, so this does nothing.
		if (onConfirm != null || onCancel != null) {
			answer(false);
		}
	}

	// ----- static
	/**
	 * Runs the action at once if confirm is false; else asks the player to confirm it first.
	 * @param lore lines added to the confirm item
	 * @param onCancel run if the player cancels (may be null)
	 */
	public static void performOrConfirm(GPlugin<?, ?> plugin, boolean confirm, Player player, List<String> lore, Runnable onConfirm, Runnable onCancel) {
		// If no confirmation GUI is loaded, the action runs at once, as if confirmed. onCancel is
		// never run on this path.
		if (!confirm || ConfigGCore.guiConfirm == null) {
			onConfirm.run();
		} else {
			new ConfirmGUI(plugin, player, lore, onConfirm, onCancel).openFor(player, null);
		}
	}

	/**
	 * Same, the lore being a text parsed with the replacer (and the player).
	 */
	public static void performOrConfirm(GPlugin<?, ?> plugin, boolean confirm, Player player, Text lore, Replacer replacer, Runnable onConfirm, Runnable onCancel) {
		// Player placeholders are replaced first, then the replacer's. A null lore leaves the
		// confirm item with its configured lore only.
		performOrConfirm(plugin, confirm, player, lore == null ? null : lore.replace(player).parseLines(replacer), onConfirm, onCancel);
	}

}
