/*
 * Formats a quest log event into a single line and sends it to up to three kinds of logger: a
 * per-player log, a per-quest log and the plugin's main quests logger. log picks context out of
 * loosely typed parameters by class and resolves the player and quest. It then builds a prefix
 * from player, quest, branch, object, pool and goto, and appends the LogType message. Per-player
 * and per-quest loggers are created on first use and registered with the plugin under an id
 * string, so later calls reuse them through getLogger.
 */
package com.calnorex.questcreator.lib.logging;

import com.calnorex.gcore.lib.logging.Logger;
import com.calnorex.gcore.lib.object.Params;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.functional.ElementFunctionalModel;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestEndType;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.ZonedDateTime;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class LogUtils {

	/**
	 * Parameters are looked up by class, so their order only matters when a LogType reads two
	 * values of the same type.
	 */
	public static void log(LogType type, Object... parameters) {
		// Skips all work, including message building, when console, file, per-player and per-quest
		// logging are all disabled.
		if (!QuestCreator.inst().getQuestsLogger().isLogConsole() && !QuestCreator.inst().getQuestsLogger().isLogFile() && !ConfigQC.individualPlayerLogger && !ConfigQC.individualQuestLogger) {
			return;
		}

		// get message to log
		Params params = Params.of(parameters);
		String line = "";

		// from bungee?
		StringWriter writer = new StringWriter();
		// Renders the current call stack as text and tags the line when any frame mentions
		// BungeeHandler, so events raised on that handler's call path are marked.
		new Error().printStackTrace(new PrintWriter(writer));
		if (writer.toString().contains(BungeeHandler.class.getSimpleName())) {
			line += "[FROM BUNGEE] ";
		}

		// compute ids
		OfflinePlayer p = params.getOrDefault(OfflinePlayer.class, null);
		// The player is resolved in a fixed order: an explicit OfflinePlayer, then a UUID looked
		// up through Bukkit, then the quest's online leader. It stays null if all of these are
		// absent.
		if (p == null) {
			UUID playerUUID = params.getOrDefault(UUID.class, null);
			if (playerUUID != null) {
				p = Bukkit.getOfflinePlayer(playerUUID);
			}
		}
		AbstractQuest quest = params.getOrDefault(AbstractQuest.class, null);
		if (p == null && quest != null) {
			p = quest.getOnlineLeader();
		}
		final OfflinePlayer player = p;
		final Throwable trace = params.getOrDefault(Throwable.class, null);

		// log
		line += player == null ? "-" : player.getName();
		if (quest != null) {
			// The quest segment always names the quest leader, which can differ from the resolved
			// player shown at the start of the line.
			line += " | quest " + Bukkit.getOfflinePlayer(quest.getLeader()).getName() + "/" + quest.getModelId() + (quest instanceof FunctionalQuest ? " (functional)" : "");	
			Branch branch = params.getOrDefault(Branch.class, null);
			QuestEndType endType = params.getOrDefault(QuestEndType.class, null);
			AbstractElementQuestObject object = params.getOrDefault(AbstractElementQuestObject.class, null);

			if (branch != null) {
				line += "/" + branch.getBranchId();
			}

			if (object != null) {
				// The end type is only printed alongside an object, inserted just before the
				// object id.
				if (endType != null) {
					line += "/end objects " + endType.name().toLowerCase();
				}
				line += "/" + object.getId();
			}
		} else {
			// Without a quest, a model parameter can still identify the quest by its model id.
			AbstractElementModel model = params.getOrDefault(AbstractElementModel.class, null);
			if (model != null) {
				line += " | quest " + model.getId() + (model instanceof ElementFunctionalModel ? " (functional)" : "");
			}
		}
		ElementPool pool = params.getOrDefault(ElementPool.class, null);
		if (pool != null) {
			line += " | pool " + pool.getId();
		}

		Goto goto_ = params.getOrDefault(Goto.class, null);
		if (goto_ != null) {
			line += " | goto " + goto_.getType() + (!goto_.getArguments().isEmpty() ? " " + StringUtils.toTextString(" ", goto_.getArguments()) : "");
		}

		line += " | " + type.buildMessage(params);

		// individual player logger
		if (ConfigQC.individualPlayerLogger) {
			// The resolved player gets the line when there is no quest, when they lead the quest,
			// or when coop logging is enabled.
			if (player != null && (quest == null || player.getUniqueId().equals(quest.getLeader()) || ConfigQC.logCoopInIndividualPlayerLogger)) {
				getPlayerLogger(player.getUniqueId()).log(type.getLevel(), line, false, trace);
			}
			if (quest != null && ConfigQC.logCoopInIndividualPlayerLogger) {
				String lineF = line;
				// When coop logging is on, the other online quest players also get the line; the
				// filter leaves out the resolved player so they are not logged twice.
				quest.getOnlinePlayers().stream().filter(pl -> player == null || !player.equals(pl)).forEach(pl -> {
					getPlayerLogger(pl.getUniqueId()).log(type.getLevel(), lineF, false, trace);
				});
			}
		}

		// individual quest logger
		if (ConfigQC.individualQuestLogger) {
			if (quest != null) {
				getQuestLogger(quest).log(type.getLevel(), line, false, trace);
			}
		}

		// main logger
		QuestCreator.inst().getQuestsLogger().log(type.getLevel(), line, false, trace);
	}

	// ----------------------------------------
	// Loggers
	// ----------------------------------------

	private static Logger getPlayerLogger(UUID player) {
		// The id is both the registry key and, once its prefix is stripped, the log file name, so
		// it must keep the form player_ followed by the UUID.
		String id = "player_" + player;
		Logger logger = QuestCreator.inst().getLogger(id);
		if (logger == null) {
			QuestCreator.inst().registerLogger(logger = new Logger(QuestCreator.inst(), id, false, true) {
				@Override
				public boolean isLogConsole() {
					// Console output is also enabled for a player who has log spam turned on in
					// WorkerQC.
					return super.isLogConsole() || WorkerQC.inst().isLogSpam(Bukkit.getPlayer(player));
				}
				@Override
				public File getFile() {
					return new File(QuestCreator.inst().getDataFolder() + "/logs/players/" + id.substring("player_".length()) + ".log");
				}
				@Override
				public File getArchiveFile(ZonedDateTime date) {
					return new File(QuestCreator.inst().getDataFolder() + "/logs/archived/players/" + id.substring("player_".length()) + "-" + date.format(LOCALDATETIME_FORMAT) + ".log");
				}
			});
		}
		return logger;
	}

	private static Logger getQuestLogger(AbstractQuest quest) {
		// The id is unique per quest instance because it ends with the quest UUID. For example, a
		// functional quest of model m led by P yields functional_quest_m_P_ followed by the UUID.
		String id = (quest instanceof FunctionalQuest ? "functional_" : "") + "quest_" + quest.getModelId() + "_" + Bukkit.getOfflinePlayer(quest.getLeader()).getName() + "_" + quest.getUniqueId();
		Logger logger = QuestCreator.inst().getLogger(id);
		if (logger == null) {
			QuestCreator.inst().registerLogger(logger = new Logger(QuestCreator.inst(), id, false, true) {
				@Override
				public File getFile() {
					// replaceFirst removes the first quest_, so the example id above becomes the
					// file functional_m_P_ plus the UUID and .log under logs/quests.
					return new File(QuestCreator.inst().getDataFolder() + "/logs/quests/" + id.replaceFirst("quest_", "") + ".log");
				}
				@Override
				public File getArchiveFile(ZonedDateTime date) {
					return new File(QuestCreator.inst().getDataFolder() + "/logs/archived/quests/" + id.replaceFirst("quest_", "") + "-" + date.format(LOCALDATETIME_FORMAT) + ".log");
				}
			});
		}
		return logger;
	}

}
