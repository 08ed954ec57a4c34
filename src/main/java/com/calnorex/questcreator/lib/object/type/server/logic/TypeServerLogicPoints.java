/*
 * Changes players' points in a category by evaluating a formula in which "{value}" is the player's
 * current points. The progression path passes player UUIDs straight on, and the instant path first
 * maps the given online players to their UUIDs. The shared logic hands its work to operateAsync,
 * where the category's statistic is resolved once. For each player the stored value is fetched
 * under that statistic's lock for the player. The fetch callback passes the value to set, which
 * evaluates the formula, logs the change and writes the new value back.
 */
package com.calnorex.questcreator.lib.object.type.server.logic;

import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.basic.ElementPointsCategory;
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
import com.calnorex.questcreator.lib.points.PointsCategory;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.statistic.StatisticsQC;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class TypeServerLogicPoints extends QuestObjectTypeTimerAction {

	public TypeServerLogicPoints(String id) {
		// The flags passed up are a command block icon, an optional position, no dynamic
		// progression and the ASYNC progression thread.
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.ASYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The category uses a dedicated ElementPointsCategory element, so it is parsed into a
		// PointsCategory rather than a string.
		object.add(new ElementPointsCategory(object, "category", Need.required(), TextEditorQC.descriptionObjectTypeServerLogicPointsCategory));
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// The call is passed as the replacer, and the player UUIDs are used as they are.
		object.<String, PointsCategory>directParseAndIfPresentDo("value_formula", "category", call, (formula, category) -> logic(players, formula, category, call.getQuest(), call));
		// This is called as soon as logic returns; the points update itself runs inside the task
		// given to operateAsync.
		progression.completeDefault();
	}

	// ----- execute instantly
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Online players are reduced to their UUIDs so that both paths share one logic method.
		object.<String, PointsCategory>directParseAndIfPresentDo("value_formula", "category", replacer, (formula, category) -> logic(players.stream().map(OfflinePlayer::getUniqueId).collect(Collectors.toList()), formula, category, fromQuest, replacer));
	}

	/**
	 * StatisticsQC.points resolves the statistic for the category once per run, and every player
	 * in the list uses that same statistic.
	 */
	private void logic(List<UUID> players, String formula, PointsCategory category, AbstractQuest fromQuest, Replacer replacer) {
		QuestCreator.inst().operateAsync(() -> {
			Statistic stat = StatisticsQC.points(category);
			// The fetch is started inside stat.lock for the player; its callback passes the
			// fetched value to set, and the supplier given to fetchValue yields 0.
			players.forEach(player -> stat.lock(player, () -> BoardStatistics.inst().fetchValue(stat, player, value -> set(stat, formula, player, value, fromQuest, replacer), () -> 0d, false, true)));
		});
	}

	/**
	 * For a value of 40 and the formula "{value} * 1.5", the parsed formula is "40 * 1.5", which
	 * evaluates and is stored as 60.0.
	 */
	private void set(Statistic stat, String formula, UUID player, double value, AbstractQuest fromQuest, Replacer replacer) {
		String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(value).toPlainString()).parse(formula);
		// try to calculate the expression
		try {
			// new value
			double newValue = NumberUtils.round(NumberUtils.calculateExpression(parsedFormula), 3);
			// set points
			WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + value + ", new value is " + newValue);
			// Besides the spam log, each change is written to the OBJECT_SERVER_LOGIC_POINTS log
			// for the player and the quest, with the same formula and values.
			LogUtils.log(LogType.OBJECT_SERVER_LOGIC_POINTS, player, fromQuest, "parsed formula is '" + parsedFormula + "', current value is " + value + ", new value is " + newValue);
			// The rounded result is written as the player's new value for the statistic.
			BoardStatistics.inst().putValue(stat, player, newValue, null, true);
		} catch (CalculationError exception) {
			// A formula that cannot be calculated only logs an error, and the player's points stay
			// as they were.
			QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
		}
	}

}
