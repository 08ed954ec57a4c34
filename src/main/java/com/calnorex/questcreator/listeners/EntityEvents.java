/*
 * Keeps the local board's records of quest-linked and spawner-spawned entities in step with deaths
 * and spawns. It also stops a linked entity from targeting a player who may not interact with it.
 */
package com.calnorex.questcreator.listeners;

import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.lib.quest.QuestUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;

public class EntityEvents implements Listener {

	// remove quest op entities when dying
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void event(EntityDeathEvent event) {
		// Removal is scheduled with a delay of 10 rather than done at once, so the entity's
		// records stay in place for that long after its death.
		QuestCreator.inst().operateSyncLater(() -> {
			BoardLocalQC.inst().removeLinkedQuestEntity(event.getEntity().getUniqueId());
			BoardLocalQC.inst().removeSpawnerSpawnedEntity(event.getEntity().getUniqueId());
		}, 10L);
    }

	// prevent entities linked to quest operations from being targeted by non-linked players
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void event(EntityTargetEvent event) {
        // Only player targets are checked; other targets, and a null target, fail the instanceof
        // test and are left alone.
        if (event.getTarget() instanceof Player && !QuestUtils.canInteractWithPotentiallyLinkedEntity(event.getEntity(), (Player) event.getTarget())) {
        	event.setCancelled(true);
        }
    }

    // track spawner spawned entities
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void event(SpawnerSpawnEvent event) {
    	BoardLocalQC.inst().setSpawnerSpawnedEntity(event.getEntity().getUniqueId());
    }

}
