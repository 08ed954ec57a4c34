/*
 * Groups a list of conditions with thresholds and decides whether one player or a set of players
 * satisfies them. Each match overload evaluates every condition for every player into per-player
 * match and no-match lists. matchResult then applies the thresholds: optionally all players must
 * have identical lists, and each player must pass at least match_amount conditions and fail at
 * least no_match_amount. The first failing player and any error texts go into a
 * ConditionsCheckResult; otherwise VALID is returned. The take methods forward to each condition.
 */
package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.element.type.basic.ElementText;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.entity.Player;

public class ElementConditions extends ContainerElement {

	protected ElementConditionList conditions = add(new ElementConditionList(this, "conditions", Need.required(), TextEditorQC.descriptionConditionsConditions));
	/**
	 * The default of 999 acts as every condition, because matchResult clamps it to the list size.
	 */
	protected ElementInteger matchAmount = addInteger("match_amount", Need.optional(999), TextEditorQC.descriptionConditionsMatchAmount);
	/**
	 * Minimum number of conditions a player must fail; the default of 0 means failing is never
	 * required.
	 */
	protected ElementInteger noMatchAmount = addInteger("no_match_amount", Need.optional(0), TextEditorQC.descriptionConditionsNoMatchAmount);
	protected ElementBoolean allPlayersMustMatchSame = addBoolean("all_players_must_match_same", Need.optional(true), TextEditorQC.descriptionConditionsAllPlayersMustMatchSame);
	/**
	 * When set, this one message replaces all per-condition error messages in the result.
	 */
	protected ElementText errorMessage = addText("error_message", Need.optional(), TextEditorQC.descriptionConditionsErrorMessage);

	public ElementConditions(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementConditionList getConditions() {
		return conditions;
	}

	public ElementInteger getMatchAmount() {
		return matchAmount;
	}

	public ElementInteger getNoMatchAmount() {
		return noMatchAmount;
	}

	public ElementBoolean getAllPlayersMustMatchSame() {
		return allPlayersMustMatchSame;
	}

	public ElementText getErrorMessage() {
		return errorMessage;
	}

	public ConditionsCheckResult match(Player player, AbstractQuest fromQuest, Replacer replacer, boolean getErrorMessage) {
		// An empty list is always valid, so no error message is produced even if one is
		// configured.
		if (conditions.isEmpty()) {
			return ConditionsCheckResult.VALID;
		}

		// get amounts
		int matchAmount = directParseOrElse("match_amount", replacer, 999);
		int noMatchAmount = directParseOrElse("no_match_amount", replacer, 0);

		// compute condition states
		Map<Player, List<ElementCondition>> match = new HashMap<>(1, 1.1F);
		Map<Player, List<ElementCondition>> noMatch = new HashMap<>(1, 1.1F);
		List<ElementCondition> m = new ArrayList<>(conditions.size()), nm = new ArrayList<>(conditions.size());
		match.put(player, m);
		noMatch.put(player, nm);

		// Condition messages are not sent here; the false flag leaves error collection to
		// matchResult.
		for (ElementCondition condition : conditions.getActualValues()) {
			(condition.match(player, fromQuest, replacer, false) ? m : nm).add(condition);
		}

		// A single player's lists always equal themselves, so the same-match check is passed as
		// true at no cost, and all_players_must_match_same is not read.
		return matchResult(fromQuest, player, match, noMatch, matchAmount, noMatchAmount, true, getErrorMessage, replacer);
	}

	public ConditionsCheckResult match(AbstractQuest quest, Replacer replacer, boolean getErrorMessage) {
		return match(quest.getOnlinePlayers(), quest, replacer, getErrorMessage);
	}

	public ConditionsCheckResult match(Collection<? extends Player> players, AbstractQuest fromQuest, Replacer replacer, boolean getErrorMessage) {
		if (conditions.isEmpty()) {
			return ConditionsCheckResult.VALID;
		}

		// get amounts
		int matchAmount = directParseOrElse("match_amount", replacer, 999);
		int noMatchAmount = directParseOrElse("no_match_amount", replacer, 0);
		boolean allPlayersMustMatchSame = directParseOrElse("all_players_must_match_same", replacer, true);

		// compute condition states
		Map<Player, List<ElementCondition>> match = new HashMap<>(players.size(), 1.1F);
		Map<Player, List<ElementCondition>> noMatch = new HashMap<>(players.size(), 1.1F);
		for (Player player : players) {
			List<ElementCondition> m = new ArrayList<>(conditions.size()), nm = new ArrayList<>(conditions.size());
			match.put(player, m);
			noMatch.put(player, nm);
			// Every player's lists are filled in the same getActualValues order, so two players
			// with the same results get equal lists in the comparison below.
			for (ElementCondition condition : conditions.getActualValues()) {
				(condition.match(player, fromQuest, replacer, false) ? m : nm).add(condition);
			}
		}

		// The first player is used only as the log target. An empty collection leaves both maps
		// empty, so every check below is skipped and the result is VALID.
		return matchResult(fromQuest, players.stream().findFirst().orElse(null), match, noMatch, matchAmount, noMatchAmount, allPlayersMustMatchSame, getErrorMessage, replacer);
	}

	private ConditionsCheckResult matchResult(AbstractQuest fromQuest, Player logspamPlayer, Map<Player, List<ElementCondition>> match, Map<Player, List<ElementCondition>> noMatch, int matchAmount, int noMatchAmount, boolean allPlayersMustMatchSame, boolean getErrorMessage, Replacer replacer) {
		// Clamping makes an oversized threshold mean all conditions: with 3 conditions,
		// match_amount 999 becomes 3, so each player must pass all 3.
		if (matchAmount > conditions.size()) {
			matchAmount = conditions.size();
		}
		if (noMatchAmount > conditions.size()) {
			noMatchAmount = conditions.size();
		}

		int matchAmountF = matchAmount, noMatchAmountF = noMatchAmount;
		// Deferred in a Supplier so the string is built only if get is called.
		Supplier<String> logMatching = () -> {
			String log = "requiring match " + matchAmountF + ", requiring no match " + noMatchAmountF;
			log += " | matching : " + match.entrySet().stream().map(pair -> pair.getKey().getName() + " = " + pair.getValue().stream().map(Element::getId).collect(Collectors.toList())).collect(Collectors.toList());
			log += " | not matching : " + noMatch.entrySet().stream().map(pair -> pair.getKey().getName() + "=" + pair.getValue().stream().map(Element::getId).collect(Collectors.toList())).collect(Collectors.toList());
			return log;
		};

		// build error messages
		Supplier<List<Text>> buildErrors = () -> {
			List<Text> errors = new ArrayList<>();
			if (getErrorMessage) {
				// the author wants only one message
				Text general = errorMessage.parse(replacer).orNull();
				if (general != null) {
					errors.add(general);
				} else {
					// else, send errors for all matching players depending on tested match amounts. so if no match is tested, only send not-matched error messages to all players.
					Stream<ElementCondition> errorsToParse;
					// Messages follow the thresholds being tested. When only passing is required,
					// conditions that failed for any player supply messages, each once thanks to
					// distinct. When only failing is required, conditions that passed supply them.
					// If both or neither are required, every condition's message is used.
					if (matchAmountF > 0 && noMatchAmountF <= 0) {
						// compute errors from non-matching players values
						errorsToParse = noMatch.values().stream().flatMap(l -> l.stream()).distinct();
					} else if (noMatchAmountF > 0 && matchAmountF <= 0) {
						// compute errors from matching players values
						errorsToParse = match.values().stream().flatMap(l -> l.stream()).distinct();
					} else {
						// errors from all conditions
						errorsToParse = conditions.getActualValues().stream();
					}
					// Conditions without a parsed error message add nothing, so the list can be
					// empty even when a check fails.
					errorsToParse.forEach(condition -> condition.getErrorMessage().parse(replacer).ifPresentDo(msg -> errors.add(msg)));
				}
			}
			return errors;
		};

		// test if all players respect the same conditions if needed
		if (allPlayersMustMatchSame) {
			// compare match lists
			if (!match.isEmpty()) {
				List<ElementCondition> check = null;
				for (Player player : match.keySet()) {
					if (check == null) {
						check = match.get(player);
					} else if (!check.equals(match.get(player))) {
						// The player is handed to logSpam only when no quest is given.
						WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : logspamPlayer, () -> "All players don't match the same conditions | " + player.getName() + " differs for match | " + logMatching.get());
						return new ConditionsCheckResult(player, buildErrors.get());
					}
				}
			}
			// compare no match lists
			if (!noMatch.isEmpty()) {
				List<ElementCondition> check = null;
				for (Player player : noMatch.keySet()) {
					if (check == null) {
						check = noMatch.get(player);
					} else if (!check.equals(noMatch.get(player))) {
						WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : logspamPlayer, () -> "All players don't match the same conditions | " + player.getName() + " differs for noMatch | " + logMatching.get());
						return new ConditionsCheckResult(player, buildErrors.get());
					}
				}
			}
		}

		// test match
		for (Player player : match.keySet()) {
			int size = match.get(player).size();
			if (size < matchAmountF) {
				WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : logspamPlayer, () -> "All players don't match the same conditions | " + player.getName() + " has " + size + " for match | " + logMatching.get());
				return new ConditionsCheckResult(player, buildErrors.get());
			}
		}

		// test no match
		for (Player player : noMatch.keySet()) {
			int size = noMatch.get(player).size();
			if (size < noMatchAmountF) {
				WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : logspamPlayer, () -> "All players don't match the same conditions | " + player.getName() + " has " + size + " for noMatch | " + logMatching.get());
				return new ConditionsCheckResult(player, buildErrors.get());
			}
		}

		// valid
		WorkerQC.inst().logSpam(fromQuest, null, fromQuest != null ? null : logspamPlayer, () -> "Valid conditions | " + logMatching.get());
		return ConditionsCheckResult.VALID;
	}

	/**
	 * Each condition decides from its own must_take and actor restriction whether to take
	 * anything; the empty check only skips the loop.
	 */
	public void takeIfNeededAndSupported(Player player, AbstractQuest fromQuest, Replacer replacer) {
		if (!conditions.isEmpty()) {
			conditions.getActualValues().forEach(c -> c.takeIfNeededAndSupported(player, fromQuest, replacer));
		}
	}

	public void takeIfNeededAndSupported(AbstractQuest quest, Replacer replacer) {
		takeIfNeededAndSupported(quest.getOnlinePlayers(), quest, replacer);
	}

	public void takeIfNeededAndSupported(Collection<Player> players, AbstractQuest fromQuest, Replacer replacer) {
		if (!conditions.isEmpty()) {
			conditions.getActualValues().forEach(c -> c.takeIfNeededAndSupported(players, fromQuest, replacer));
		}
	}

	public Mat editorIconType() {
		return CommonMats.CHEST_MINECART;
	}

	/**
	 * Summarises the thresholds for the editor without a replacer, so the defaults 999 and 0 apply
	 * when a value does not parse.
	 */
	public List<String> editorCurrentValue() {
		if (conditions.size() == 0) {
			return null;
		}
		List<String> desc = new ArrayList<>();
		int match = matchAmount.parseGeneric().orElse(999);
		int noMatch = noMatchAmount.parseGeneric().orElse(0);
		// The all-match wording takes priority over the others. For example, with 3 conditions,
		// match 2 and no_match 1, the first line reads 2 must match, 1 musn't match. Match 3 gives
		// all must match whatever no_match is.
		if (match >= conditions.size()) {
			desc.add("all must match");
		} else if (noMatch >= conditions.size()) {
			desc.add("all mustn't match");
		} else if (noMatch != 0) {
			desc.add(match + " must match, " + noMatch + " musn't match");
		} else {
			desc.add(match + " must match");
		}
		// The second line lists the type of each condition, separated by commas.
		desc.add(StringUtils.toTextString(", ", conditions.getActualValues().stream().map(ElementCondition::getType)));
		return desc;
	}
}
