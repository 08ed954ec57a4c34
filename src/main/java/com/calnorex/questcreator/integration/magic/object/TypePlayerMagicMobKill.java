/*
 * Defines a quest goal that progresses when Magic reports a mob death, listening for
 * MagicMobDeathEvent through the shared event registry. doFillSettingsElements adds one optional
 * mob setting. match rejects the event only when that mob is set and its key differs from the dead
 * mob's key. findLocationToMatch supplies the dead entity's position, since the type declares an
 * optional position need. Counting progress and dispatching events are left to the generic
 * event-goal base class.
 */
package com.calnorex.questcreator.integration.magic.object;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.elmakers.mine.bukkit.api.event.MagicMobDeathEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.magic.element.ElementMagicMob;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypePlayerMagicMobKill extends QuestObjectTypeEventGoalCustom<MagicMobDeathEvent> {

	// -------------------------------------------------
	// Event
	// -------------------------------------------------

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(MagicMobDeathEvent.class, "getPlayer");

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	public TypePlayerMagicMobKill(String id) {
		// The diamond sword is this type's icon material. Dynamic progression, needed items and
		// progress conditions are all allowed.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// -------------------------------------------------
	// Initialization
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// super adds the shared settings before the mob setting is appended.
		super.doFillSettingsElements(object);
		object.add(new ElementMagicMob(object, "mob", Need.optional(), TextEditorQC.descriptionIntegrationMagicMob));
	}

	// -------------------------------------------------
	// Events
	// -------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MagicMobDeathEvent event, Player eventPlayer) {
		// A null result skips the check below, so with no mob configured any Magic mob death
		// matches.
		EntityData mob = object.directParseOrNull("mob", call);
		// Keys are compared with String.equals, so the match is exact and case-sensitive. For
		// example, a setting keyed warlock against a dead mob keyed warlock_elite is logged as a
		// mismatch and returns false.
		if (mob != null && !mob.getKey().equals(event.getEntityData().getKey())) {
			// The message is built inside a lambda, so its concatenation only happens if logSpam
			// invokes it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected mob " + mob.getKey() + " but found " + event.getEntityData().getKey());
			return false;
		}
		return true;
	}

	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, MagicMobDeathEvent event, Player eventPlayer) {
		// Takes the location from the Bukkit death event that Magic wraps, so any position check
		// refers to where the mob died.
		return event.getDeathEvent().getEntity().getLocation();
	}

}
