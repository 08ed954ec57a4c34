/*
 * Defines an event-driven objective that counts jumps from player move events. A move qualifies
 * when the player is airborne, not in flight mode, not gliding, and rises at least 0.4 in that
 * step. With a jump boost effect active, the rise must reach a higher threshold. No progression
 * override is present, so each match uses the parent's default handling.
 */
package com.calnorex.questcreator.lib.object.type.player.move;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TypePlayerJump extends QuestObjectTypeEventGoalCustom<PlayerMoveEvent> {

	public TypePlayerJump(String id) {
		super(id, CommonMats.DIAMOND_BOOTS, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_MOVE);
	}

	// ------------------------------------------------------------------------------------------------------------------------------------------------
	// match
	// ------------------------------------------------------------------------------------------------------------------------------------------------
	
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerMoveEvent event, Player eventPlayer) {
		// off ground, not flying nor gliding
		if (!eventPlayer.isOnGround() && !eventPlayer.isFlying() && (!Version.ATLEAST_1_9 || !eventPlayer.isGliding())) {
			// below min jump height, ignore
			if ((event.getTo().getY() - event.getFrom().getY()) < 0.4d) return false;

			// check jump boost effects
			try {
				// with jump boost, they must rise higher than the boosted threshold
				for (PotionEffect effect : eventPlayer.getActivePotionEffects()) {
					// Amplifier 1 needs a rise of 0.6, and any other amplifier needs 0.5. For
					// example, a rise of 0.55 passes with amplifier 0 but fails with amplifier 1.
					if (effect.getType().equals(PotionEffectType.JUMP) && (event.getTo().getY() - event.getFrom().getY()) < (effect.getAmplifier() == 1 ? 0.6d : 0.5d)) {
						return false;
					}
				}
			} catch (Throwable t) {}
			// Also reached when reading potion effects throws, because the catch swallows the
			// error and the jump is then counted.
			return true;
		}
		// Players who are on the ground, flying or gliding never count, even while rising.
		return false;
	}

}
