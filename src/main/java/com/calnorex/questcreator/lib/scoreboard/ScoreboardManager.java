/*
 * Keeps at most one running scoreboard per player UUID and gets each board's updater from the
 * subclass. start replaces any existing board, then on the sync thread disables FeatherBoard and
 * builds a board if the user's toggle is on. stop and disable tear boards down and hand the
 * display back to FeatherBoard when that integration is active. When stopScoreboardIfNoContent is
 * set, players without displayable quests wait in stoppedNoContent, and the repeating task
 * registered in enable calls start for them again.
 */
package com.calnorex.questcreator.lib.scoreboard;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.scoreboard.Scoreboard;
import com.calnorex.gcore.lib.scoreboard.ScoreboardBuilder;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.featherboard.IntegrationInstanceFeatherBoard;
import com.calnorex.questcreator.lib.quest.Quest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public abstract class ScoreboardManager implements Listener {

	private final ScoreboardMode mode;
	/**
	 * start removes and stops any existing entry before putting a new one, so a player never has
	 * two live boards here.
	 */
	private Map<UUID, Scoreboard> scoreboards = new HashMap<>();
	/**
	 * Weak keys let entries for Player objects that are no longer referenced drop out without an
	 * explicit removal.
	 */
	private Set<Player> stoppedNoContent = Collections.newSetFromMap(new WeakHashMap<>());

	public ScoreboardManager(ScoreboardMode mode) {
		this.mode = mode;
	}

	public final ScoreboardMode getMode() {
		return mode;
	}

	public Scoreboard getScoreboard(Player player) {
		return scoreboards.get(player.getUniqueId());
	}

	public void enable() {
		Bukkit.getPluginManager().registerEvents(this, QuestCreator.inst());
        if (ConfigQC.stopScoreboardIfNoContent) {
        	QuestCreator.inst().registerTask("scoreboard_content_restart", true, 10, () -> {
        		// Iterates a copy because start adds players to and removes them from this same
        		// set.
        		for (Player player : CollectionUtils.asList(stoppedNoContent)) {
        			start(player);
        		}
        	});
        }
	}

	@SuppressWarnings("unchecked")
	public void disable() {
		HandlerList.unregisterAll(this);
		Integration<IntegrationInstanceFeatherBoard> featherBoard = QuestCreator.inst().getIntegration("FeatherBoard");
        // Each board is stopped and FeatherBoard restored for its player before the map is
        // cleared.
        scoreboards.values().forEach(scoreboard -> {
        	scoreboard.stop();
    		if (featherBoard.isActivated()) {
	            featherBoard.getInstance().restoreFB(scoreboard.getPlayer());
    		}
        });
        scoreboards.clear();
	}

	@SuppressWarnings("unchecked")
	public void start(Player player) {
		// multiple instances override, delete the old instance
        Scoreboard scoreboard = scoreboards.remove(player.getUniqueId());
        if (scoreboard != null) {
        	scoreboard.stop();
        }
        // don't allow if no quest to display
        if (ConfigQC.stopScoreboardIfNoContent && !hasContent(player)) {
        	// No board is built; the repeating task from enable retries start for this player
        	// later.
        	stoppedNoContent.add(player);
        	return;
        }
        // The old board is already removed, so if the toggle is off the player ends with no board
        // and FeatherBoard is restored instead.
        QuestCreator.inst().operateSync(() -> {
    		// disable featherboard
    		Integration<IntegrationInstanceFeatherBoard> featherBoard = QuestCreator.inst().getIntegration("FeatherBoard");
    		if (featherBoard.isActivated()) {
            	featherBoard.getInstance().disableFB(player);
    		}
            // start scoreboard
    		UserQC.forCached(player, user -> {
	            if (user.isScoreboardToggle()) {
	            	// With the option off, no check is passed; otherwise the check stops the board
	            	// and puts the player back into the retry set once no quests remain.
	            	Scoreboard scb = new Scoreboard(QuestCreator.inst(), player, buildUpdater(player), !ConfigQC.stopScoreboardIfNoContent ? null : () -> {
	            		if (!hasContent(player)) {
		                	stoppedNoContent.add(player);
		            		stop(player);
		            		return false;
	            		} else {
	            			return true;
	            		}
	            	}, ConfigQC.scoreboardUpdateTicks);
	            	scb.start();
	            	scoreboards.put(player.getUniqueId(), scb);
	            	// The board is running, so the player leaves the retry set.
	            	stoppedNoContent.remove(player);
	            } else {
	            	restoreFB(player);
	            }
    		});
        });
	}

	@SuppressWarnings("unchecked")
	private void restoreFB(Player player) {
		Integration<IntegrationInstanceFeatherBoard> featherBoard = QuestCreator.inst().getIntegration("FeatherBoard");
		if (featherBoard.isActivated()) {
			featherBoard.getInstance().restoreFB(player);
		}
	}

	public void stop(Player player) {
        // FeatherBoard is restored only when a board actually existed for this player.
        Scoreboard scoreboard = scoreboards.remove(player.getUniqueId());
        if (scoreboard != null) {
        	scoreboard.stop();
            restoreFB(player);
        }
	}

	public void update(Player player) {
		Scoreboard scoreboard = getScoreboard(player);
		if (scoreboard != null) {
			scoreboard.update();
		}
	}

	/**
	 * Supplies the function that fills the title and lines each time a board updates.
	 */
	protected abstract Consumer<ScoreboardBuilder> buildUpdater(Player player);

	public final boolean hasContent(Player player) {
		// A null result, as with forCached's null default, counts as no content, the same as an
		// empty list.
		List<Quest> quests = UserQC.forCached(player, user -> user.getDisplaySortedCachedActiveQuestsForScoreboard(player), null);
		if (quests == null || quests.isEmpty()) {
			return false;
		}
		return true;
	}

}
