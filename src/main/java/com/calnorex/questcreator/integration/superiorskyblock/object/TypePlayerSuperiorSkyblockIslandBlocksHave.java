/*
 * Defines a timer-based quest objective that is met when every player on the branch has an island
 * holding enough blocks for each configured block objective. Settings add a required list of block
 * objectives under "goals", and buildGoals starts a progression of 1. When match runs, it reads
 * island block counts, writes the achieved and expected sums into the progression and fails on the
 * first player who falls short. performEffectsAndAlterProgression then marks the progression
 * complete, and the progression is set to run on the async thread with the configured timer task
 * ticks.
 */
package com.calnorex.questcreator.integration.superiorskyblock.object;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.key.Key;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.compatibility.material.MatData;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementBlockObjective;
import com.calnorex.questcreator.lib.element.list.ElementBlockObjectiveList;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimer;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.math.BigInteger;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class TypePlayerSuperiorSkyblockIslandBlocksHave extends QuestObjectTypeTimer {

    public TypePlayerSuperiorSkyblockIslandBlocksHave(String id) {
        super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC, ConfigQC.questTimerAsyncTaskTicks);
    }

    // ----------------------------------------------------------------------------------------------------
    // elements
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        object.add(new ElementBlockObjectiveList(object, "goals", false, true, Need.required(), TextEditorQC.descriptionObjectTypeGenericBlockObjectives));
    }

    // ----------------------------------------------------------------------------------------------------
    // progression
    // ----------------------------------------------------------------------------------------------------

    @Override
    public ObjectProgression buildGoals(AbstractElementQuestObject object, AbstractQuest quest) {
    	// A single unit of progress; match later overwrites it through setDefault with block
    	// counts.
    	return new ObjectProgression(1D);
    }

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
    	// Counts are read through each live Player, so one offline member fails the whole check.
    	if (players.size() != playersOnline.size()) return false;  // any real player is currently offline

    	for (Player player : playersOnline) {
    		// Players are checked in turn, and setDefault runs once per player, so the progression
    		// reflects the last player reached.
    		Island island = SuperiorSkyblockAPI.getPlayer(player).getIsland();
    		// A player without an island fails at once, before any progression is written for
    		// them.
    		if (island == null) {
    			WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> player " + player + " has no island");
    			return false;
    		}

    		boolean good = true;
    		// achieved and expected sum over all objectives: with goals 10 and 5 and counts 12 and
    		// 3, the result is 15 of 15, yet good is false because the second objective falls
    		// short.
    		int achieved = 0;
    		int expected = 0;

    		for (ElementBlockObjective objective : object.<ElementBlockObjectiveList>getElementAs("goals", ElementBlockObjectiveList.class).values()) {
    			// A missing goal defaults to 1, and the cast truncates the double, so 2.9 becomes
    			// 2.
    			int goal = (int) (double) objective.getGoal().parse(call).orElse(1D);
    			expected += goal;

    			List<Mat> types = objective.getTypes().parse(call).orEmptyList();
    			// With no block types set, the objective counts every block on the island by
    			// summing all per-type counts.
    			if (types.isEmpty()) {
    				final BigInteger count = island.getBlockCountsAsBigInteger().values().stream().reduce(BigInteger.valueOf(0), (c, acc) -> acc.add(c));
    				// intValue keeps only the low 32 bits, so a total beyond the int range does
    				// not add its true value.
    				achieved += count.intValue();
    				if (count.compareTo(BigInteger.valueOf(goal)) < 0) {
    					WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> player " + player + ", expected " + goal + " blocks for objective " + objective.getId() + " but found " + count);
    					good = false;
    				}
    			} else {
    				BigInteger highest = BigInteger.valueOf(0);
    				for (Mat type : types) {
    					// Each Mat becomes a skyblock Key built from its Bukkit material and its
    					// legacy data value (zero if none), and that key looks up the count for
    					// that one block type.
    					final BigInteger count = island.getBlockCountAsBigInteger(Key.of((Material) ((MatData) (Object) type.getData()).getDataInstance(), ((MatData) (Object) type.getData()).getLegacyDataOrZero()));
    					// Types are alternatives: the first one to reach the goal satisfies the
    					// objective, adds its own count and sets highest to null so the fallback
    					// below is skipped.
    					if (count.compareTo(BigInteger.valueOf(goal)) >= 0) {
    						achieved += count.intValue();
    						highest = null;
    						break;
    					}
    					// Otherwise the largest count seen so far is kept for partial progress.
    					if (count.compareTo(highest) > 0) highest = count;
    				}
    				// no type reached the goal : count the best one
    				if (highest != null) {
    					// With goal 10 and counts 4 then 7, no type qualifies, so 7 is added and
    					// the objective fails.
    					achieved += highest.intValue();
    					final BigInteger highestF = highest;
    					WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> player " + player + ", expected " + goal + " blocks for objective " + objective.getId() + " but found " + highestF.toString());
    					good = false;
    				}
    			}
    		}

    		// set progression
    		progression.setDefault(achieved, expected);

    		// Progress is written before this return, so a failing player still leaves partial
    		// counts in the progression.
    		if (!good) return false;
    	}
        return true;
    }

    @Override
    protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
        // Fills the default progression outright instead of adding the block counts that match
        // recorded.
        progression.completeDefault();
    }

}
