/*
 * Drives quest progress from projectile hit events, filtered by an optional list of projectile
 * types. The settings step adds that list. match converts the hit projectile to a ProjectileType
 * and checks it against the list. Position checks use where the projectile is when the hit fires,
 * not where the shooter stands.
 */
package com.calnorex.questcreator.lib.object.type.player.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.entity.ProjectileType;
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

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileHitEvent;

public class TypePlayerShootProjectile extends QuestObjectTypeEventGoalCustom<ProjectileHitEvent> {

	// ------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------

	public TypePlayerShootProjectile(String id) {
		// The object is registered on the projectile-hit handle, so progress is counted when a
		// projectile hits something rather than at launch.
		super(id, CommonMats.ARROW, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EventRegistry.inst().PROJECTILE_HIT);
	}

	// ------------------------------------------------------------
	// Progression
	// ------------------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The list is optional, and when it is absent every projectile type is accepted.
		object.addProjectileTypeList("projectile_types", Need.optional(), TextEditorQC.descriptionObjectTypePlayerShootProjectileProjectileType);
	}

	/**
	 * A null list accepts any projectile. An empty list would reject every projectile, since
	 * contains is then always false.
	 */
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, ProjectileHitEvent event, Player eventPlayer) {
		List<ProjectileType> projectileTypes = object.directParseOrNull("projectile_types", call);
		if (projectileTypes != null && !projectileTypes.contains(ProjectileType.fromProjectile(event.getEntity()))) {
			// The projectile is converted to a type again inside the log message, so the message
			// shows the same value that failed the check.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected one of projectile type " + projectileTypes + " but found " + ProjectileType.fromProjectile(event.getEntity()));
			return false;
		}
		return true;
	}

	/**
	 * Uses the projectile entity's own location at the moment of the hit.
	 */
	@Override
	protected Location findLocationToMatch(AbstractElementQuestObject object, QuestCallBranchProgress call, ProjectileHitEvent event, Player eventPlayer) {
		return event.getEntity().getLocation();
	}

}
