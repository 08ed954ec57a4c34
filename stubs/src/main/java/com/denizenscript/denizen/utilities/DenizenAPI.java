// Stand-in for the Denizen plug-in: static access to Denizen's view of an NPC
package com.denizenscript.denizen.utilities;

import com.denizenscript.denizen.objects.NPCTag;
import net.citizensnpcs.api.npc.NPC;

public final class DenizenAPI {

	public static NPCTag getDenizenNPC(NPC npc) {
		return new NPCTag(npc);
	}
}
