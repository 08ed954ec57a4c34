/*
 * Builds the set of condition types that quest conditions can use, one instance per kind, each
 * passed through register with an id equal to its field name. The field initializers run in
 * declaration order once the superclass constructor has returned, so registration follows the
 * source order, with the common types before the quest ones. inst() reaches the instance
 * QuestCreator holds, and defaultValue hands back the NONE type.
 */
package com.calnorex.questcreator.lib.condition;

import com.calnorex.gcore.lib.compatibility.Version;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.condition.type.ConditionTypeGroupCompleted;
import com.calnorex.questcreator.lib.condition.type.ConditionTypeLogicQuestPoints;
import com.calnorex.questcreator.lib.condition.type.ConditionTypeQuestCompleted;
import com.calnorex.questcreator.lib.condition.type.ConditionTypeQuestCompletedObject;
import com.calnorex.questcreator.lib.condition.type.ConditionTypeQuestPlayers;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeGameTime;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeInventoryFreeForItems;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeItems;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogic;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogicMoney;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogicScoreboardValue;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeLogicXPLevel;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeNone;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypePermission;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypePosition;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeScoreboardTag;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeTimeInDay;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeTimeInMonth;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeTimeInWeek;
import com.calnorex.questcreator.lib.condition.type.common.ConditionTypeTimeInYear;

public final class ConditionTypes extends TypableElementTypes<ConditionType> {

	/**
	 * ConditionType.class goes to the superclass before any field initializer below runs, so every
	 * register call happens after this super call returns.
	 */
	public ConditionTypes() {
		super(ConditionType.class);
	}

	/**
	 * Returns the registry reached through QuestCreator.inst() rather than building a new one with
	 * this constructor.
	 */
	public static ConditionTypes inst() {
		return QuestCreator.inst().getConditionTypes();
	}

	/**
	 * Fields are set in declaration order, so this yields null if called before the NONE
	 * initializer below has run.
	 */
	@Override
	public ConditionType defaultValue() {
		return NONE;
	}

	// ----- persistent
	// common
	public final ConditionTypeGameTime GAME_TIME = register(new ConditionTypeGameTime("GAME_TIME"));
	/**
	 * Each field keeps the typed object that register returns, so callers can reach a type
	 * directly, such as ITEMS, without looking it up by its id string.
	 */
	public final ConditionTypeInventoryFreeForItems INVENTORY_FREE_FOR_ITEMS = register(new ConditionTypeInventoryFreeForItems("INVENTORY_FREE_FOR_ITEMS"));
	public final ConditionTypeItems ITEMS = register(new ConditionTypeItems("ITEMS"));
	public final ConditionTypeLogic LOGIC = register(new ConditionTypeLogic("LOGIC"));
	public final ConditionTypeLogicMoney LOGIC_MONEY = register(new ConditionTypeLogicMoney("LOGIC_MONEY"));
	public final ConditionTypeLogicXPLevel LOGIC_XP_LEVEL = register(new ConditionTypeLogicXPLevel("LOGIC_XP_LEVEL"));
	public final ConditionTypeLogicScoreboardValue LOGIC_SCOREBOARD_VALUE = register(new ConditionTypeLogicScoreboardValue("LOGIC_SCOREBOARD_VALUE"));
	/**
	 * As with every entry in this class, the id string passed in matches the field name.
	 */
	public final ConditionTypeNone NONE = register(new ConditionTypeNone("NONE"));
	public final ConditionTypePermission PERMISSION = register(new ConditionTypePermission("PERMISSION"));
	public final ConditionTypePosition POSITION = register(new ConditionTypePosition("POSITION"));
	/**
	 * When Version.ATLEAST_1_11 is false, the constructor is never called and nothing is
	 * registered, leaving SCOREBOARD_TAG null, so code that uses this field must handle that null.
	 */
	public final ConditionTypeScoreboardTag SCOREBOARD_TAG = !Version.ATLEAST_1_11 ? null : register(new ConditionTypeScoreboardTag("SCOREBOARD_TAG"));
	public final ConditionTypeTimeInDay TIME_IN_DAY = register(new ConditionTypeTimeInDay("TIME_IN_DAY"));
	public final ConditionTypeTimeInWeek TIME_IN_WEEK = register(new ConditionTypeTimeInWeek("TIME_IN_WEEK"));
	public final ConditionTypeTimeInMonth TIME_IN_MONTH = register(new ConditionTypeTimeInMonth("TIME_IN_MONTH"));
	public final ConditionTypeTimeInYear TIME_IN_YEAR = register(new ConditionTypeTimeInYear("TIME_IN_YEAR"));
	// quest
	public final ConditionTypeGroupCompleted GROUP_COMPLETED = register(new ConditionTypeGroupCompleted("GROUP_COMPLETED"));
	public final ConditionTypeLogicQuestPoints LOGIC_QUEST_POINTS = register(new ConditionTypeLogicQuestPoints("LOGIC_QUEST_POINTS"));
	public final ConditionTypeQuestCompleted QUEST_COMPLETED = register(new ConditionTypeQuestCompleted("QUEST_COMPLETED"));
	public final ConditionTypeQuestCompletedObject QUEST_COMPLETED_OBJECT = register(new ConditionTypeQuestCompletedObject("QUEST_COMPLETED_OBJECT"));
	/**
	 * The last registration; a type declared after it is registered last and only once every
	 * earlier initializer has run.
	 */
	public final ConditionTypeQuestPlayers QUEST_PLAYERS = register(new ConditionTypeQuestPlayers("QUEST_PLAYERS"));

}
