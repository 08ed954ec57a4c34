/*
 * Quest action that rewrites, from a formula, the level stored for an MMOCore class, once per
 * target player. The optional "class" setting picks the class; when it is absent, each player's
 * current class from getProfess() is used. The current level is put into the formula as {value}
 * and the result is evaluated. That result is written into the class record's "level" field by
 * reflection and applied back with applyClassInfo. Evaluation and write failures are caught and
 * logged per player, so the remaining players are still processed.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.reflection.ReflectionObject;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreClass;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Supplier;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.api.player.profess.SavedClassInformation;

import org.bukkit.entity.Player;

public class TypeServerMMOCoreLogicClassLevel extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicClassLevel(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Optional here, unlike the class-change action, because a missing class means "the
		// player's current class".
		object.add(new ElementMMOCoreClass(object, "class", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreClass));
		// The formula is the only required input, and {value} inside it stands for the current
		// level.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Nothing happens unless value_formula is present; the class is read separately below
		// because it may be missing.
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			// May be null; each player then falls back to their own current class, both when
			// reading and when applying.
			PlayerClass playerClass = (PlayerClass) object.directParseOrNull("class", null);
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);
				SavedClassInformation classInfo = data.getClassInfo(playerClass != null ? playerClass : data.getProfess());
				// A player with no record for the class starts from a fresh one with fixed
				// arguments, whose level becomes the formula's input.
				if (classInfo == null) {
					classInfo = new SavedClassInformation(1, 0, 0, 0, 0);
				}
				int current = classInfo.getLevel();
				// Each player gets a {value} binding to their own level. Example: level 12 and
				// formula "{value} + 3" parse to "12 + 3"; toPlainString keeps the number free of
				// exponent notation.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The result is cast to int, so any fractional part is truncated toward zero.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					try {
						// The level is set by reflection and then pushed to the player for the
						// same class chosen above. Any Throwable from either step is logged with
						// its stack trace.
						ReflectionObject.of(classInfo).setField("level", newValue);
						data.applyClassInfo(playerClass != null ? playerClass : data.getProfess(), classInfo);
					} catch (Throwable exception) {
						QuestCreator.inst().getMainLogger().error("Couldn't set level to '" + newValue + "' in object " + getId(), exception);
					}
				} catch (CalculationError exception) {
					// Only the formula text is logged here, with no stack trace.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}
}
