/*
 * Stops players from picking up or dropping the journal item while the journal feature is enabled.
 */
package com.calnorex.questcreator.listeners;

import com.calnorex.questcreator.lib.journal.JournalUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class ItemEvents implements Listener {

	// ----- prevent journal pickup / drop
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void event(PlayerPickupItemEvent event) {
		// At LOWEST priority the pickup is cancelled before handlers at higher priorities run; the
		// journal check is skipped entirely when the feature is disabled.
		if (JournalUtils.isEnabled() && JournalUtils.isJournal(event.getItem().getItemStack())) {
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void event(PlayerDropItemEvent event) {
		if (JournalUtils.isEnabled() && JournalUtils.isJournal(event.getItemDrop().getItemStack())) {
			event.setCancelled(true);
		}
	}

}
