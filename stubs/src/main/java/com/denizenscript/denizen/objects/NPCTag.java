// Stand-in for the Denizen plug-in: an NPC as Denizen sees it; runs its assignment's action for a player
package com.denizenscript.denizen.objects;

import com.denizenscript.denizen.Denizen;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.Bukkit;

public class NPCTag {

	private final NPC npc;

	public NPCTag(NPC npc) {
		this.npc = npc;
	}

	/** runs the commands the NPC's assignment has for that action, as the console, and records the action */
	public void action(String action, PlayerTag player) {
		String name = player == null ? "" : player.getPlayerEntity().getName();
		Denizen.inst().recordAction(npc, action, name);
		for (String command : Denizen.inst().getAssignment(npc, action)) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("<player>", name));
		}
	}
}
