/*
 * Turns each Citizens left or right click on an NPC into one NPCBothClickEvent that carries the
 * physical click type, and copies its cancellation back onto the Citizens event. The constructor
 * registers one handler for each Citizens click event. Both pass a flag for the side to
 * callBothClick, which adds the clicker's sneaking state, calls the combined event through Bukkit
 * and cancels the original when a listener cancelled it.
 */
package com.calnorex.gcore.integration.citizens;

import com.calnorex.gcore.integration.citizens.event.NPCBothClickEvent;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.integration.IntegrationInstance;
import com.calnorex.gcore.lib.player.PhysicalClickType;

import net.citizensnpcs.api.event.NPCClickEvent;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * The core plug-in's Citizens integration: calls an NPCBothClickEvent for each left or right click on an NPC.
 */
public class IntegrationInstanceCitizens extends IntegrationInstance {

	public IntegrationInstanceCitizens(Integration<?> integration) {
		super(integration);
		registerEvent(NPCLeftClickEvent.class, event -> callBothClick(event, false));
		registerEvent(NPCRightClickEvent.class, event -> callBothClick(event, true));
	}

	private void callBothClick(NPCClickEvent event, boolean right) {
		boolean sneaking = event.getClicker().isSneaking();
		// Two flags give four click types: a right click while sneaking gives RIGHT_CLICK_SNEAK,
		// and a left click while standing gives LEFT_CLICK.
		PhysicalClickType click = right ? (sneaking ? PhysicalClickType.RIGHT_CLICK_SNEAK : PhysicalClickType.RIGHT_CLICK) : (sneaking ? PhysicalClickType.LEFT_CLICK_SNEAK : PhysicalClickType.LEFT_CLICK);
		NPCBothClickEvent both = new NPCBothClickEvent(event.getClicker(), event.getNPC(), click);
		Bukkit.getPluginManager().callEvent(both);
		// Only sets cancelled and never clears it, so a cancellation already made on the Citizens
		// event is kept.
		if (both.isCancelled()) {
			event.setCancelled(true);
		}
	}

	@Override
	public boolean activate() {
		// The handlers are registered in the constructor, so activation has nothing left to do and
		// reports success.
		return true;
	}

	@Override
	public void deactivate() {
	}

	// ----- utils
	/** @return where the NPC is (or was last, if not spawned), or null */
	public static Location getNPCLocation(NPC npc) {
		return npc == null ? null : npc.getStoredLocation();
	}

}
