// Stand-in for the Citizens plug-in: the NPCs of the server, by id and by their spawned entity
package net.citizensnpcs.api.npc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry implements Iterable<NPC> {

	private final Map<Integer, NPC> npcs = new ConcurrentSkipListMap<>();
	private int nextId = 0;

	/** a new NPC (not spawned yet) with the next id */
	public synchronized NPC createNPC(EntityType type, String name) {
		NPC npc = new NPC(nextId++, type, name);
		npcs.put(npc.getId(), npc);
		return npc;
	}

	public NPC getById(int id) {
		return npcs.get(id);
	}

	/** the NPC whose spawned entity that is, or null */
	public NPC getNPC(Entity entity) {
		if (entity == null) return null;
		for (NPC npc : npcs.values()) {
			if (npc.getEntity() == entity) return npc;
		}
		return null;
	}

	@Override
	public Iterator<NPC> iterator() {
		return new ArrayList<>(npcs.values()).iterator();
	}
}
