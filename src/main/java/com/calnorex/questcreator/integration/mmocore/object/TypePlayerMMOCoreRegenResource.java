/*
 * Quest objective type that counts resource regeneration reported by MMOCore's resource update
 * event. match keeps only updates whose reason is regeneration, then applies an optional resource
 * filter set up in the settings. Events that pass apply the update's amount to progress, so
 * progress follows how much was regenerated rather than how many updates fired.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCorePlayerResource;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import net.Indyuce.mmocore.api.event.PlayerResourceUpdateEvent;
import net.Indyuce.mmocore.api.event.PlayerResourceUpdateEvent.UpdateReason;
import net.Indyuce.mmocore.api.player.profess.resource.PlayerResource;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreRegenResource extends QuestObjectTypeEventGoalCustom<PlayerResourceUpdateEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerResourceUpdateEvent.class, "getPlayer");

	public TypePlayerMMOCoreRegenResource(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementMMOCorePlayerResource(object, "resource", Need.optional(), TextEditorQC.descriptionIntegrationMMOCorePlayerResource));
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerResourceUpdateEvent event, Player eventPlayer) {
		// only regeneration updates count; the reason field is read by reflection
		try {
			// The reason is read by field name through ReflectionObject rather than through an
			// accessor. If the lookup, the cast or the equals call throws anything, including on a
			// null reason, the stack trace is printed and the method continues to the resource
			// check as if the reason were regeneration.
			UpdateReason reason = (UpdateReason) ReflectionObject.of(event).getField("reason").get();
			if (!reason.equals(UpdateReason.REGENERATION)) {
				return false;
			}
		} catch (Throwable exception) {
			exception.printStackTrace();
		}
		PlayerResource resource = object.directParseOrNull("resource", call);
		// Resources are compared by constant name; an empty setting accepts every resource.
		if (resource != null && !resource.name().equals(event.getResource().name())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected player resource " + resource.name() + " but found " + event.getResource().name());
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerResourceUpdateEvent event, Player eventPlayer) {
		// Applies the event's amount as the progress change; for example, a regeneration of 15
		// passes 15.
		progression.alterDefault(event.getAmount());
	}

}
