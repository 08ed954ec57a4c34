/*
 * Quest action that rewrites, from a formula, the experience stored for an MMOCore class, once per
 * target player. The class comes from the optional "class" setting, or from the player's current
 * class via getProfess() when the setting is absent. The current class experience fills {value},
 * and the evaluated result is written into the record's "experience" field by reflection. The
 * edited record is then applied back with applyClassInfo. Each player is handled inside their own
 * try blocks, so an error for one is logged and the loop moves on.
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

public class TypeServerMMOCoreLogicClassXP extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicClassXP(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Left optional so that an empty setting targets whichever class the player currently has.
		object.add(new ElementMMOCoreClass(object, "class", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreClass));
		// The formula decides the new experience, and {value} inside it is the current class
		// experience.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The formula must parse before any player is processed, while the class may be absent.
		object.<String>directParseAndIfPresentDo("value_formula", replacer, formula -> {
			// Parsed once outside the player loop; null means each player's own class from
			// getProfess().
			PlayerClass playerClass = (PlayerClass) object.directParseOrNull("class", null);
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);
				SavedClassInformation classInfo = data.getClassInfo(playerClass != null ? playerClass : data.getProfess());
				// A class the player never held yields no record, so a fresh one with fixed
				// arguments is used and its experience feeds the formula.
				if (classInfo == null) {
					classInfo = new SavedClassInformation(1, 0, 0, 0, 0);
				}
				int current = classInfo.getExperience();
				// Example: experience 250 and formula "{value} * 2" parse to "250 * 2" and
				// evaluate to 500; the binding is made per player from cloneReplacer().
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The cast to int truncates any fractional part toward zero.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					try {
						// The new amount goes straight into the record's field, not through a gain
						// method. The record is then applied for the same class selection used
						// when reading it.
						ReflectionObject.of(classInfo).setField("experience", newValue);
						data.applyClassInfo(playerClass != null ? playerClass : data.getProfess(), classInfo);
					} catch (Throwable exception) {
						QuestCreator.inst().getMainLogger().error("Couldn't set level to '" + newValue + "' in object " + getId(), exception);
					}
				} catch (CalculationError exception) {
					// A bad expression is logged by its parsed text only, with no exception
					// attached.
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}
}
