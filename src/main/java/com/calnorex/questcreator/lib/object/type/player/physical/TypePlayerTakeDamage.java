/*
 * Defines a quest objective that advances when a player takes damage. The damage can be limited to
 * a configured list of damage causes. match rejects events whose cause is not in that list and
 * logs why. Accepted events add the event's final damage amount to progression, so the goal is
 * measured in damage points, not in hit counts.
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
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

public class TypePlayerTakeDamage extends QuestObjectTypeEventGoalCustom<EntityDamageEvent> {

	public TypePlayerTakeDamage(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().ENTITY_DAMAGE);
	}
	
	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The "causes" list is added after the base settings and is optional.
		super.doFillSettingsElements(object);
		// causes
		object.addDamageCauseList("causes", Need.optional(), TextEditorQC.descriptionObjectTypePlayerTakeDamageCauses);
	}

	/**
	 * Only the damage cause is checked here, and only against the parsed list.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDamageEvent event, Player eventPlayer) {
		// causes
		List<DamageCause> causes = object.parseElementAsList("causes", DamageCause.class, call).orEmptyList();
		// A missing or empty list means any cause is accepted. The event is rejected only when a
		// non-empty list lacks the event's cause.
		if (!causes.isEmpty() && !causes.contains(event.getCause())) {
			// The message is built inside a supplier, so the string concatenation runs only if the
			// spam log actually asks for it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of damage causes " + causes + " but found " + event.getCause());
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, EntityDamageEvent event, Player eventPlayer) {
		// getFinalDamage is Bukkit's damage after modifiers such as armor. A hit that ends at 3.5
		// adds 3.5 toward the goal, not 1.
		progression.alterDefault(event.getFinalDamage());
	}

}
