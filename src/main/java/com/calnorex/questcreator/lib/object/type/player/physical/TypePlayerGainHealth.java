/*
 * Counts health a player regains toward a quest goal, using two settings. A list of regain causes
 * filters events, and a final_health switch changes how progress is measured. match applies the
 * cause filter. performEffectsAndAlterProgression either adds the healed amount or, in final mode,
 * completes the goal once the player's health would reach it.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public class TypePlayerGainHealth extends QuestObjectTypeEventGoalCustom<EntityRegainHealthEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerGainHealth(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_REGAIN_HEALTH);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The switch defaults to false, which is the cumulative mode.
		object.addBoolean("final_health", Need.optional(false), TextEditorQC.descriptionObjectTypePlayerGainHealthFinalHealth);
		// The cause list is optional, and leaving it unset lets every regain reason count.
		object.addRegainReasonList("causes", Need.optional(), TextEditorQC.descriptionObjectTypePlayerGainHealthRegainCauses);
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityRegainHealthEvent event, Player eventPlayer) {
		// An unset list becomes empty, and an empty list accepts every cause.
		List<EntityRegainHealthEvent.RegainReason> causes = object.parseElementAsList("causes", EntityRegainHealthEvent.RegainReason.class, call).orEmptyList();
		// A mismatch is logged with the expected causes and the actual reason before the event is
		// rejected.
		if (!causes.isEmpty() && !causes.contains(event.getRegainReason())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of gain causes " + causes + " but found " + event.getRegainReason());
			return false;
		}
		return true;
	}

	/**
	 * In final mode the goal is compared against health after healing: with 14 health, a 4-point
	 * heal and a goal of 18, 14 + 4 >= 18 completes the goal at once. In the other mode each heal
	 * adds its amount, so two 3-point heals add 6 to the progress.
	 */
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityRegainHealthEvent event, Player eventPlayer) {
		if (object.<Boolean>directParseOrElse("final_health", call, false)) {
			if (eventPlayer.getHealth() + event.getAmount() >= progression.getDefault().getB()) {
				progression.completeDefault();
			}
		} else {
			progression.alterDefault(event.getAmount());
		}
	}

}
