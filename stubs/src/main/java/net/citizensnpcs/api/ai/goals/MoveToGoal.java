// Stand-in for the Citizens plug-in: walks a spawned NPC to a location, one block a tick
package net.citizensnpcs.api.ai.goals;

import net.citizensnpcs.api.ai.Goal;
import net.citizensnpcs.api.ai.tree.BehaviorStatus;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class MoveToGoal implements Goal {

	/** blocks walked per tick */
	public static final double SPEED = 1d;

	private final NPC npc;
	private final Location target;
	private boolean reset = false;

	public MoveToGoal(NPC npc, Location target) {
		this.npc = npc;
		this.target = target.clone();
	}

	/** SUCCESS once within a block of the target; FAILURE when reset, not spawned or in another world; else RUNNING */
	@Override
	public BehaviorStatus run() {
		Entity entity = npc.getEntity();
		if (reset || entity == null || target.getWorld() == null || !target.getWorld().equals(entity.getWorld())) return BehaviorStatus.FAILURE;
		return entity.getLocation().distance(target) <= 1d ? BehaviorStatus.SUCCESS : BehaviorStatus.RUNNING;
	}

	@Override
	public void tick() {
		if (run() != BehaviorStatus.RUNNING) return;
		Location from = npc.getEntity().getLocation();
		double distance = from.distance(target);
		Location to = distance <= SPEED ? target.clone() : from.clone().add(target.clone().subtract(from).multiply(SPEED / distance));
		to.setYaw((float) Math.toDegrees(Math.atan2(from.getX() - target.getX(), target.getZ() - from.getZ())));
		// This steps in a straight line by teleporting, whereas Citizens' MoveToGoal pathfinds
		// through the NPC's navigator.
		npc.getEntity().teleport(to);
	}

	@Override
	public void reset() {
		reset = true;
	}
}
