package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A quest object type that has a time feature.
 */
public interface ObjectTypeTime {

	/**
	 * @return the remaining time, in ticks
	 */
	long getRemainingTimeTicks(Quest quest, Branch branch, ElementQuestObject objectTemplate, RWDoublePair goal, List<UUID> playerUuids, List<Player> playersToReward);

}
