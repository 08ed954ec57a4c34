/*
 * buildUpdater rebuilds the full line list from the player's active quests on normal updates, but
 * reuses lineCache when updateDisplay has flagged the player in mustTakeCache, so scrolling
 * redraws without rendering quest text again. While a player is in selecting, left clicks move the
 * window up and other clicks move it down through updateHeight. updateHeight clamps against the
 * maxPositions value stored by the last build. stop clears the cache and selecting state but keeps
 * startPositions, so a restarted board resumes at its old offset.
 */
package com.calnorex.questcreator.lib.scoreboard;

import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.scoreboard.Scoreboard;
import com.calnorex.gcore.lib.scoreboard.ScoreboardBuilder;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.quest.DetailedProgressionMode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestUtilsText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Shows a window of at most scoreboard_scroll_lines lines from the full quest list. Chatting the scroll command toggles
 * selecting mode, and clicks then move the window.
 */
public final class ScoreboardManagerMultipleQuestsScrollable extends ScoreboardManager {

    /**
     * Index of the first shown line, per UUID; stop does not clear it.
     */
    private Map<UUID, Integer> startPositions = new HashMap<>();
    /**
     * Largest valid start index from the most recent build; updateHeight does nothing until a
     * build has stored one.
     */
    private Map<UUID, Integer> maxPositions = new HashMap<>();
    private Map<Player, List<String>> lineCache = new WeakHashMap<>();
    private Set<Player> selecting = new HashSet<>();
    /**
     * Players whose next build should reuse lineCache; one build consumes the flag.
     */
    private Set<Player> mustTakeCache = new HashSet<>();

    public ScoreboardManagerMultipleQuestsScrollable() {
        super(ScoreboardMode.MULTIPLE_QUESTS_SCROLLABLE);
    }

    @Override
    public Consumer<ScoreboardBuilder> buildUpdater(Player player) {
        return builder -> {
    		builder.title(TextQC.textScoreboardMultipleQuestTitle.replace(player).parseLine());

    		// get cache
    		List<String> cache = !mustTakeCache.remove(player) ? null : lineCache.get(player);
    		List<String> lines = cache;
    		if (lines == null) {
	            List<Quest> quests = UserQC.forCached(player, user -> user.getDisplaySortedCachedActiveQuestsForScoreboard(player), null);
	            List<String> questsText = new ArrayList<>();
	    		if (quests != null && !quests.isEmpty()) {
	            	quests.forEach(quest -> {
	        			// Each quest's own template can expand to several lines, all gathered for
	        			// the {quests} placeholder.
	        			questsText.addAll(TextQC.textScoreboardMultipleQuestContentQuest.replace(quest).replace("{detailed_progression}", () -> QuestUtilsText.buildBranchesProgression(DetailedProgressionMode.SCOREBOARD, false, quest)).parseLines());
	            	});
	    			lines = TextQC.textScoreboardMultipleQuestContent.replace(player).replace("{quests}", () -> questsText).parseLines();
	    		} else {
	    			lines = TextQC.textScoreboardMultipleQuestContentNone.replace(player).parseLines();
	    		}
	    	}

    		// get positions
	        int startPosition = startPositions.computeIfAbsent(player.getUniqueId(), __ -> 0);
	        // For example, 20 lines in a window of 16 give a max of 4, showing lines 4 to 19. Fewer
	        // lines than the window clamp the max to 0.
	        int maxPosition = lines.size() - ConfigQC.scoreboardScrollLines;
	        if (maxPosition < 0) {
	        	maxPosition = 0;
	        }
	        maxPositions.put(player.getUniqueId(), maxPosition);
	        // Only the local value is clamped; the stored start can stay above max after the list
	        // shrinks, and updateHeight clamps it again.
	        if (startPosition > maxPosition) {
	        	startPosition = maxPosition;
	        }
	        // With fewer lines than the window, max is 0 and every line is shown from index 0.
	        builder.addAll(lines.stream().skip(startPosition).limit(ConfigQC.scoreboardScrollLines).collect(Collectors.toList()));

	        // set cache
			lineCache.put(player, lines);
        };
    }

    public void updateDisplay(Player player) {
		Scoreboard scoreboard = getScoreboard(player);
		if (scoreboard != null) {
			// The flag is set before the update so the builder reuses the cached lines and only
			// the window moves.
			mustTakeCache.add(player);
			scoreboard.update();
		}
    }

    @Override
    public void stop(Player player) {
    	super.stop(player);
    	lineCache.remove(player);
    	mustTakeCache.remove(player);
    	selecting.remove(player);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void event(PlayerChatEvent event) {
        if (!event.match(ConfigQC.scoreboardScrollChat, false)) {
            return;
        }
        event.setCancelled(true);
        Player player = event.getPlayer();
        // add returns false when the player is already selecting, so the same command turns the
        // mode off.
        if (selecting.add(player)) {
        	TextQC.messageScoreboardScrollingStart.send(player);
        } else if (selecting.remove(player)) {
        	TextQC.messageScoreboardScrollingStop.send(player);
        }
    }

    /**
     * Runs even for interactions another handler has cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void event(PlayerInteractEvent event) {
        // Physical actions such as stepping on a plate never scroll.
        if (event.getAction().equals(Action.PHYSICAL)) {
            return;
        }
        Player player = event.getPlayer();
        if (!selecting.contains(player)) {
            return;
        }
        // Left-click actions move the window up; right-click actions move it down.
        updateHeight(player, event.getAction().toString().contains("LEFT"));
    }

    private void updateHeight(Player player, boolean goUp) {
        if (getScoreboard(player) == null) {
        	// No board to scroll, so the player leaves selecting mode.
        	selecting.remove(player);
            return;
        }
        Integer current = startPositions.get(player.getUniqueId());
        Integer max = maxPositions.get(player.getUniqueId());
        if (current == null || max == null) {
            return;
        }
        // For example, a stored current of 7 with max 4 becomes 4; going down then gives 5, above
        // max, so the bottom message is sent and nothing moves, while going up gives 3.
        if (current > max) {
        	current = max;
        }
        if (goUp) {
            if (--current < 0) {
            	TextQC.messageScoreboardScrollingReachedTop.send(player);
                return;
            }
        } else {
            if (++current > max) {
            	TextQC.messageScoreboardScrollingReachedBottom.send(player);
                return;
            }
        }
        // Only in-range positions reach this point; updateDisplay then redraws from the cached
        // lines.
        startPositions.put(player.getUniqueId(), current);
        updateDisplay(player);
    }

}
