/*
 * Turns experience a player gains into quest progress, with a final_xp switch that chooses the
 * measure. In the default mode each experience change adds its amount. In final mode the goal
 * stands for a total experience the player must reach, and the object completes once that total,
 * counted with the incoming amount, meets it.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerExpChangeEvent;

public class TypePlayerGainXP extends QuestObjectTypeEventGoalCustom<PlayerExpChangeEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerGainXP(String id) {
		// The object is registered on the experience-change handle, with the usual optional
		// position and all three feature flags enabled.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PLAYER_EXP_CHANGE);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The switch defaults to false, so progress sums gains unless it is set.
		object.addBoolean("final_xp", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerGainXPFinalXP);
	}

	/**
	 * getTotalExperience plus the event amount gives the total after the change: with 90 total, a
	 * gain of 15 and a goal of 100, 105 >= 100 completes the goal. In cumulative mode the same
	 * event would add 15 to the progress instead.
	 */
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerExpChangeEvent event, Player eventPlayer) {
		if (object.<Boolean>directParseOrElse("final_xp", call, false)) {
			if (eventPlayer.getTotalExperience() + event.getAmount() >= progression.getDefault().getB()) {
				progression.completeDefault();
			}
		} else {
			progression.alterDefault(event.getAmount());
		}
	}

}
