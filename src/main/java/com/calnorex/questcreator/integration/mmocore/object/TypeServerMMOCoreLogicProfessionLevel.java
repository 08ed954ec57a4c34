/*
 * Quest action that sets each target player's level in an MMOCore profession to a value computed
 * from a formula. The required profession and formula settings are parsed together. For each
 * player, the current profession level fills {value} and the evaluated result is written with
 * setLevel. A calculation error is logged, and only that player is skipped.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreProfession;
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
import net.Indyuce.mmocore.experience.Profession;

import org.bukkit.entity.Player;

public class TypeServerMMOCoreLogicProfessionLevel extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreLogicProfessionLevel(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Required: the profession whose level is read and overwritten.
		object.add(new ElementMMOCoreProfession(object, "profession", Need.required(), TextEditorQC.descriptionIntegrationMMOCoreProfession));
		// Required formula; {value} inside it is the current profession level.
		object.addString("value_formula", Need.required(), TextEditorQC.descriptionObjectTypeGenericServerLogicValueFormula);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The two-key form runs the lambda only when both profession and value_formula parse, so
		// either one missing stops the whole action.
		object.<Profession, String>directParseAndIfPresentDo("profession", "value_formula", replacer, (profession, formula) -> {
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);
				// Read from the player's collection skills for the chosen profession.
				int current = data.getCollectionSkills().getLevel(profession);
				// Example: profession level 4 and "{value} + 1" parse to "4 + 1", which gives 5.
				String parsedFormula = replacer.cloneReplacer().with("{value}", (Supplier<Object>) () -> new BigDecimal(current).toPlainString()).parse(formula);
				try {
					// The cast to int truncates any fractional part toward zero.
					int newValue = (int) NumberUtils.calculateExpression(parsedFormula);
					WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> parsed formula is '" + parsedFormula + "', current value is " + current + ", new value is " + newValue);
					// The level is set directly to the result, so it can go up or down. Only
					// CalculationError is caught around this call.
					data.getCollectionSkills().setLevel(profession, newValue);
				} catch (CalculationError exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't calculate expression '" + parsedFormula + "' in object " + getId());
				}
			});
		});
	}

}
