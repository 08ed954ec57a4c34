// Stand-in for the Denizen plug-in: the plug-in; keeps the NPCs' assignment scripts (console commands per action) and the actions performed
package com.denizenscript.denizen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.plugin.java.JavaPlugin;

public class Denizen extends JavaPlugin {

	private static Denizen instance = null;
	private final Map<Integer, Map<String, List<String>>> assignments = new ConcurrentHashMap<>();
	private final List<String> performed = new CopyOnWriteArrayList<>();

	public Denizen() {
		instance = this;
	}

	public static Denizen inst() {
		return instance;
	}

	/** the NPC runs these console commands on that action ("<player>" stands for the player's name) */
	public void assign(NPC npc, String action, List<String> commands) {
		assignments.computeIfAbsent(npc.getId(), __ -> new ConcurrentHashMap<>()).put(action.toLowerCase(Locale.ROOT), new ArrayList<>(commands));
	}

	public List<String> getAssignment(NPC npc, String action) {
		return assignments.getOrDefault(npc.getId(), Map.of()).getOrDefault(action.toLowerCase(Locale.ROOT), List.of());
	}

	/** each action performed, as "npcId action playerName" */
	public List<String> getPerformedActions() {
		return new ArrayList<>(performed);
	}

	public void recordAction(NPC npc, String action, String player) {
		performed.add(npc.getId() + " " + action + " " + player);
	}
}
