// Stand-in for the Citizens plug-in: static access to the NPC registry
package net.citizensnpcs.api;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {

	public static NPCRegistry getNPCRegistry() {
		return Citizens.inst().getNPCRegistry();
	}
}
