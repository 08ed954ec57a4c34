/*
 * Quest objective type that advances when an MMOCore player changes class. The settings step adds
 * an optional "class" element, and match reads it back for each call. With no class set, every
 * class change passes; otherwise only changes whose new class has the same id pass. The shared
 * EVENT descriptor ties the objective to PlayerChangeClassEvent and is handed to the superclass
 * constructor.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreClass;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import net.Indyuce.mmocore.api.event.PlayerChangeClassEvent;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreClassChange extends QuestObjectTypeEventGoalCustom<PlayerChangeClassEvent> {

	/**
	 * Created once when the class loads and passed to the constructor. It pairs the event class
	 * with the name of its player accessor.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerChangeClassEvent.class, "getPlayer");

	public TypePlayerMMOCoreClassChange(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The superclass elements go in first. The "class" key added here is the same string that
		// match uses to read the setting back.
		super.doFillSettingsElements(object);
		object.add(new ElementMMOCoreClass(object, "class", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreClass));
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerChangeClassEvent event, Player eventPlayer) {
		PlayerClass playerClass = object.directParseOrNull("class", call);
		// Classes are compared by id rather than by reference, so a class object that is a
		// different instance but has the same id still matches.
		if (playerClass != null && !playerClass.getId().equals(event.getNewClass().getId())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected class " + playerClass.getId() + " but found " + event.getNewClass().getId());
			return false;
		}
		return true;
	}

}
