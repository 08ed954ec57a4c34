/*
 * Per-user display switches for quests. Each constant pairs a getter on UserQC with an action that
 * flips the stored flag. The action then starts or stops the matching journal, GPS, actionbar,
 * bossbar, title or scoreboard display for the player. toggle looks the player up by the user's
 * UUID. An offline user gets a null player, so only the flag changes and the display is left alone
 * until later.
 */
package com.calnorex.questcreator.data.user.setting;

import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.gps.IntegrationInstanceGPS;
import com.calnorex.questcreator.lib.journal.JournalUtils;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlow;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public enum ToggleSetting {

	/**
	 * The flag is read again after it is flipped, so true here means the journal was just turned
	 * on.
	 */
	JOURNAL(UserQC::isJournalToggle, (user, player) -> {
		user.setJournalToggle(!user.isJournalToggle());
		if (player != null) {
			if (user.isJournalToggle()) {  // just turned on
				JournalUtils.attemptGive(player);
			} else {  // just turned off
				JournalUtils.remove(player);
			}
		}
	}),

	GPS(UserQC::isGPSToggle, (user, player) -> {
		user.setGPSToggle(!user.isGPSToggle());
		// Only turning GPS off has an effect on the player: the running GPS is stopped, and
		// turning it on starts nothing.
		if (player != null && !user.isGPSToggle()) {
			IntegrationInstanceGPS gps = (IntegrationInstanceGPS) QuestCreator.inst().getIntegration("GPS").getInstance();
			gps.stopGPS(player);
		}
	}),

	ACTIONBAR(UserQC::isActionbarToggle, (user, player) -> {
		user.setActionbarToggle(!user.isActionbarToggle());
		if (player != null) {
			// The last progress actionbar is stopped in both directions, and a new loop starts
			// only when the flag is now on.
			QuestUtilsFlow.stopLastProgressActionbar(player);
			if (user.isActionbarToggle()) {
				QuestUtilsFlow.sendActionbarLoop(player, null);
			}
		}
	}),

	BOSSBAR(UserQC::isBossbarToggle, (user, player) -> {
		user.setBossbarToggle(!user.isBossbarToggle());
		if (player != null) {
			QuestUtilsFlow.stopLastProgressBossbar(player);
			if (user.isBossbarToggle()) {
				QuestUtilsFlow.sendBossbarLoop(player, null);
			}
		}
	}),

	TITLE(UserQC::isTitleToggle, (user, player) -> {
		user.setTitleToggle(!user.isTitleToggle());
		if (player != null) {
			QuestUtilsFlow.stopLastProgressTitle(player);
			if (user.isTitleToggle()) {
				QuestUtilsFlow.sendTitleLoop(player, null);
			}
		}
	}),

	SCOREBOARD(UserQC::isScoreboardToggle, (user, player) -> {
		user.setScoreboardToggle(!user.isScoreboardToggle());
		if (player != null) {
			if (user.isScoreboardToggle()) {
				WorkerQC.inst().getScoreboardManager().start(player);
			} else {
				WorkerQC.inst().getScoreboardManager().stop(player);
			}
		}
	}),
	;

	/**
	 * Each constant sets both functions once in the constructor.
	 */
	private Predicate<UserQC> isToggled;
	private BiConsumer<UserQC, Player> toggler;

	ToggleSetting(Predicate<UserQC> isToggled, BiConsumer<UserQC, Player> toggler) {
		this.isToggled = isToggled;
		this.toggler = toggler;
	}

	public boolean isToggled(UserQC user) {
		return isToggled.test(user);
	}

	public void toggle(UserQC user) {
		// Bukkit.getPlayer returns null when no online player has this UUID, which is why every
		// action checks for null.
		toggler.accept(user, Bukkit.getPlayer(user.getUniqueId()));
	}

}
