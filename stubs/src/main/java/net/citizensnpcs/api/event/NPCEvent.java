// Stand-in for the Citizens plug-in: an event about an NPC
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.event.Event;

public abstract class NPCEvent extends Event {

	protected final NPC npc;

	protected NPCEvent(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}
}
