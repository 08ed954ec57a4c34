/*
 * Turns PlaceholderAPI requests under the "questcreator" identifier into per-player text about
 * server and user variables, quests, pools, display toggles, points and completion counts.
 * onPlaceholderRequest may swap in another online player named by the last token, then calls
 * parse, which tests key prefixes in a fixed order. parse hands quest tails to parseQuest and pool
 * tails to parsePool, passing along the cached user and a Replacer bound to the player. Server
 * variables are answered before any user lookup; every other key needs a cached user. Keys that no
 * branch matches return null, while matched keys that cannot be resolved return the configured
 * unknown result.
 */
package com.calnorex.questcreator.integration.placeholderapi;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.data.user.setting.ToggleSetting;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.quest.DetailedProgressionMode;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestStatus;
import com.calnorex.questcreator.lib.quest.QuestUtilsText;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The expansion keeps no state of its own; every answer is read from the player's cached user, the
 * global boards or the loaded configuration at request time.
 */
public class PlaceholderExpansionQC extends PlaceholderExpansion {

	@Override
	public String getAuthor() {
		return "ExampleAuthor";
	}

	@Override
	public String getIdentifier() {
		return "questcreator";
	}

	@Override
	public String getVersion() {
		return "1.0.0";
	}

	@Override
	public boolean persist() {
		// Returning true keeps the expansion registered when PlaceholderAPI reloads its
		// expansions.
		return true;
	}

	@Override
	public boolean canRegister() {
		return true;
	}

	@Override
	public String onPlaceholderRequest(Player player, String params) {
		// other player ?
		int last = params.lastIndexOf('_');
		// The text after the last underscore is tried as an online player's name: with a player
		// named Steve online, "quest_daily_state_steve" becomes parse(Steve, "quest_daily_state").
		// If no such player is online, the whole key is parsed for the requesting player.
		if (last != -1) {
			Player otherPlayer = Bukkit.getPlayer(params.substring(last + 1));
			if (otherPlayer != null) {
				return parse(otherPlayer, params.substring(0, last));
			}
		}
		return parse(player, params);
	}

	private static String parse(Player pl, String params) {
		// The formatted prefix must be tested first because it also starts with "svariable_".
		// These two branches run before lowercasing, so server variable names keep their case. A
		// numeric value such as "1500" is formatted, and any other value is returned as stored.
		if (params.startsWith("svariable_formatted_")) {
			String variable = params.substring("svariable_formatted_".length());
			String value = BoardLocalQC.inst().getServerVariable(variable);
			Double valueNb = NumberUtils.doubleOrNull(value);
			return valueNb != null ? StringUtils.formatNumber(valueNb) : value;
		} else if (params.startsWith("svariable_")) {
			String variable = params.substring("svariable_".length());
			String value = BoardLocalQC.inst().getServerVariable(variable);
			return value;
		}
		// user only
		UserQC user = UserQC.cachedOrNull(pl);
		// Only users already in the cache are used; a player whose data is not loaded gets the
		// unknown result for every key below.
		if (user == null) {
			return ConfigGCore.unknownPlaceholderResult;
		}
		// start parsing
		params = params.toLowerCase();
		Replacer replacer = Replacer.justPlayer(pl);
		if (params.startsWith("activequest_")) {
			params = params.substring("activequest_".length());
			// An optional leading number picks a quest by position: "2_name" gives index 2 and
			// tail "name". If there is no later underscore or the first token is not a number,
			// index 0 is used and the tail is left whole, so "name" or "objective_x" refer to the
			// first quest.
			int questIndexEnd = params.indexOf('_', 1);
			Integer questIndex = questIndexEnd == -1 ? null : NumberUtils.integerOrNull(params.substring(0, questIndexEnd));
			if (questIndex != null) {
				params = params.substring(questIndexEnd + 1);
			} else {
				questIndex = 0;
			}
			List<Quest> quests = user.getDisplaySortedCachedActiveQuestsNonSecret();
			// Only non-secret active quests in display order are counted; an index past the end
			// gives the unknown result.
			Quest quest = quests != null && questIndex < quests.size() ? quests.get(questIndex) : null;
			if (quest != null) {
				return parseQuest(pl, user, quest.getModel(), params, replacer);
			}
			return ConfigGCore.unknownPlaceholderResult;
		// quest
		} else if (params.startsWith("quest_")) {
			params = params.substring("quest_".length());
			ElementModel model;
			int index = -1;
			// The model id is grown one underscore at a time until it matches a loaded model, so
			// ids may contain underscores. For "my_quest_state", "my" is tried, then "my_quest".
			// The shortest matching prefix wins, and running out of underscores gives the unknown
			// result.
			do {
				if ((index = params.indexOf('_', index + 1)) == -1) {
					return ConfigGCore.unknownPlaceholderResult;
				}
				model = ConfigQC.models.getElement(params.substring(0, index)).orNull();
			} while (model == null);
			return parseQuest(pl, user, model, params.substring(index + 1), replacer);
		// pool
		} else if (params.startsWith("pool_")) {
			params = params.substring("pool_".length());
			ElementPool pool;
			int index = -1;
			do {
				if ((index = params.indexOf('_', index + 1)) == -1) {
					return ConfigGCore.unknownPlaceholderResult;
				}
				// Pool ids are split the same way as model ids, with the shortest matching prefix
				// winning.
				pool = ConfigQC.pools.getElement(params.substring(0, index)).orNull();
			} while (pool == null);
			return parsePool(pl, user, pool, params.substring(index + 1), replacer);
		// variable
		} else if (params.startsWith("variable_formatted_")) {
			// Same as the server variable branches but reading the user's own variables, with the
			// name already lowercased.
			String variable = params.substring("variable_formatted_".length());
			String value = user.getVariable(variable);
			Double valueNb = NumberUtils.doubleOrNull(value);
			return valueNb != null ? StringUtils.formatNumber(valueNb) : value;
		} else if (params.startsWith("variable_")) {
			String variable = params.substring("variable_".length());
			String value = user.getVariable(variable);
			return value;
		// journal shit
		} else if (params.equals("journal_toggle")) {
			// Each toggle is returned as "true" or "false".
			return "" + user.isJournalToggle();
		} else if (params.equals("gps_toggle")) {
			return "" + user.isGPSToggle();
		} else if (params.equals("actionbar_toggle")) {
			return "" + user.isActionbarToggle();
		} else if (params.equals("bossbar_toggle")) {
			return "" + user.isBossbarToggle();
		} else if (params.equals("scoreboard_toggle")) {
			return "" + user.isScoreboardToggle();
		} else if (params.equals("title_toggle")) {
			return "" + user.isTitleToggle();
		// points (cached only)
		} else if (params.startsWith("points_") && !params.startsWith("points_formatted_")) {
			PointsCategory category = ConfigQC.pointsCategories.get(params.substring("points_".length()));
			Statistic statistic = category == null ? null : StatisticsQC.points(category);
			Double points = statistic == null ? null : BoardStatistics.inst().getCachedValue(statistic, pl.getUniqueId());
			return points == null ? "0" : ("" + points);
		} else if (params.startsWith("points_formatted_")) {
			PointsCategory category = ConfigQC.pointsCategories.get(params.substring("points_formatted_".length()));
			Statistic statistic = category == null ? null : StatisticsQC.points(category);
			Double points = statistic == null ? null : BoardStatistics.inst().getCachedValue(statistic, pl.getUniqueId());
			return points == null ? "0" : StringUtils.formatNumber(points);
		// all completions
		} else if (params.startsWith("allcompletions")) {
			// End-type filters are peeled off from the right while each token parses as a
			// QuestEndType; the first token that does not parse stops the loop. With none given,
			// the set stays empty. The single leading underscore is then dropped, leaving either
			// nothing or a "group_" filter.
			params = params.substring("allcompletions".length());
			Set<QuestEndType> endTypes = new HashSet<>();
			int index = 0;
			while ((index = params.lastIndexOf('_')) != -1) {
				QuestEndType type = ObjectUtils.safeValueOf(params.substring(index + 1), QuestEndType.class);
				if (type != null) {
					endTypes.add(type);
					params = params.substring(0, index);
				} else {
					break;
				}
			}
			if (!params.isEmpty() && params.charAt(0) == '_') {
				params = params.substring(1);
			}
			// no filter
			if (params.isEmpty()) {
				return "" + user.getQuestHistory().countElements(null, endTypes);
			// group filter
			} else if (params.startsWith("group_")) {
				ElementGroup group = ConfigQC.groups.getElement(params.substring("group_".length())).orNull();
				if (group != null) {
					// The group's quest list is resolved for this player and the per-model history
					// counts are summed; an empty list gives 0.
					return "" + group.getQuests().parse(replacer).orEmptyList().stream().mapToInt(model -> user.getQuestHistory().countElements(model.getId(), endTypes)).sum();
				} else {
					return ConfigGCore.unknownPlaceholderResult;
				}
			}
			return ConfigGCore.unknownPlaceholderResult;
		// toggle settings
		} else if (params.startsWith("togglesetting_")) {
			// The suffix must name a ToggleSetting constant; otherwise the unknown result is
			// returned.
			ToggleSetting setting = ObjectUtils.safeValueOf(params.substring("togglesetting_".length()), ToggleSetting.class);
			return setting != null ? ("" + setting.isToggled(user)) : ConfigGCore.unknownPlaceholderResult;
		}
		// Null tells PlaceholderAPI that this expansion does not recognise the key.
		return null;
	}

	/**
	 * Tails handled before the active-quest lookup work for any model; tails after it need the
	 * user to have this quest active.
	 */
	private static String parseQuest(Player pl, UserQC user, ElementModel model, String params, Replacer replacer) {
		if (params.equals("id")) {
			return model.getId();
		// concurrent count
		} else if (params.equals("concurrentcount")) {
			// Counts every quest held on the quest board whose model id matches this model's id,
			// ignoring case.
			return "" + BoardQuests.inst().streamResultValues(s -> s.filter(quest -> quest.getModelId().equalsIgnoreCase(model.getId())).count());
		// completions
		} else if (params.startsWith("completions")) {
			int index = params.indexOf('_');
			// A bare "completions" counts SUCCESS endings; "completions_x" counts endings of the
			// type named after the first underscore, and an unknown type gives the unknown result.
			QuestEndType endType = index == -1 ? QuestEndType.SUCCESS : ObjectUtils.safeValueOf(params.substring(index + 1), QuestEndType.class);
			return endType != null ? String.valueOf(user.getQuestHistory().countElements(model.getId(), CollectionUtils.asList(endType))) : ConfigGCore.unknownPlaceholderResult;
		// cooldown
		} else if (params.equals("cooldown")) {
			Long end = user.getCooldownEnd(model, pl, replacer);
			// The remaining cooldown is its end timestamp minus the current time in milliseconds;
			// with no cooldown end, the formatted form gives the unknown result while the millis
			// form below gives "0".
			return end == null ? ConfigGCore.unknownPlaceholderResult : StringUtils.formatDurationMillis(end - System.currentTimeMillis());
		} else if (params.equals("cooldownmillis")) {
			Long end = user.getCooldownEnd(model, pl, replacer);
			return end == null ? "0" : ("" + (end - System.currentTimeMillis()));
		// last completion
		} else if (params.startsWith("lastcompletion") && !params.startsWith("lastcompletionmillis")) {
			int index = params.indexOf('_');
			QuestEndType endType = index == -1 ? QuestEndType.SUCCESS : ObjectUtils.safeValueOf(params.substring(index + 1), QuestEndType.class);
			if (endType != null) {
				QuestHistoryElement last = user.getQuestHistory().getLatestElement(model.getId(), CollectionUtils.asList(endType));
				if (last != null) {
					// Elapsed time since the latest history entry of that end type ended.
					return StringUtils.formatDurationMillis(System.currentTimeMillis() - last.getEnded());
				}
			}
			return ConfigGCore.unknownPlaceholderResult;
		} else if (params.startsWith("lastcompletionmillis")) {
			int index = params.indexOf('_');
			QuestEndType endType = index == -1 ? QuestEndType.SUCCESS : ObjectUtils.safeValueOf(params.substring(index + 1), QuestEndType.class);
			if (endType != null) {
				QuestHistoryElement last = user.getQuestHistory().getLatestElement(model.getId(), CollectionUtils.asList(endType));
				if (last != null) {
					return String.valueOf(System.currentTimeMillis() - last.getEnded());
				}
			}
			return "0";
		// name
		} else if (params.equals("name")) {
			return model.getDisplayName().parse(replacer).orElse(ConfigGCore.unknownPlaceholderResult);
		// description
		} else if (params.startsWith("description")) {
			int index = params.indexOf('_');
			Integer lineIndex = index == -1 ? Integer.valueOf(0) : NumberUtils.integerOrNull(params.substring(index + 1));
			if (lineIndex != null) {
				Text description = model.getDescriptionPlaceholder().parse(replacer).orNull();
				List<String> lines = description == null ? null : description.parseLines();
				return lines != null && lineIndex < lines.size() ? lines.get(lineIndex) : ConfigGCore.unknownPlaceholderResult;
			}
			return ConfigGCore.unknownPlaceholderResult;
		// state
		} else if (params.equals("state")) {
			QuestStatus status = user.getQuestStatus(model, pl, replacer);
			// While the quest is in progress, the active quest's own state is reported instead of
			// the generic PROGRESS status.
			return status.equals(QuestStatus.PROGRESS) ? user.getCachedActiveQuest(model.getId()).getState().toString() : status.toString();
		}
		// any of those require the quest to be active
		Quest quest = user.getCachedActiveQuest(model.getId());
		if (quest == null) {
			return ConfigGCore.unknownPlaceholderResult;
		// objective placeholders
		} else if (params.startsWith("objective")) {
			// The whole tail, including "objective", is handed to the objective placeholder parser
			// in PLACEHOLDER mode.
			return StringUtils.replacementToString(QuestUtilsText.parseObjectivePlaceholders(DetailedProgressionMode.PLACEHOLDER, params, quest, false), true);
		// remaining time
		} else if (params.equals("remainingtime")) {
			// The limit applies only when a time limit is set and its duration resolves for this
			// quest. A 600000 ms limit with 150000 ms of uptime shows 450000 ms.
			Long timeLimitMillis = !model.getTimeLimit().readContains() ? null : model.getTimeLimit().getDuration().parse(quest).orNull();
			if (timeLimitMillis != null) {
				return StringUtils.formatDurationMillis(timeLimitMillis - quest.getUptime());
			}
			return ConfigGCore.unknownPlaceholderResult;
		// remaining time for branch
		} else if (params.equals("remainingtimebranch")) {
			// Branches with a tick limit of zero or less are ignored, and the smallest positive
			// limit is shown: limits 1200 and 400 give 400 ticks, formatted.
			Branch branch = quest.branchesStreamResult(stream -> stream.filter(br -> br.getTimeLimitTicks() > 0).sorted(Comparator.comparing(br -> br.getTimeLimitTicks())).findFirst().orElse(null));
			if (branch != null) {
				return StringUtils.formatDurationTicks(branch.getTimeLimitTicks());
			}
			return ConfigGCore.unknownPlaceholderResult;
		// uptime
		} else if (params.startsWith("uptimemillis")) {
			return "" + quest.getUptime();
		} else if (params.startsWith("uptime")) {
			return StringUtils.formatDurationMillis(quest.getUptime());
		}
		return null;
	}

	private static String parsePool(Player pl, UserQC user, ElementPool pool, String params, Replacer replacer) {
		// cooldown
		if (params.equals("cooldown")) {
			// Uses the pool's own cooldown end, computed the same way as a quest cooldown.
			Long end = user.getPoolCooldownEnd(pool, replacer);
			return end == null ? ConfigGCore.unknownPlaceholderResult : StringUtils.formatDurationMillis(end - System.currentTimeMillis());
		} else if (params.equals("cooldownmillis")) {
			Long end = user.getPoolCooldownEnd(pool, replacer);
			return end == null ? "0" : ("" + (end - System.currentTimeMillis()));
		// streak
		} else if (params.equals("streak")) {
			return "" + user.getQuestPools().getStreak(pool);
		}
		// Unmatched pool tails also return null.
		return null;
	}

}
