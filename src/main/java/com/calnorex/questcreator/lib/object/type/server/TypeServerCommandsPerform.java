/*
 * Adds a quest-object action that runs a list of server commands, either from the console or as
 * the players themselves. Both entry paths parse the as_player and commands settings and hand them
 * to perform. perform expands placeholders and picks the senders for each command. dispatch then
 * checks each command against a configured deny list, runs it, and records it in the logs. The
 * progression path also completes the object's progression once the commands are handed off.
 */
package com.calnorex.questcreator.lib.object.type.server;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.logging.LogType;
import com.calnorex.questcreator.lib.logging.LogUtils;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TypeServerCommandsPerform extends QuestObjectTypeTimerAction {

	public TypeServerCommandsPerform(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.addStringList("commands", Need.required(), TextEditorQC.descriptionObjectTypeServerCommandsPerformCommands);
		// Defaults to false, so commands run from the console unless this is set.
		object.addBoolean("as_player", Need.optional(false), TextEditorQC.descriptionObjectTypeServerCommandsPerformAsPlayer);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Boolean, List<String>>directParseAndIfPresentDo("as_player", "commands", call, (asPlayer, commands) -> {
			// UUIDs become OfflinePlayer values through Bukkit.getOfflinePlayer, so players who
			// are not online are still passed to perform and can be named in commands.
			perform(call.getQuest(), commands, asPlayer, call, players.stream().map(uuid -> Bukkit.getOfflinePlayer(uuid)).collect(Collectors.toList()));
		});

		// Reached even when the settings did not parse, so progression completes without any
		// command being run.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Boolean, List<String>>directParseAndIfPresentDo("as_player", "commands", replacer, (asPlayer, commands) -> {
			perform(fromQuest, commands, asPlayer, replacer, players);
		});
	}

	/**
	 * Public and static so other code can run commands with the same sender and deny-list rules.
	 * When fromQuest is null the log calls read players.get(0), so callers then need a non-empty
	 * players list.
	 */
	public static void perform(AbstractQuest fromQuest, List<String> commands, boolean asPlayer, Replacer replacer, List<? extends OfflinePlayer> players) {
		// A null replacer becomes an empty one so the parse calls below always have an instance to
		// use.
		if (replacer == null) replacer = Replacer.empty();
		// The placeholder is parsed with the same replacer as the commands, so the contains check
		// below compares against the form it takes inside a parsed command.
		String playerPlaceholder = replacer.parse("{player}");
		WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : players.get(0).getPlayer(), () -> ">>>> playerPlaceholder '" + playerPlaceholder + "'");
		for (String rawCommand : commands) {
			String command = replacer.parse(rawCommand);
			// check whether we should call as every player or as player for each
			if (command.contains(playerPlaceholder)) {
				for (OfflinePlayer player : players) {
					// Example: with command 'give {player} apple', players Ann (online) and Bob
					// (offline) and asPlayer true, Ann runs 'give Ann apple' herself and the
					// console runs 'give Bob apple'; with asPlayer false the console runs both.
					dispatch(fromQuest, asPlayer && player.isOnline() ? player.getPlayer() : Bukkit.getConsoleSender(), command.replace(playerPlaceholder, player.getName()));
				}
			} else if (asPlayer) {
				// Without the placeholder each online player runs the same command once and
				// offline players are skipped; the replace call leaves the text unchanged.
				for (OfflinePlayer player : players) {
					if (player.isOnline()) {
						dispatch(fromQuest, player.getPlayer(), command.replace(playerPlaceholder, player.getName()));
					}
				}
			} else {
				// Console with no placeholder: the command runs once in total, whatever the player
				// count, including zero players.
				dispatch(fromQuest, Bukkit.getConsoleSender(), command);
			}
			WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : players.get(0).getPlayer(), () -> ">>>> command '" + rawCommand + "'");
			WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : players.get(0).getPlayer(), () -> ">>>> -parsed '" + command + "'");
		}
	}

	private static void dispatch(AbstractQuest fromQuest, CommandSender sender, String command) {
		// check if command is disallowed
		for (String st : ConfigQC.disallowedObjectCommands) {
			// Case-insensitive prefix match, so an entry 'op' blocks 'OP Ann' and also any other
			// command starting with those letters, such as 'options'.
			if (command.toLowerCase().startsWith(st.toLowerCase())) {
				QuestCreator.inst().getMainLogger().warning("Tried to perform disallowed command '" + command + "', denied");
				// Returning here skips the dispatch, the debug line and the LogUtils entry; only
				// the warning records the attempt.
				return;
			}
		}

		// dispatch
		WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : (sender instanceof Player ? (Player) sender : null), () -> ">>>> -dispatching command '" + command + "' as " + sender);
		// A failing command is logged and swallowed, so the remaining commands and players in
		// perform still run.
		try { Bukkit.dispatchCommand(sender, command); }
		catch (Throwable exception) { QuestCreator.inst().getMainLogger().error("Couldn't perform command '" + command + "'", exception); }

		// These log lines run even after a failed dispatch, since the catch does not return.
		QuestCreator.inst().getMainLogger().debug("Dispatching command as " + sender.getName() + " : /" + command);
		LogUtils.log(LogType.OBJECT_COMMANDS_PERFORM, fromQuest, sender, command);
	}

}
