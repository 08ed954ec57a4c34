// Stand-in for the Citizens plug-in: something an NPC does over ticks (e.g. walk to a place)
package net.citizensnpcs.api.ai;

import net.citizensnpcs.api.ai.tree.BehaviorStatus;

public interface Goal {

	/** where the goal stands now */
	BehaviorStatus run();

	/** one tick of its work (the goal controller calls it each tick while the goal is the current one) */
	void tick();

	/** stops the goal */
	void reset();
}
