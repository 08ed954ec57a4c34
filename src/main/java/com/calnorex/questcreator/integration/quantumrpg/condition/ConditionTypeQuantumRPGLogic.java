/*
 * Defines a condition that evaluates a required logic expression against the player's active
 * QuantumRPG class data. The optional class and attribute elements decide which values the
 * expression sees. match binds those values as placeholders before handing the expression to
 * LogicUtils. The condition can be checked but reports no support for take.
 */
package com.calnorex.questcreator.integration.quantumrpg.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.quantumrpg.element.ElementQuantumRPGClass;
import com.calnorex.questcreator.integration.quantumrpg.element.ElementQuantumRPGClassAttribute;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import org.bukkit.entity.Player;

import su.nightexpress.quantumrpg.QuantumRPG;
import su.nightexpress.quantumrpg.modules.list.classes.api.RPGClass;
import su.nightexpress.quantumrpg.modules.list.classes.api.UserClassData;
import su.nightexpress.quantumrpg.modules.list.classes.objects.ClassAttributeType;

public class ConditionTypeQuantumRPGLogic extends ConditionType {

	public ConditionTypeQuantumRPGLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// Class and attribute are optional; leaving them empty changes what the placeholders
		// resolve to in match rather than failing the check.
		condition.add(new ElementQuantumRPGClass(condition, "class", Need.optional(), TextEditorQC.descriptionIntegrationQuantumRPGClass));
		condition.add(new ElementQuantumRPGClassAttribute(condition, "attribute", Need.optional(), TextEditorQC.descriptionIntegrationQuantumRPGClassAttribute));
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{class_id}", "{class_xp}", "{class_level}", "{class_skill_points}", "{attribute}")));
	}

	// ----- check
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// If the logic element is absent, the mapping is skipped and orElse makes the condition
		// fail.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			RPGClass rpgClass = condition.directParseOrNull("class", replacer);
			ClassAttributeType attribute = condition.directParseOrNull("attribute", replacer);

			UserClassData userClass = QuantumRPG.getInstance().getData().getUser(player).getActiveProfile().getClassData();
			String classId = userClass.getClassId();
			// When a class is set and differs from the player's current one, xp, level and skill
			// points all read 0. For example, a condition for class mage checked on a warrior sees
			// class_xp 0 and class_level 0, while class_id still holds the warrior's id.
			int classXp = rpgClass != null && !rpgClass.getId().equals(userClass.getClassId()) ? 0 : userClass.getExp();
			int classLevel = rpgClass != null && !rpgClass.getId().equals(userClass.getClassId()) ? 0 : userClass.getLevel();
			int classSkillPoints = rpgClass != null && !rpgClass.getId().equals(userClass.getClassId()) ? 0 : userClass.getSkillPoints();
			// With no attribute configured, the attribute placeholder evaluates to 0.
			double attributeAmount = attribute == null ? 0d : userClass.getAttribute(attribute);
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', class " + (rpgClass == null ? "null" : rpgClass.getId()) + "', attribute " + (attribute == null ? "null" : attribute.name())
					+ ", classId " + classId + ", classXp " + classXp + ", classLevel " + classLevel + ", classSkillPoints " + classSkillPoints + ", attributeAmount " + attributeAmount);
			// Works on a clone of the replacer with number formatting switched off, and binds the
			// five placeholders named in the logic description to the values computed above.
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false)
					.with("{class_id}", () -> classId)
					.with("{class_xp}", () -> classXp)
					.with("{class_level}", () -> classLevel)
					.with("{class_skill_points}", () -> classSkillPoints)
					.with("{attribute}", () -> attributeAmount)
			);
		}).orElse(false);
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Always false, whatever the condition's settings or the player.
		return false;
	}

}
