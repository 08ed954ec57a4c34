/*
 * Wires the Shopkeepers plugin into quests and lets other code ask a player to pick a shopkeeper
 * by right-clicking it. On construction it registers a serializer for shopkeepers and the trade
 * objective type. Once activated, it listens for chat, entity clicks and quits. awaitShopkeeper
 * stores a pair of select and cancel callbacks per player in shared static state. Afterwards,
 * exactly one of three things happens: clicking a shopkeeper runs select, typing the cancel word
 * runs cancel, or quitting drops both silently.
 */
package com.calnorex.questcreator.integration.shopkeepers;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.WorkerGCore;
import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.shopkeepers.object.TypePlayerShopkeepersItemsTrade;
import com.nisovin.shopkeepers.api.ShopkeepersAPI;
import com.nisovin.shopkeepers.api.shopkeeper.Shopkeeper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class IntegrationInstanceShopkeepers extends IntegrationInstanceQC implements Listener {

	public IntegrationInstanceShopkeepers(Integration integration) {
		super(integration);

		// Shopkeepers are stored as their numeric id in decimal text, for example id 12 becomes
		// "12". Text that is not an integer deserializes to null instead of throwing.
		registerSerializer(Shopkeeper.class, shopkeeper -> shopkeeper.getId() + "", string -> {
			Integer nb = NumberUtils.integerOrNull(string);
			return nb == null ? null : ShopkeepersAPI.getShopkeeperRegistry().getShopkeeperById(nb);
		});

		registerObjectType("PLAYER_SHOPKEEPERS_ITEMS_TRADE", TypePlayerShopkeepersItemsTrade.class);
	}

	@Override
	public boolean activate() {
		// Listeners are only registered when the base activation succeeded.
		if (!super.activate()) return false;

		// register events
		Bukkit.getPluginManager().registerEvents(this, QuestCreator.inst());

		// ok
		return true;
	}

	@Override
	public void deactivate() {
		// unregister events
		HandlerList.unregisterAll(this);

		// deactivate super
		super.deactivate();
	}

	// ----- lib
	private static Set<UUID> awaitingShopkeepersCancelChat = new HashSet<>(1);
	/**
	 * Static state is shared by every instance and keyed by player UUID. An entry stays in both
	 * collections until the player selects, cancels, quits or is given a new prompt.
	 */
	private static Map<UUID, Pair<Consumer<Shopkeeper>, Runnable>> awaitingShopkeepers = new HashMap<>(1);

	/**
	 * Any pending chat prompt and any pending shopkeeper prompt are detached first, and their
	 * cancel callbacks run before the new prompt is stored. This leaves at most one prompt per
	 * player. The {cancel} placeholder in the message is filled with the cancel word.
	 */
	public static void awaitShopkeeper(Player player, Text message, Consumer<Shopkeeper> onSelect, Runnable onCancel) {
		// cancel ongoing
		Pair<Consumer<String>, Runnable> currentChat = WorkerGCore.inst().consumeAwaitingChat(player);
		Pair<Consumer<Shopkeeper>, Runnable> currentShopkeeper = awaitingShopkeepers.remove(player.getUniqueId());
		if (currentChat != null && currentChat.getB() != null) currentChat.getB().run();
		if (currentShopkeeper != null && currentShopkeeper.getB() != null) currentShopkeeper.getB().run();
		// init
		if (message != null) message.replace("{cancel}", () -> TextGeneric.textCancel.parseLine()).send(player);
		awaitingShopkeepers.put(player.getUniqueId(), Pair.of(onSelect, onCancel));
		awaitingShopkeepersCancelChat.add(player.getUniqueId());
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void event(PlayerChatEvent event) {
		// Commands never count as a cancel and never touch the pending prompt.
		if (event.isCommand()) return;
		Player player = event.getPlayer();
		if (awaitingShopkeepersCancelChat.contains(player.getUniqueId())) {
			String msg = event.getMessage();
			// Any chat that is not the cancel word, compared unformatted, trimmed and lowercased,
			// goes on as chat.
			if (msg != null && !StringUtils.unformat(msg).trim().toLowerCase().equals(TextGeneric.textCancel.parseLine())) return;
			// A null message falls through to here as well, so it is treated like the cancel word.
			// The cancel word itself is consumed rather than shown in chat.
			event.setCancelled(true);
			awaitingShopkeepersCancelChat.remove(player.getUniqueId());
			Pair<Consumer<Shopkeeper>, Runnable> awaitingShopkeeper = awaitingShopkeepers.remove(player.getUniqueId());
			// Both entries are already removed, so a later shopkeeper click no longer triggers
			// selection.
			if (awaitingShopkeeper != null && awaitingShopkeeper.getB() != null) QuestCreator.inst().operateSync(() -> awaitingShopkeeper.getB().run());
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void event(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		// Clicks on entities that are not shopkeepers leave the prompt pending.
		Shopkeeper shopkeeper = ShopkeepersAPI.getShopkeeperRegistry().getShopkeeperByEntity(event.getRightClicked());
		if (shopkeeper != null) {
			Pair<Consumer<Shopkeeper>, Runnable> awaitingItem = awaitingShopkeepers.remove(player.getUniqueId());
			if (awaitingItem != null) {
				awaitingShopkeepersCancelChat.remove(player.getUniqueId());
				// The handler runs at LOWEST priority, and cancelling the click here stops the
				// normal interaction with the shopkeeper. Later handlers that ignore cancelled
				// events also skip it.
				event.setCancelled(true);
				awaitingItem.getA().accept(shopkeeper);
			}
		}
	}

	@EventHandler
	public void event(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// Quitting discards the prompt without running its cancel callback.
		awaitingShopkeepers.remove(player.getUniqueId());
		awaitingShopkeepersCancelChat.remove(player.getUniqueId());
	}

}
