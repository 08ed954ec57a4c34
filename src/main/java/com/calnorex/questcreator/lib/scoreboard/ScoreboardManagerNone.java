/*
 * Scoreboard mode that shows nothing: enabling, disabling, starting, stopping and updating are all
 * no-ops, and no updater is produced.
 */
package com.calnorex.questcreator.lib.scoreboard;

import com.calnorex.gcore.lib.scoreboard.ScoreboardBuilder;

import java.util.function.Consumer;

import org.bukkit.entity.Player;

public final class ScoreboardManagerNone extends ScoreboardManager {

	public ScoreboardManagerNone() {
		super(ScoreboardMode.NONE);
	}

	@Override
	public void enable() {
	}

	@Override
	public void disable() {
	}

	@Override
	public void start(Player player) {
	}

	@Override
	public void stop(Player player) {
	}

	@Override
	public void update(Player player) {
	}

	@Override
	public Consumer<ScoreboardBuilder> buildUpdater(Player player) {
		// This mode has no content to build, so null is returned in place of an updater.
		return null;
	}

}
