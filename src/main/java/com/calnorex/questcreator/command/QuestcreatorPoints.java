/*
 * Shows a player's points, and changes them when an operation is given. With a category and an
 * operation, it reads the stored statistic asynchronously under a per-player lock, applies the
 * operation and writes the result back. With a category alone, only that category is shown.
 * Without a category, the points of every configured category are shown, one message each. Reads
 * use BoardStatistics, and 0 is used when no value is stored.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentOfflinePlayer;
import com.calnorex.gcore.lib.command.argument.ArgumentPairEnumDouble;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.object.Operation;
import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.lib.command.ArgumentPointsCategory;
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import org.bukkit.OfflinePlayer;

public final class QuestcreatorPoints extends Subcommand {

	private ArgumentOfflinePlayer argumentTarget = addArgumentOfflinePlayer(NeedType.REQUIRED, false, PermissionQC.inst().questcreatorCommandPointsOthers, TextGeneric.commandParameterUsageTarget, true);
	private ArgumentPointsCategory argumentCategory = addArgument(new ArgumentPointsCategory(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsagePointsCategory));
	/**
	 * Modifying points needs its own permission in addition to the command permission.
	 */
	private ArgumentPairEnumDouble<Operation> argumentOperation = addArgument(new ArgumentPairEnumDouble<>(NeedType.OPTIONAL, false, PermissionQC.inst().questcreatorCommandPointsModify, TextGeneric.commandParameterUsageOperation, Operation.class));
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	public QuestcreatorPoints() {
		super(false, PermissionQC.inst().questcreatorCommandPoints, TextQC.commandDescriptionQuestcreatorPoints, ConfigQC.commandsAliasesPoints);
	}

	@Override
	public void perform(CommandCall call) {
		OfflinePlayer target = argumentTarget.get(call);
		Pair<Operation, Double> operation = argumentOperation.get(call);
		boolean silent = parameterSilent.has(call);
		PointsCategory category = argumentCategory.get(call);

		// single category
		if (category != null) {
			Statistic statistic = StatisticsQC.points(category);
			if (operation != null) {
				// The lock on the target's UUID makes the read, apply and write of this statistic
				// one step for that player, so two concurrent operations cannot both start from
				// the same old value.
				QuestCreator.inst().operateAsync(() -> statistic.lock(target.getUniqueId(), () -> BoardStatistics.inst().fetchValue(statistic, target.getUniqueId(), value -> {
					// The operation's enum combines the current value with the given number to
					// produce the new stored value.
					double result = operation.getA().apply(value, operation.getB());
					BoardStatistics.inst().putValue(statistic, target.getUniqueId(), result, null, target.isOnline());
					TextQC.messageCommandQuestcreatorPointsOperate
							.replace("{points}", () -> result)
							.replace("{amount}", () -> result)
							.replace("{plural}", () -> StringUtils.pluralize((int) result))
							.replace("{category}", () -> category.getName())
							.send(target, call.getSender(), silent);
				}, () -> 0d, false, true)));
			} else {
				display(category, statistic, target, call);
			}
		}
		// all categories
		else {
			// Modifying needs a category, so an operation given without one is ignored here and
			// every category is only displayed; if none are configured, nothing is sent.
			ConfigQC.pointsCategories.values().forEach(cat -> {
				Statistic statistic = StatisticsQC.points(cat);
				display(cat, statistic, target, call);
			});
		}
	}

	/**
	 * Always sends to the command sender and ignores the silent parameter. Each category is
	 * fetched and sent separately, so the messages may arrive in any order.
	 */
	private static void display(PointsCategory category, Statistic statistic, OfflinePlayer target, CommandCall call) {
		BoardStatistics.inst().fetchValue(statistic, target.getUniqueId(), value -> TextQC.messageCommandQuestcreatorPoints
				.replace("{points}", () -> value)
				.replace("{plural}", () -> StringUtils.pluralize(value.intValue()))
				.replace("{category}", () -> category.getName())
				.send(call.getSender()), () -> 0d, false, false);
	}

}
