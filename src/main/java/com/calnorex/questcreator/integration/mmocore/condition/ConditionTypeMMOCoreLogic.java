/*
 * A condition that checks a user-written logic expression against a player's MMOCore stats. Four
 * optional elements pick a class, skill, profession and attribute, and the required logic string
 * holds the expression. match reads each value from the saved data of the chosen class, or from
 * the player's current data when no class is chosen. It binds those values to placeholders on a
 * clone of the caller's replacer, with number formatting turned off, and lets LogicUtils evaluate
 * the expression. The condition can be checked but never taken.
 */
package com.calnorex.questcreator.integration.mmocore.condition;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.logic.LogicUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreClass;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCorePlayerAttribute;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreProfession;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreSkill;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.attribute.PlayerAttribute;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.api.player.profess.SavedClassInformation;
import net.Indyuce.mmocore.experience.Profession;
import net.Indyuce.mmocore.skill.Skill;

import org.bukkit.entity.Player;

public class ConditionTypeMMOCoreLogic extends ConditionType {

	public ConditionTypeMMOCoreLogic(String id) {
		super(id, CommonMats.COMMAND_BLOCK);
	}

	// -------------------------------------------------
	// Elements
	// -------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		// The parent's elements are added first, then the MMOCore selectors and the logic string.
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementMMOCoreClass(condition, "class", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreClass));
		condition.add(new ElementMMOCoreSkill(condition, "skill", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreSkill));
		condition.add(new ElementMMOCoreProfession(condition, "profession", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreProfession));
		condition.add(new ElementMMOCorePlayerAttribute(condition, "attribute", Need.optional(), TextEditorQC.descriptionIntegrationMMOCorePlayerAttribute));
		// These eight placeholders must match the ones bound in match; adding a new one means
		// changing both places.
		condition.add(new ElementString(condition, "logic", Need.required(), ConditionTypeLogic.buildLogicDescription("{class_id}", "{class_xp}", "{class_level}", "{class_skill_points}", "{skill_level}", "{profession_xp}", "{profession_level}", "{attribute_value}")));
	}

	// -------------------------------------------------
	// Feature
	// -------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// If the logic element is missing or cannot be parsed, the lambda never runs and orElse
		// makes the condition false.
		return condition.<String, Boolean>directParseAndIfPresentMap("logic", replacer, logic -> {
			// retrieve parsed elements
			PlayerClass clazz = condition.directParseOrNull("class", replacer);
			Skill skill = condition.directParseOrNull("skill", replacer);
			Profession profession = condition.directParseOrNull("profession", replacer);
			PlayerAttribute attribute = condition.directParseOrNull("attribute", replacer);
			// retrieve data
			PlayerData data = PlayerData.get(player);
			// classInfo is null whenever no class is chosen, and each value below then falls back
			// to the player's current data.
			SavedClassInformation classInfo = clazz != null ? data.getClassInfo(clazz) : null;
			// Without a current class, {class_id} becomes the literal text null, so an expression
			// can still compare against it.
			String playerClassId = data.getProfess() == null ? "null" : data.getProfess().getId();
			// For example, with no class chosen, {class_xp} is the player's current experience;
			// with a class chosen, it is that class's saved experience.
			int classXP = classInfo == null ? data.getExperience() : classInfo.getExperience();
			int classLevel = classInfo == null ? data.getLevel() : classInfo.getLevel();
			int classSkillPoints = classInfo == null ? data.getSkillPoints() : classInfo.getSkillPoints();
			// A missing skill gives 0; otherwise the level comes from classInfo or, when that is
			// null, from the current data.
			int skillLevel = skill == null ? 0 : classInfo == null ? data.getSkillLevel(skill) : classInfo.getSkillLevel(skill);
			// Profession values come from collection skills and ignore the chosen class; both are
			// 0 when no profession is given.
			int professionXP = profession == null ? 0 : data.getCollectionSkills().getExperience(profession);
			int professionLevel = profession == null ? 0 : data.getCollectionSkills().getLevel(profession);
			// This checks classInfo != null, the reverse order of the lines above, but the choice
			// is the same: the saved class level when a class is chosen, otherwise the player's
			// current attribute.
			int attributeValue = attribute == null ? 0 : classInfo != null ? classInfo.getAttributeLevel(attribute) : data.getAttributes().getAttribute(attribute);
			// This text is only used in the debug log. Two saved classes a and b give "/a, 5,
			// 120/b, 2, 30/", in the order key, level, experience.
			String savedClasses = "/";
			for (String key : data.getSavedClasses()) {
				SavedClassInformation info = data.getClassInfo(key);
				savedClasses += key + ", " + info.getLevel() + ", " + info.getExperience() + "/";
			}
			// The lambda needs a copy that is never reassigned, since savedClasses changes inside
			// the loop.
			String savedClassesF = savedClasses;
			// debug
			WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting logic '" + logic + "', playerClassId " + playerClassId + ", class " + (clazz == null ? "null" : clazz.getId()) + ", classInfo " + classInfo + ", saved classes " + savedClassesF + ", skill " + (skill == null ? "null" : skill.getId()) + ", classXp " + classXP + ", classLevel " + classLevel + ", classSkillPoints " + classSkillPoints + ", skillLevel " + skillLevel + ", professionXP " + professionXP + ", professionLevel " + professionLevel + ", attributeValue " + attributeValue);
			// result
			return LogicUtils.match(logic, replacer.cloneReplacer().formatNumbers(false).with("{class_id}", () -> playerClassId).with("{class_xp}", () -> classXP).with("{class_level}", () -> classLevel).with("{class_skill_points}", () -> classSkillPoints).with("{skill_level}", () -> skillLevel).with("{profession_xp}", () -> professionXP).with("{profession_level}", () -> professionLevel).with("{attribute_value}", () -> attributeValue));
		}).orElse(false);
	}

	/**
	 * Always false, so this condition only checks the player's stats and never takes anything from
	 * them.
	 */
	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

}
