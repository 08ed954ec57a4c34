/*
 * Quest object action that teleports the players to a point drawn from its required "position"
 * setting. When the effect fires, the position is parsed with the call's replacer. If it can yield
 * a random point, each player is teleported. Otherwise the problem is only written to the spam log
 * and nobody moves.
 */
package com.calnorex.questcreator.lib.object.type.server.physical;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

public class TypeServerPlayerTeleport extends QuestObjectTypeTimerAction {

	public TypeServerPlayerTeleport(String id) {
		// Progression runs on the SYNC thread, and Bukkit's teleport is a main-thread operation.
		super(id, CommonMats.MINECART, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			if (position.canFindRandom()) {
				// findRandom is called once inside the loop for each player, so a separate point
				// is drawn for every player rather than one point shared by all.
				players.forEach(player -> player.teleport(position.findRandom()));
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

}
