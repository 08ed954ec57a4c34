/*
 * Defines quest log events as constants that each pair a LogLevel with a function turning a Params
 * bag into message text. Callers pass a constant and its parameters to LogUtils.log. That method
 * reads getLevel for the severity and calls buildMessage for the text it appends after the context
 * prefix. Each builder pulls the objects it needs out of Params by their class, so the caller must
 * supply those types. For example, USER_PUSHING needs a UserQC and the checkpoint constants need a
 * Checkpoint.
 */
package com.calnorex.questcreator.lib.logging;

import com.calnorex.gcore.lib.logging.LogLevel;
import com.calnorex.gcore.lib.object.Params;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.wrapper.WrapperBoolean;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.PreconditionsCheckResult;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStopCause;

import java.util.function.Function;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public enum LogType {

	// users
	USER_CONNECTED(LogLevel.INFO, params -> "connected"),
	USER_CONNECTED_BOARD_NOT_LOADED(LogLevel.INFO, params -> "data board is currently not loaded, waiting for it"),
	USER_PULLED_AFTER_BOARD_LOADING(LogLevel.INFO, params -> "pulling user after data board load"),
	USER_DISCONNECTED(LogLevel.INFO, params -> "disconnected"),
	USER_PUSHING(LogLevel.INFO, params -> {
		UserQC user = params.getMandatory(UserQC.class);
		// Active quests are rendered by toTextString with ", " between entries and "=" between key
		// and value, so a push log shows every quest the user holds at that moment.
		return "pushing user " + user.getUniqueId() + ", active quests : " + user.getActiveQuests().toTextString(", ", "=");
	}),
	/**
	 * Needs an OfflinePlayer, whose UUID is printed, and a String holding the query. The query
	 * goes after a line break so a multi-line query stays readable, and USER_QUERY_FETCH below has
	 * the same shape.
	 */
	USER_QUERY_PUSH(LogLevel.INFO, params -> "pushing data ; uuid is " + params.getMandatory(OfflinePlayer.class).getUniqueId().toString() + " ; was part of query :\n" + params.getMandatory(String.class)),
	USER_QUERY_FETCH(LogLevel.INFO, params -> "fetching data ; uuid is " + params.getMandatory(OfflinePlayer.class).getUniqueId().toString() + " ; was part of query :\n" + params.getMandatory(String.class)),
	USER_QUERY_FETCH_RESULT(LogLevel.INFO, params -> "fetched data and found : " + params.getMandatory(String.class)),
	USER_FETCHED(LogLevel.INFO, params -> "fetched user data : " + params.getMandatory(String.class)),
	USER_QUESTS_FETCHING(LogLevel.INFO, params -> "fetching user quests : " + params.getMandatory(String.class)),
	USER_QUESTS_FETCHED(LogLevel.INFO, params -> "fetched user quests : " + params.getMandatory(String.class)),
	USER_DISPOSING_QUESTS(LogLevel.INFO, params -> "disposing user quests data : " + params.getMandatory(String.class)),
	USER_DISPOSED_QUESTS(LogLevel.INFO, params -> "disposed user quests data"),
	USER_DISPOSED(LogLevel.INFO, params -> "disposed user data"),
	USER_PRECONDITIONS_ERROR(LogLevel.INFO, params -> "preconditions error " + params.getMandatory(PreconditionsCheckResult.Result.class).name()),
	/**
	 * Reads two Integer parameters, index 0 then index 1, so passing 3 and then 10 prints position
	 * in queue : 3/10.
	 */
	USER_QUEST_QUEUE_POSITION(LogLevel.INFO, params -> "position in queue : " + params.getMandatory(Integer.class) + "/" + params.getMandatory(Integer.class, 1)),
	USER_LEFT_QUEST(LogLevel.INFO, params -> "user left quest"),

	QUEST_PUSHING(LogLevel.INFO, params -> {
		Quest quest = params.getMandatory(Quest.class);
		return "pushing quest " + quest.getModelId() + " = " + quest.getUniqueId().toString();
	}),
	QUEST_FETCHED(LogLevel.INFO, params -> "fetched quest"),
	QUEST_FUNCTIONAL_STARTED(LogLevel.INFO, params -> "started functional quest"),
	/**
	 * The cause is read from the Quest itself through getStartCause rather than from a separate
	 * parameter, so the Quest must be among the params.
	 */
	QUEST_STARTED(LogLevel.INFO, params -> "started quest : cause " + params.getMandatory(Quest.class).getStartCause().name()),
	QUEST_PAUSED(LogLevel.INFO, params -> "paused quest"),
	QUEST_RESUMED(LogLevel.INFO, params -> "resumed quest"),
	QUEST_FUNCTIONAL_STOPPED(LogLevel.INFO, params -> "stopped quest"),
	/**
	 * Unlike QUEST_STARTED, the stop cause comes from a QuestStopCause passed directly among the
	 * params.
	 */
	QUEST_STOPPED(LogLevel.INFO, params -> "stopped quest : cause " + params.getMandatory(QuestStopCause.class).name()),

	// branch
	BRANCH_START_INVALID_INDIVIDUAL(LogLevel.WARNING, params -> "no individual found to start branch"),
	BRANCH_STARTED(LogLevel.INFO, params -> "started branch"),
	/**
	 * pluralizeAmountDesc formats the Integer tick count with the word tick, and
	 * BRANCH_SET_START_DELAY uses the same pattern.
	 */
	BRANCH_SET_TIME_LIMIT(LogLevel.INFO, params -> "set time limit to " + StringUtils.pluralizeAmountDesc("tick", params.getMandatory(Integer.class))),
	BRANCH_SET_START_DELAY(LogLevel.INFO, params -> "set waiting time to " + StringUtils.pluralizeAmountDesc("tick", params.getMandatory(Integer.class))),
	BRANCH_TIME_LIMIT_REACHED(LogLevel.INFO, params -> "time limit was reached"),
	BRANCH_START_DELAY_DONE(LogLevel.INFO, params -> "start delay is done"),
	BRANCH_STOPPED(LogLevel.INFO, params -> "stopped branch"),

	// objects
	OBJECT_COMMANDS_PERFORM(LogLevel.INFO, params -> "dispatching command as " + params.getMandatory(CommandSender.class).getName() + " : /" + params.getMandatory(String.class)),
	/**
	 * Both values are Strings, so their order matters: index 0 is printed after the word action
	 * and index 1 after the bar.
	 */
	OBJECT_SERVER_ACTIONS_INVALID_PARAM(LogLevel.ERROR, params -> "invalid param for action " + params.getMandatory(String.class) + " | " + params.getMandatory(String.class, 1)),
	OBJECT_SERVER_ACTIONS_EXCEPTION(LogLevel.ERROR, params -> "exception during SERVER_ACTIONS object"),
	OBJECT_INSTANT_EFFECTS_AWAIT(LogLevel.ERROR, params -> "performing instant object later"),
	OBJECT_INSTANT_EFFECTS_EXCEPTION(LogLevel.ERROR, params -> "exception during object instant effects"),
	/**
	 * Prints the object's type id, so an AbstractElementQuestObject must be among the params.
	 * LogUtils.log reads the same object to add its id to the context prefix when a quest is
	 * present.
	 */
	OBJECT_INSTANT_EFFECTS_UNSUPPORTED(LogLevel.WARNING, params -> "object type " + params.getMandatory(AbstractElementQuestObject.class).getType().getId() + " isn't supported for instant effects"),
	OBJECT_SERVER_LOGIC_POINTS(LogLevel.INFO, params -> "SERVER_LOGIC_POINTS : " + params.getMandatory(String.class)),

	// gotos
	GOTO_INVALID_BRANCH(LogLevel.WARNING, params -> "no branch found for goto"),
	GOOT_SKIP_CHANCE(LogLevel.INFO, params -> "skipped goto because of chance"),
	GOTO(LogLevel.INFO, params -> "applying goto"),

	// checkpoints
	CHECKPOINT_RESTORE_ALL(LogLevel.INFO, params -> {
		Checkpoint checkpoint = params.getMandatory(Checkpoint.class);
		return "restored checkpoint of " + checkpoint.getCheckpointBranchId() + "/" + checkpoint.getCheckpointObjectId();
	}),
	CHECKPOINT_RESTORE_INDIVIDUAL(LogLevel.INFO, params -> {
		Checkpoint checkpoint = params.getMandatory(Checkpoint.class);
		return "restored checkpoint of " + checkpoint.getCheckpointBranchId() + "/" + checkpoint.getCheckpointObjectId() + " for individual";
	}),

	// mode
	CAMERA_MODE_TOGGLE(LogLevel.INFO, params -> "set camera mode to " + params.getMandatory(Quest.class).isCameraMode()),

	// pools and groups
	POOL_PROCESSED(LogLevel.INFO, params -> {
		// When cachedOrNull finds no cached user, the message leaves out the detailed procedure,
		// so the String parameter is only read when a user is found.
		UserQC user = UserQC.cachedOrNull(params.getMandatory(Player.class));
		if (user == null) {
			return "processed pool (no user)";
		}
		else {
			// Appends (no tokens) when the user's quest pools hold no tokens, then adds the String
			// procedure after a blank line.
			return "processed pool" + (user.getQuestPools().hasTokens() ? "" : " (no tokens)") + ", detailed procedure :\n\n" + params.getMandatory(String.class);
		}
	}),

	/**
	 * Lists, comma-separated after the new streak number, only the tokens whose quest model
	 * belongs to the given pool. For example, streak 4 with tokens a=2 and b=1, where only a is in
	 * the pool, yields new streak : 4 | current tokens : a=2.
	 */
	POOL_STREAK(LogLevel.INFO, params -> {
		StringBuilder log = new StringBuilder("new streak : " + params.getMandatory(Integer.class) + " | current tokens : ");
		UserQC user = params.getMandatory(UserQC.class);
		ElementPool pool = params.getMandatory(ElementPool.class);
		// A mutable wrapper is used because the lambda below cannot reassign a local boolean; it
		// records whether a separator must come before the next token.
		WrapperBoolean wroteOneToken = WrapperBoolean.of(false);
		user.getQuestPools().iterateTokens((modelId, count) -> {
			// The membership check receives a placeholder replacer built from the user's player
			// together with the token's model id.
			if (pool.containsQuest(modelId, Replacer.justPlayer(user.getPlayer()))) {
				if (wroteOneToken.get()) {
					log.append(", ");
				}
				else {
					wroteOneToken.set(true);
				}
				log.append(modelId + "=" + count);
			}
		});
		return log.toString();
	}),
	POOL_STREAK_AWAIT_REWARDS(LogLevel.INFO, params -> "set rewards to be given on reconnect for streak : " + params.getMandatory(Integer.class)),
	POOL_STREAK_GIVE_REWARDS(LogLevel.INFO, params -> "give rewards for streak : " + params.getMandatory(Integer.class)),

	POOLS_CLEAR(LogLevel.INFO, params -> "cleared pools"),

	GROUP_GIVE_REWARDS(LogLevel.INFO, params -> "give rewards for group : " + params.getMandatory(ElementGroup.class).getId()),
	GROUP_GIVE_REWARDS_DEBUG(LogLevel.INFO, params -> "give rewards for group, debug : " + params.getMandatory(String.class)),
	GROUP_AWAIT_REWARDS(LogLevel.INFO, params -> "set rewards to be given on reconnect for group : " + params.getMandatory(ElementGroup.class).getId()),

	;

	/**
	 * Severity handed to every logger that LogUtils.log sends this event to.
	 */
	private LogLevel level;
	/**
	 * Turns the event's Params into message text; it runs only inside buildMessage, after
	 * LogUtils.log has found at least one logging target enabled.
	 */
	private Function<Params, String> builder;

	LogType(LogLevel level, Function<Params, String> builder) {
		this.level = level;
		this.builder = builder;
	}

	public LogLevel getLevel() {
		return level;
	}

	/**
	 * Returns null when no builder was set, otherwise whatever the builder produces from the given
	 * params.
	 */
	public String buildMessage(Params params) {
		return builder != null ? builder.apply(params) : null;
	}

}
