// Stand-in for the AdvancedMobArena plug-in: the arenas by id
package su.nightexpress.ama.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ArenaManager {

	private final Map<String, Arena> arenas = new ConcurrentSkipListMap<>(String.CASE_INSENSITIVE_ORDER);

	public Arena createArena(String id) {
		return arenas.computeIfAbsent(id, Arena::new);
	}

	public Arena getArenaById(String id) {
		return arenas.get(id);
	}

	public Collection<Arena> getArenas() {
		return new ArrayList<>(arenas.values());
	}
}
