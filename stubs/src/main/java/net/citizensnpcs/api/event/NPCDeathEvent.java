// Stand-in for the Citizens plug-in: an NPC's entity died
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;

public class NPCDeathEvent extends NPCEvent {

	private static final HandlerList handlers = new HandlerList();
	private final EntityDeathEvent event;

	public NPCDeathEvent(NPC npc, EntityDeathEvent event) {
		super(npc);
		this.event = event;
	}

	public EntityDeathEvent getEvent() { return event; }

	@Override
	public HandlerList getHandlers() { return handlers; }

	public static HandlerList getHandlerList() { return handlers; }
}
