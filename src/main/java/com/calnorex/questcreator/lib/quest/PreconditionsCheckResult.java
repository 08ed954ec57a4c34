/*
 * Carries the outcome of checking whether a party may start a quest model, and turns a failed
 * outcome into error lines for players. Callers create an instance through one of the static of
 * factories, which store the context, model, party and players at fault, plus start-condition
 * messages or a cooldown for some outcomes. The Result enum holds a solo and a coop message
 * builder for each outcome. buildErrors picks the lines to show, and sendErrors delivers them to
 * the party's players.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.coop.Party;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

@SuppressWarnings("deprecation")
public final class PreconditionsCheckResult {

	private PreconditionsContext context;
	private ElementModel model;
	private Party party;
	private Result result;
	/**
	 * Players whose state caused the outcome. The single-player factories wrap one player in a
	 * list, and getFirstAtFault reads the first one to fill {player} in coop messages.
	 */
	private Collection<Player> atFault;
	/**
	 * When non-null and expanding to at least one line, these messages take the place of the
	 * outcome's own builder in buildErrors.
	 */
	private List<Text> startConditionsErrors;
	/**
	 * Set only by the cooldown factories, and read by PLAYER_COOLDOWN to fill {time}.
	 */
	private Long cooldownMillis;

	// -------------------------------------------------
	// Result
	// -------------------------------------------------

	public enum Result {
		
		/**
		 * Both valid outcomes have no builders, because buildErrors and sendErrors throw before a
		 * builder could be used.
		 */
		VALID(null, null),
		VALID_FOR_QUEUE(null, null),
		/**
		 * An outcome with a null coop builder uses its solo builder for coop parties as well. This
		 * one inserts the model's load errors into {errors}.
		 */
		INVALID_MODEL(
				result -> TextQC.textPreconditionsErrorInvalidModelErrors.replace("{errors}", () -> result.getModel().getLoadErrors()).parseLines(),
				null
		),
		/**
		 * Each coop variant names the first player at fault, so it relies on atFault holding at
		 * least one player.
		 */
		USER_NOT_LOADED(
				result -> TextQC.textPreconditionsErrorAloneUserNotLoader.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopUserNotLoader.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		QUEST_TOO_MANY_INSTANCES(
				result -> TextQC.textPreconditionsErrorQuestTooManyInstances.parseLines(),
				null
		),
		PLAYER_ALREADY_ACTIVE(
				result -> TextQC.textPreconditionsErrorAlonePlayerAlreadyActive.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerAlreadyActive.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_TOO_MANY_QUESTS(
				result -> TextQC.textPreconditionsErrorAlonePlayerTooManyQuests.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerTooManyQuests.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_MAX_COMPLETIONS(
				result -> TextQC.textPreconditionsErrorAlonePlayerMaxCompletions.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerMaxCompletions.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_GROUP_TOO_MANY_QUESTS(
				result -> TextQC.textPreconditionsErrorAlonePlayerGroupTooManyQuests.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerGroupTooManyQuests.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_GROUP_PREVIOUS_QUEST_NOT_COMPLETED(
				result -> TextQC.textPreconditionsErrorAlonePlayerGroupPreviousQuestNotCompleted.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerGroupPreviousQuestNotCompleted.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		/**
		 * Both variants format the stored cooldown for {time}, so a result with this outcome needs
		 * to come from a cooldown factory.
		 */
		PLAYER_COOLDOWN(
				result -> TextQC.textPreconditionsErrorAlonePlayerCooldown.replace("{time}", () -> StringUtils.formatDurationMillis(result.getCooldownMillis())).parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerCooldown.replace("{time}", () -> StringUtils.formatDurationMillis(result.getCooldownMillis())).replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_NO_TOKENS(
				result -> TextQC.textPreconditionsErrorAlonePlayerNoTokens.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerNoTokens.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		QUEST_NOT_ENOUGH_PLAYERS(
				result -> {
					int min = result.getModel().getMinPlayers().parseGeneric().orNull();
					// A solo party gets the coop-quest message instead of a count. Otherwise
					// {plural} becomes s only when min exceeds 1: min 3 gives "3" and "s", while
					// min 1 gives "1" and an empty suffix.
					return !result.getParty().isCoop() ? TextQC.textPreconditionsErrorQuestCoopQuest.parseLines() : TextQC.textPreconditionsErrorQuestNotEnoughPlayers.replace("{min}", () -> min + "").replace("{plural}", () -> min > 1 ? "s" : "").parseLines();
				},
				null
		),
		QUEST_TOO_MANY_PLAYERS(
				result -> {
					int max = result.getModel().getMaxPlayers().parseGeneric().orNull();
					// A coop party on a quest whose maximum is 1 or less gets the not-coop
					// message. Any other case shows the maximum, for example 4 for a limit of 4.
					return result.getParty().isCoop() && max <= 1 ? TextQC.textPreconditionsErrorQuestNotCoopQuest.parseLines() : TextQC.textPreconditionsErrorQuestTooManyPlayers.replace("{max}", () -> max + "").parseLines();
				},
				null
		),
		PLAYER_NO_PERMISSION(
				result -> TextQC.textPreconditionsErrorAlonePlayerNoPermission.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerNoPermission.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		PLAYER_DISALLOWED_WORLD(
				result -> TextQC.textPreconditionsErrorAlonePlayerDisallowedWorld.parseLines(),
				result -> TextQC.textPreconditionsErrorCoopPlayerDisallowedWorld.replace("{player}", () -> result.getFirstAtFault().getName()).parseLines()
		),
		GROUP_START_CONDITIONS_DONT_MATCH(
				result -> TextQC.textPreconditionsErrorGroupStartConditionsDontMatch.parseLines(),
				null
		),
		START_CONDITIONS_DONT_MATCH(
				result -> TextQC.textPreconditionsErrorStartConditionsDontMatch.parseLines(),
				null
		);
		
		/**
		 * Either builder may be null: only the coop one for outcomes with a single message, and
		 * both for the valid outcomes.
		 */
		private Function<PreconditionsCheckResult, List<String>> errorBuilderAlone, errorBuilderCoop;
		
		private Result(Function<PreconditionsCheckResult, List<String>> errorBuilderAlone, Function<PreconditionsCheckResult, List<String>> errorBuilderCoop) {
			this.errorBuilderAlone = errorBuilderAlone;
			this.errorBuilderCoop = errorBuilderCoop;
		}
		
		public boolean isValid() {
			// VALID_FOR_QUEUE also counts as valid, so anything that checks isValid treats the two
			// outcomes alike.
			return this.equals(VALID) || this.equals(VALID_FOR_QUEUE);
		}
		
		/**
		 * Chooses lines in priority order: start-condition messages if they yield any line, then
		 * the coop builder when the party is coop and a coop builder exists, else the solo
		 * builder.
		 */
		public List<String> buildErrors(PreconditionsCheckResult result) {
			// Valid outcomes have no builders, so asking them for errors is rejected outright.
			if (isValid()) {
				throw new IllegalStateException("can't build error for a valid result");
			}
			// using start conditions errors
			if (result.getStartConditionsErrors() != null) {
				// Each Text may expand to several lines, and all of them are flattened in order.
				// An empty result falls through to the outcome's own builder.
				List<String> errors = result.getStartConditionsErrors().stream().flatMap(t -> t.parseLines().stream()).collect(Collectors.toList());
				if (!errors.isEmpty()) {
					return errors;
				}
			}
			// using custom error builder
			return result.getParty().isCoop() && errorBuilderCoop != null ? errorBuilderCoop.apply(result) : errorBuilderAlone.apply(result);
		}

		public void sendErrors(PreconditionsCheckResult result, boolean messagePreconditionsError) {
			if (isValid()) {
				throw new IllegalStateException("can't send error for a valid result");
			}
			// When true, each error line goes to all party players as a separate message.
			// Otherwise all the lines are inserted into the {error} placeholder of the general
			// precondition message.
			if (messagePreconditionsError) {
				buildErrors(result).forEach(line -> {
					PlayerUtils.sendMessage(result.getParty().getAllPlayers(), line);
				});
			} else {
				TextQC.messagePreconditionsError.replace("{error}", () -> {
					List<String> errors = buildErrors(result);
					// Uses the outcome's enum name as the error text if no list comes back.
					return errors != null ? errors : CollectionUtils.asList(name());
				}).send(result.getParty().getAllPlayers());
			}
		}
		
	}

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	private PreconditionsCheckResult(
			PreconditionsContext context, ElementModel model, Party party,
			Result result, Collection<Player> atFault, List<Text> startConditionsErrors, Long cooldownMillis) {
		this.context = context;
		this.model = model;
		this.party = party;
		this.result = result;
		this.atFault = atFault;
		this.startConditionsErrors = startConditionsErrors;
		this.cooldownMillis = cooldownMillis;
	}

	// -------------------------------------------------
	// Getters
	// -------------------------------------------------

	public PreconditionsContext getContext() {
		return context;
	}

	public ElementModel getModel() {
		return model;
	}

	public Party getParty() {
		return party;
	}

	public Result getResult() {
		return result;
	}

	public Collection<Player> getAtFault() {
		return atFault;
	}

	/**
	 * Returns null when atFault is empty.
	 */
	public Player getFirstAtFault() {
		return atFault.stream().findFirst().orElse(null);
	}

	public List<Text> getStartConditionsErrors() {
		return startConditionsErrors;
	}

	public Long getCooldownMillis() {
		return cooldownMillis;
	}

	// -------------------------------------------------
	// Utilities
	// -------------------------------------------------

	public boolean isValid() {
		return result.isValid();
	}

	/**
	 * Delegates to the outcome, so it throws IllegalStateException for a valid result.
	 */
	public List<String> buildErrors() {
		return result.buildErrors(this);
	}
	
	public void sendErrors(boolean messagePreconditionsError) {
		result.sendErrors(this, messagePreconditionsError);
	}

	// -------------------------------------------------
	// Static generators
	// -------------------------------------------------

	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Player atFault) {
		// The single-player factories wrap the player in a list and store no start-condition
		// errors and no cooldown.
		return new PreconditionsCheckResult(context, model, party, result, CollectionUtils.asList(atFault), null, null);
	}

	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Collection<Player> atFault) {
		return new PreconditionsCheckResult(context, model, party, result, atFault, null, null);
	}

	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Player atFault, List<Text> startConditionsErrors) {
		return new PreconditionsCheckResult(context, model, party, result, CollectionUtils.asList(atFault), startConditionsErrors, null);
	}

	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Collection<Player> atFault, List<Text> startConditionsErrors) {
		return new PreconditionsCheckResult(context, model, party, result, atFault, startConditionsErrors, null);
	}

	/**
	 * Only these two factories set a cooldown, which PLAYER_COOLDOWN needs for its {time} text.
	 */
	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Player atFault, Long cooldownMillis) {
		return new PreconditionsCheckResult(context, model, party, result, CollectionUtils.asList(atFault), null, cooldownMillis);
	}

	public static PreconditionsCheckResult of(PreconditionsContext context, ElementModel model, Party party, Result result, Collection<Player> atFault, Long cooldownMillis) {
		return new PreconditionsCheckResult(context, model, party, result, atFault, null, cooldownMillis);
	}

}
