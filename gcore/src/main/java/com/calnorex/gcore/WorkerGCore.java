package com.calnorex.gcore;

import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.tuple.Pair;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * The core plug-in's runtime services: chat input awaited from players (the next chat line of a player who is
 * asked for a value goes to the callback, not to the chat; the cancel word, TextGeneric.textCancel, cancels) and
 * player heads.
 */
public final class WorkerGCore implements Listener {

	/**
	 * This holds the last constructed instance. It stays null until GCore.enable registers one.
	 */
	private static WorkerGCore instance = null;

	public static WorkerGCore inst() {
		return instance;
	}

	/**
	 * Chat events may be handled off the main thread, so the map is concurrent. There is at most
	 * one awaited input per player.
	 */
	private final Map<UUID, Pair<Consumer<String>, Runnable>> awaitingChat = new ConcurrentHashMap<>();

	public WorkerGCore() {
		instance = this;
	}

	// ----------------------------------------
	// Chat input
	// ----------------------------------------

	/**
	 * Closes the player's inventory, sends the message ({cancel} = the cancel word) and hands the player's next chat
	 * line to onChat (in the main thread), or runs onCancel if it's the cancel word. A chat input the player was
	 * already asked for is cancelled first.
	 */
	public void awaitChat(Player player, Text message, Consumer<String> onChat, Runnable onCancel) {
		// The previous input is removed before its onCancel runs, so that callback no longer sees
		// it as pending.
		Pair<Consumer<String>, Runnable> previous = consumeAwaitingChat(player);
		if (previous != null && previous.getB() != null) previous.getB().run();
		player.closeInventory();
		if (message != null) message.replace("{cancel}", () -> TextGeneric.textCancel.parseLine()).send(player);
		// The input is registered only after the inventory closes and the message is sent, so
		// nothing run by the close can remove or answer this new input.
		awaitingChat.put(player.getUniqueId(), Pair.of(onChat, onCancel));
	}

	/**
	 * As awaitChat, the message showing the current value ({current}).
	 */
	public void awaitChatWithSuggestedValue(Player player, Text message, String currentValue, Consumer<String> onChat, Runnable onCancel) {
		// With a null message, nothing is sent, and the input is still awaited.
		awaitChat(player, message == null ? null : message.replace("{current}", () -> currentValue), onChat, onCancel);
	}

	public boolean hasAwaitingChat(Player player) {
		return awaitingChat.containsKey(player.getUniqueId());
	}

	/**
	 * Removes the chat input the player is asked for, without running anything.
	 * @return its callbacks (on chat, on cancel), or null if there was none
	 */
	public Pair<Consumer<String>, Runnable> consumeAwaitingChat(Player player) {
		return awaitingChat.remove(player.getUniqueId());
	}

	/**
	 * After the lowest priority (where a plug-in may take the line for its own input), before the others (which
	 * then ignore the cancelled line).
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onChat(PlayerChatEvent event) {
		// Commands never answer an awaited input; the input stays pending.
		if (event.isCommand()) return;
		// The input is removed before its callback runs, so the callback can call awaitChat again
		// to ask a follow-up question.
		Pair<Consumer<String>, Runnable> awaiting = consumeAwaitingChat(event.getPlayer());
		if (awaiting == null) return;
		event.setCancelled(true);
		String message = event.getMessage().trim();
		// Both sides are trimmed and compared ignoring case, so " CANCEL " matches a cancel word
		// of "cancel".
		boolean cancel = message.equalsIgnoreCase(TextGeneric.textCancel.parseLine().trim());
		// The callbacks run later on the main thread; the message and cancel values were fixed
		// here.
		GCore.inst().operateSync(() -> {
			if (!cancel) {
				if (awaiting.getA() != null) awaiting.getA().accept(message);
			} else if (awaiting.getB() != null) {
				awaiting.getB().run();
			}
		});
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// On quit, the input is dropped without running onCancel.
		consumeAwaitingChat(event.getPlayer());
	}

	// ----------------------------------------
	// Heads
	// ----------------------------------------

	/**
	 * Builds the head of that player, with that name and lore, and gives it to the callback on the main thread (at once
	 * when called there; so a head built after an asynchronous fetch comes after what the caller gave meanwhile).
	 */
	public void buildPlayerHead(OfflinePlayer player, String name, List<String> lore, Consumer<ItemStack> callback) {
		ItemStack head = CommonMats.PLAYER_HEAD.newStack();
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		meta.setOwningPlayer(player);
		meta.setDisplayName(name);
		meta.setLore(lore);
		head.setItemMeta(meta);
		// If called on the main thread, the callback runs at once; otherwise it is handed to the
		// main thread.
		BukkitThread.SYNC.operate(GCore.inst(), () -> callback.accept(head));
	}

}
