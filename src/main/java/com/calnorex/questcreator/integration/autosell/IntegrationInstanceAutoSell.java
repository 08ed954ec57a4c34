/*
 * Turns AutoSell's drops-to-inventory event into a block-break event. Blocks whose drops go
 * straight into a player's inventory can then still progress block-break quest objects through the
 * usual quest progress path.
 */
package com.calnorex.questcreator.integration.autosell;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.lib.event.blockstate.BlockStateBreakEvent;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;

import me.clip.autosell.events.DropsToInventoryEvent;

public class IntegrationInstanceAutoSell extends IntegrationInstanceQC {

	public IntegrationInstanceAutoSell(final Integration integration) {
		super(integration);
	}

	{
		registerEvent(DropsToInventoryEvent.class, event -> {
			// The built event wraps a one-element list holding the broken block's current state,
			// paired with the same player.
			BlockStateBreakEvent ev = new BlockStateBreakEvent(CollectionUtils.asList(event.getBlock().getState()), event.getPlayer());
			// Only the quests that copyQuestsToProcess picks for this event and player are tried,
			// and each one is attempted under the BLOCK_BREAK event type.
			WorkerQC.inst().copyQuestsToProcess(ev, event.getPlayer()).forEach(quest -> QuestUtilsProgress.progressAttemptQuest(quest, EventRegistry.inst().BLOCK_BREAK, ev, ev.getPlayer()));
		});
	}

}
