/*
 * Defines an event-driven objective that adds vertical drop to the progression as players fall.
 * For each move event, match accepts a player who is airborne, not riding, not in flight mode and,
 * on versions that have gliding, not gliding, but only when the step drops at least 0.4.
 * performEffectsAndAlterProgression then adds that same from-minus-to height difference. Remaining
 * distance is the goal minus progress.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.ObjectTypeDistance;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public class TypePlayerFallDistance extends QuestObjectTypeEventGoalCustom<PlayerMoveEvent> implements ObjectTypeDistance {

	public TypePlayerFallDistance(String id) {
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_MOVE);
	}

	@Override
	protected double minValueGenericGoal() {
		return 0.01d;
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// remaining distance
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public double getRemainingDistance(Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, List<UUID> players, List<Player> playersOnline) {
		// Goal 20 with 7.5 fallen leaves 12.5.
		return progression.getB() - progression.getA();
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// match
	// ------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerMoveEvent event, Player eventPlayer) {
		// off ground, not in vehicle, not flying nor gliding
		if (!eventPlayer.isOnGround() && eventPlayer.getVehicle() == null && !eventPlayer.isFlying() && (!Version.ATLEAST_1_9 || !eventPlayer.isGliding())) {
			// Positive when moving down: from y 70.0 to y 69.2 gives 0.8. A step of 0.3 is ignored
			// by the check below, while 0.4 or more passes.
			double offy = event.getFrom().getY() - event.getTo().getY();
			// under min fall distance, ignore
			if (offy < 0.4d) return false;

			// Reached only for a drop of at least 0.4; the amount itself is added in
			// performEffectsAndAlterProgression.
			return true;
		}
		// A player who is on the ground, riding, flying or gliding never matches, whatever the
		// height change.
		return false;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerMoveEvent event, Player eventPlayer) {
		// Recomputes the drop from the same event, so a step of 0.8 adds the whole 0.8, not just
		// the part above the 0.4 threshold.
		progression.alterDefault(event.getFrom().getY() - event.getTo().getY());
	}

}
