/*
 * Defines a quest goal that progresses when Magic fires CraftWandEvent. The only filter is an
 * optional wand template. match returns false when that template is set and its key differs from
 * the template key of the crafted wand, and returns true otherwise. Rejections are written to the
 * worker's spam log along with the expected and found keys.
 */
package com.calnorex.questcreator.integration.magic.object;

import com.elmakers.mine.bukkit.api.event.CraftWandEvent;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.magic.element.ElementMagicWand;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerMagicWandCraft extends QuestObjectTypeEventGoalCustom<CraftWandEvent> {

	// -------------------------------------------------
	// Event
	// -------------------------------------------------

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(CraftWandEvent.class, "getMage", "getPlayer");

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	public TypePlayerMagicWandCraft(String id) {
		// Uses the same stick icon and allowances as the wand activation goal.
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// -------------------------------------------------
	// Initialization
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The wand setting is optional. An empty setting lets any crafted wand advance the goal.
		object.add(new ElementMagicWand(object, "wand", Need.optional(), TextEditorQC.descriptionIntegrationMagicWand));
	}

	// -------------------------------------------------
	// Events
	// -------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, CraftWandEvent event, Player eventPlayer) {
		// When this is null, the comparison below is skipped.
		WandTemplate wand = object.directParseOrNull("wand", call);
		// Exact String.equals on template keys. For example, a goal set to battlestaff rejects a
		// crafted wand whose template key is battlestaff_plus.
		if (wand != null && !wand.getKey().equals(event.getWand().getTemplate().getKey())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected wand " + wand.getKey() + " but found " + event.getWand().getTemplate().getKey());
			return false;
		}
		// The crafted wand passed the filter, or no filter was set.
		return true;
	}

}
