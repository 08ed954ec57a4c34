/*
 * Turns a running quest's branch and objective state into display lines for a detailed progression
 * view, and resolves objective placeholders inside those texts. buildBranchesProgression walks the
 * branches, adds a header for each, and calls buildObjectProgression either for the current object
 * or for each object a delegate type expands to. Both build methods prefer an objective detail
 * text and hand its placeholders to parseObjectivePlaceholders; otherwise they pick one of the
 * mode's texts by name, type and completion. Parameters after a colon are resolved to a branch,
 * object and progression part by parseDataFromPlaceholderParams, which consumes them through
 * getParam.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWDoublePair;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.Triple;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.branch.BranchTypes;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.ObjectTypeDistance;
import com.calnorex.questcreator.lib.object.type.ObjectTypeTime;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.special.TypeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

public final class QuestUtilsText {

	/**
	 * Returns an empty list when the quest is not running; otherwise it returns the lines for each
	 * branch in iteration order, and secret branches are shown only to admins. The mode picks the
	 * text variants and whether verbose detail and verbose names are used.
	 */
	public static List<String> buildBranchesProgression(DetailedProgressionMode mode, boolean admin, Quest quest) {
		final List<String> result = new ArrayList<>();
		if (!quest.getState().isRunning()) {
			return result;
		}
		quest.iterateBranches((branchId, branch) -> {
			ElementBranch branchElement = quest.getModelBranch(branch.getBranchId());
			// look for non-secret if non-admin
			if (!admin && branchElement.getType().equals(BranchTypes.inst().SECRET)) {
				return;
			}
			// build
			String branchName = branchElement.<ElementString>getElementAs("display_name", ElementString.class).parse(quest).orNull();
			// A missing display name gives players the no-name header; admins see the branch id
			// instead.
			if (branchName == null && !admin) {
				result.addAll(mode.getTextProgressionBranchNoName().parseLines());
			} else {
				result.addAll(mode.getTextProgressionBranch().replace("{name}", () -> branchName != null ? branchName : branchElement.getId()).parseLines());
			}
			// build object
			ElementQuestObject branchObject = branch.getObject(quest);
			// Only delegate object types get a header and are expanded into their child objects;
			// any other type is rendered as a single object below.
			QuestObjectTypeDelegate delegate = ObjectUtils.castOrNull(branchObject.getType(), QuestObjectTypeDelegate.class);
			// delegate indicating header
			if (delegate != null) {
				List<String> objectiveDetail;
				// Verbose mode takes the verbose detail lines and falls back to the plain detail
				// wrapped as a one-line list; null means neither is set.
				if (mode.useVerboseObjectiveDetail()) {
					objectiveDetail = branchObject.getObjectiveDetailVerbose().parse(Replacer.GENERIC.silenceMathErrors(true))
							.orElseOptional(branchObject.getObjectiveDetail().parse(Replacer.GENERIC.silenceMathErrors(true)).ifPresentMap(s -> CollectionUtils.asList(s)))
							.orNull();
				} else {
					objectiveDetail = branchObject.getObjectiveDetail().parse(Replacer.GENERIC.silenceMathErrors(true)).ifPresentMap(s -> CollectionUtils.asList(s)).orNull();
				}
				if (objectiveDetail != null) {
					// Each placeholder has its outer braces stripped and is resolved against the
					// branch's merged progression part; passing true keeps a bare objective
					// placeholder from rendering progression again.
					result.addAll(quest.cloneReplacer().replaceCustom("buildObjectiveDetailedProgression " + branch.getBranchId() + "/" + branchObject.getId(), placeholder -> parseObjectivePlaceholders(mode, placeholder.substring(1, placeholder.length() - 1), quest, branch, branchObject, branch.createMergedProgression().createMergedPart(), true)).parse(objectiveDetail));
				} else {
					// Admins fall back to the object id when no name parses; players get the
					// no-name header.
					String branchObjectName = branchObject.parseName(mode.useVerboseNames(), quest).orElse(admin ? branchObject.getId() : null);
					if (branchObjectName == null) {
						result.addAll(mode.getTextObjectDelegateHeaderNoName().parseLines());
					} else {
						result.addAll(mode.getTextObjectDelegateHeader().replace("{name}", () -> branchObjectName != null ? branchObjectName : branch.getObjectId()).parseLines());
					}
				}
				// Completed children are hidden only for group delegates, and only when the config
				// flag is on.
				boolean skipCompleted = delegate instanceof TypeGroup && ConfigQC.detailedProgressionNoGroupCompleted;
				delegate.parseDelegates(branchObject).forEach(object -> {
					ObjectProgression progression = branch.getObjectProgression(object.getId());
					if (!skipCompleted || !progression.isComplete()) {
						result.addAll(buildObjectProgression(mode, admin, quest, branch, object));
					}
				});
			} else {
				result.addAll(buildObjectProgression(mode, admin, quest, branch, branchObject));
			}
		});
		return result;
	}

	/**
	 * Renders one object. It is treated as a delegate child when its id differs from the branch's
	 * current object id, and then uses that child's own progression; otherwise it uses the
	 * branch's merged progression. Either result, the detail lines or the chosen mode text, goes
	 * through splitLongText with the configured threshold.
	 */
	public static List<String> buildObjectProgression(DetailedProgressionMode mode, boolean admin, Quest quest, Branch branch, ElementQuestObject object) {
		// objective detail, concrete object, or delegate object
		boolean isDelegate = !branch.getObjectId().equals(object.getId());
		ObjectProgression progression = isDelegate ? branch.getObjectProgression(object.getId()) : branch.createMergedProgression();
		// objective detail or generate object
		List<String> objectiveDetail;
		if (mode.useVerboseObjectiveDetail()) {
			objectiveDetail = object.getObjectiveDetailVerbose().parse(Replacer.GENERIC.silenceMathErrors(true))
					.orElseOptional(object.getObjectiveDetail().parse(Replacer.GENERIC.silenceMathErrors(true)).ifPresentMap(s -> CollectionUtils.asList(s)))
					.orNull();
		} else {
			objectiveDetail = object.getObjectiveDetail().parse(Replacer.GENERIC.silenceMathErrors(true)).ifPresentMap(s -> CollectionUtils.asList(s)).orNull();
		}
		if (objectiveDetail != null) {
			List<String> lines = quest.cloneReplacer().replaceCustom("buildObjectiveDetailedProgression " + branch.getBranchId() + "/" + object.getId(),
					placeholder -> parseObjectivePlaceholders(mode, placeholder.substring(1, placeholder.length() - 1), quest, branch, object, progression.createMergedPart(), true)).parse(objectiveDetail);
			return StringUtils.splitLongText(lines, ConfigQC.startSplittingDetailedProgressionName);
		} else {
			// prepare
			String name = object.parseName(mode.useVerboseNames(), quest).orNull();
			Text text;
			double distance = -1d;
			long time = -1l;
			// find progression text
			if (name == null && !admin) {
				text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateNoNameCompleted() : mode.getTextObjectDelegateNoName()) : mode.getTextObjectNoName();
			} else if (object.getType().isNoDetail(branch, object, quest)) {
				text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateNoDetailCompleted() : mode.getTextObjectDelegateNoDetail()) : mode.getTextObjectNoDetail();
			} else if (ObjectUtils.instanceOf(object.getType(), ObjectTypeDistance.class)) {
				List<UUID> players = object.getMatchingActors(quest, branch);
				Double d = ((ObjectTypeDistance) object.getType()).getRemainingDistance(quest, branch, object, progression.createMergedPart(), players, PlayerUtils.getOnline(players));
				// A null remaining distance becomes -1 and so falls to the no-detail text; for
				// example, 12.5 left picks the distance text, while 0 picks no-detail.
				distance = d != null ? d : -1d;
				if (distance > 0d) {
					text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateDistanceCompleted() : mode.getTextObjectDelegateDistance()) : mode.getTextObjectDistance();
				} else {
					text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateNoDetailCompleted() : mode.getTextObjectDelegateNoDetail()) : mode.getTextObjectNoDetail();
				}
			} else if (ObjectUtils.instanceOf(object.getType(), ObjectTypeTime.class)) {
				List<UUID> players = object.getMatchingActors(quest, branch);
				Long t = ((ObjectTypeTime) object.getType()).getRemainingTimeTicks(quest, branch, object, progression.createMergedPart(), players, PlayerUtils.getOnline(players));
				// The same rule applies to time in ticks: a null or 0 remaining value picks the
				// no-detail text.
				time = t != null ? t : -1l;
				if (time > 0d) {
					text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateTimeCompleted() : mode.getTextObjectDelegateTime()) : mode.getTextObjectTime();
				} else {
					text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateNoDetailCompleted() : mode.getTextObjectDelegateNoDetail()) : mode.getTextObjectNoDetail();
				}
			} else {
				text = isDelegate ? (progression.isComplete() ? mode.getTextObjectDelegateCompleted() : mode.getTextObjectDelegate()) : mode.getTextObject();
			}
			// replace and finish
			final double distanceF = distance;
			final long timeF = time;
			List<String> lines = text
					.replace("{distance}", () -> distanceF)
					.replace("{time}", () -> StringUtils.formatDurationTicks(timeF, false))
					.replace("{progression}", () -> progression.getCurrentTotal())
					.replace("{goal}", () -> progression.getGoalTotal())
					.replace("{progression_percentage}", () -> progression.getTotalRatio() * 100d)
					.replace("{name}", () -> name != null ? name : ConfigGCore.unknownPlaceholderResult)
					.parseLines();
			return StringUtils.splitLongText(lines, ConfigQC.startSplittingDetailedProgressionName);
		}
	}

	/**
	 * Entry point for placeholders that carry parameters, such as objective_goal:main:kill with
	 * the braces already removed. It returns null when the name does not start with objective, so
	 * the caller can treat it as not handled, and returns the unknown placeholder result when the
	 * parameters do not resolve. The parameter part, colon included, goes to
	 * parseDataFromPlaceholderParams; the rest, here objective_goal, is evaluated by the overload
	 * below.
	 */
	public static Object parseObjectivePlaceholders(DetailedProgressionMode mode, String noBracketPlaceholder, Quest quest, boolean comeFromDetailedObjective) {
		noBracketPlaceholder = noBracketPlaceholder.toLowerCase().trim();
		if (!noBracketPlaceholder.startsWith("objective")) {
			return null;
		}
		// determine params
		int index = noBracketPlaceholder.indexOf(':');
		Triple<Branch, ElementQuestObject, RWDoublePair> data;
		if ((data = parseDataFromPlaceholderParams(mode, index == -1 ? "" : noBracketPlaceholder.substring(index), quest)) == null) {
			return ConfigGCore.unknownPlaceholderResult;
		}
		// parse placeholders
		if (index != -1) {
			noBracketPlaceholder = noBracketPlaceholder.substring(0, index);
		}
		return parseObjectivePlaceholders(mode, noBracketPlaceholder, quest, data.getA(), data.getB(), data.getC(), comeFromDetailedObjective);
	}

	/**
	 * Evaluates an objective placeholder against the given branch, object and progression part,
	 * where A is the current value and B the goal. A name that still has parameters is sent back
	 * to the other overload, which strips them, so the call comes back here without a colon.
	 */
	public static Object parseObjectivePlaceholders(DetailedProgressionMode mode, String noBracketPlaceholder, Quest quest, Branch branch, ElementQuestObject object, RWDoublePair progression, boolean comeFromDetailedObjective) {
		noBracketPlaceholder = noBracketPlaceholder.toLowerCase().trim();
		if (!noBracketPlaceholder.startsWith("objective")) {
			return null;
		}
		if (noBracketPlaceholder.contains(":")) {
			return parseObjectivePlaceholders(mode, noBracketPlaceholder, quest, comeFromDetailedObjective);
		}
		// strip objective, do compute
		noBracketPlaceholder = noBracketPlaceholder.substring("objective".length());
		// The underscore is optional: objective_goal and objectivegoal both reduce to goal, and a
		// bare objective leaves an empty key that falls to the last case.
		if (!noBracketPlaceholder.isEmpty() && noBracketPlaceholder.charAt(0) == '_') {
			noBracketPlaceholder = noBracketPlaceholder.substring(1);
		}
		if (noBracketPlaceholder.toLowerCase().equals("progression_percentage")) {
			// For example, A = 3 and B = 4 gives 75.
			return (progression.getA() / progression.getB()) * 100d;
		} else if (noBracketPlaceholder.toLowerCase().equals("progression")) {
			return progression.getA();
		} else if (noBracketPlaceholder.toLowerCase().equals("goal")) {
			return progression.getB();
		} else if (noBracketPlaceholder.toLowerCase().equals("distance")) {
			ObjectTypeDistance dist = ObjectUtils.castOrNull(object.getType(), ObjectTypeDistance.class);
			// Objects that are not distance types give -1. Here the remaining distance uses all
			// quest players and online players, not the object's matching actors as
			// buildObjectProgression does.
			return dist == null ? -1d : dist.getRemainingDistance(quest, branch, object, progression, quest.getPlayers(), quest.getOnlinePlayers());
		} else if (noBracketPlaceholder.toLowerCase().equals("time")) {
			ObjectTypeTime dist = ObjectUtils.castOrNull(object.getType(), ObjectTypeTime.class);
			return dist == null ? -1l : dist.getRemainingTimeTicks(quest, branch, object, progression, quest.getPlayers(), quest.getOnlinePlayers());
		} else if (noBracketPlaceholder.toLowerCase().equals("name")) {
			return object.parseName(mode.useVerboseNames(), quest).orNull();
		} else {
			// Inside an objective detail, a bare objective would call buildObjectProgression,
			// which parses that detail and lands here again, so it could recurse without end; a
			// marker text is returned instead. Elsewhere it yields the first rendered line, built
			// as non-admin.
			if (comeFromDetailedObjective) {
				return "&r[can't use {&fobje&rctiv&fe} here]";
			} else {
				return buildObjectProgression(mode, false, quest, branch, object).stream().findFirst().orElse(ConfigGCore.unknownPlaceholderResult);
			}
		}
	}

	// ----------------------------------------------------------------------------------------------------
	//
	// Utils
	//
	// ----------------------------------------------------------------------------------------------------

	private static Triple<Branch, ElementQuestObject, RWDoublePair> parseDataFromPlaceholderParams(DetailedProgressionMode mode, String rawParams, Quest quest) {
		// get params
		if (!rawParams.isEmpty() && rawParams.charAt(0) == ':') {
			// Callers pass the text from the colon on, or an empty string when there are no
			// parameters.
			rawParams = rawParams.substring(1);
		}
		// Up to three colon-separated parameters, each of which must name a branch, an object of
		// that branch or a progression part, in any order. getParam removes each parameter it
		// matches, so the size checks below count only the parameters still unmatched.
		final List<String> params = rawParams.isEmpty() ? new ArrayList<>() : CollectionUtils.asList(rawParams.split("\\:"));
		if (params.size() > 3) {
			return null;
		}
		// find branch
		Branch b = getParam(params, param -> quest.getBranch(param)).orNull();
		if (b == null) {
			// With three parameters every one must match, so an unmatched branch fails. With
			// fewer, the first branch from getBranches(true, false) is used, and the result is
			// null if there is none.
			if (params.size() == 3) return null;
			if ((b = quest.getBranches(true, false).stream().findFirst().orElse(null)) == null) return null;
		}
		final Branch branch = b;
		// find object
		String objectId = getParam(params, param -> branch.getObjectProgression(param) == null ? null : param).orNull();
		// Two parameters left at this point can't both be taken by the part lookup, so the object
		// must match. For example, with main:kill where kill is unknown, main is consumed, one
		// parameter is left, and the part lookup below decides.
		if (objectId == null && params.size() == 2) {
			return null;
		}
		// No object parameter means the branch's current object and, below, its merged
		// progression.
		ElementQuestObject object = objectId == null ? branch.getObject(quest) : quest.getModelBranchObject(branch.getBranchId(), objectId).getActualValue();
		// find progression
		ObjectProgression progression = objectId != null ? branch.getObjectProgression(objectId) : branch.createMergedProgression();
		RWDoublePair part = getParam(params, param -> progression.getPart(param)).orNull();
		if (part == null) {
			// A last leftover parameter must be a part; with none left, the merged part of the
			// chosen progression is used.
			if (params.size() == 1) return null;
			part = progression.createMergedPart();
		}
		// finish
		return Triple.of(branch, object, part);
	}

	/**
	 * Applies the getter to each parameter in list order and returns the first non-null result,
	 * removing that parameter from the list, so the list must be mutable. Returns empty when
	 * nothing matches.
	 */
	private static <T> Optional<T> getParam(List<String> params, Function<String, T> getter) {
		for (int i = 0; i < params.size(); ++i) {
			T t = getter.apply(params.get(i));
			if (t != null) {
				params.remove(i);
				return Optional.of(t);
			}
		}
		return Optional.empty();
	}

}
