// Stand-in for the Citizens plug-in: an NPC's goals by priority; each tick the running goal of highest priority works
package net.citizensnpcs.api.ai;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.citizensnpcs.api.ai.tree.BehaviorStatus;

public class GoalController {

	private final Map<Goal, Integer> goals = new ConcurrentHashMap<>();

	public void addGoal(Goal goal, int priority) {
		goals.put(goal, priority);
	}

	public void removeGoal(Goal goal) {
		goals.remove(goal);
	}

	public void clear() {
		new ArrayList<>(goals.keySet()).forEach(Goal::reset);
		goals.clear();
	}

	/** a tick: the running goal of highest priority works */
	public void run() {
		goals.entrySet().stream()
				.filter(entry -> entry.getKey().run() == BehaviorStatus.RUNNING)
				.max(Map.Entry.comparingByValue())
				.ifPresent(entry -> entry.getKey().tick());
	}
}
