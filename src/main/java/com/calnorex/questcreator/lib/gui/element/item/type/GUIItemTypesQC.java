/*
 * Registers seven GUI item types with the shared GUIItemTypes registry and keeps each returned
 * instance in a typed constant. Registration runs in the static initializer. Calling the empty
 * init() loads this class, so all seven ids are registered before any code looks them up.
 */
package com.calnorex.questcreator.lib.gui.element.item.type;

import com.calnorex.gcore.lib.gui.element.item.type.GUIItemTypes;
import com.calnorex.questcreator.lib.gui.element.item.type.quests.TypeQuests;

public final class GUIItemTypesQC {

	/**
	 * The private constructor stops instantiation, since only the static fields are used.
	 */
	private GUIItemTypesQC() {}

	/**
	 * Each constant holds the object that register returns, with its concrete type, so callers can
	 * use type-specific members without a cast.
	 */
	public static final TypeGUI QC_GUI = GUIItemTypes.inst().register(new TypeGUI("QC_GUI"));
	public static final TypeGUIPointsRanking QC_GUI_POINTS_RANKING = GUIItemTypes.inst().register(new TypeGUIPointsRanking("QC_GUI_POINTS_RANKING"));
	public static final TypeGUIActiveQuests QC_GUI_ACTIVE_QUESTS = GUIItemTypes.inst().register(new TypeGUIActiveQuests("QC_GUI_ACTIVE_QUESTS"));
	public static final TypePointsRanking QC_POINTS_RANKING = GUIItemTypes.inst().register(new TypePointsRanking("QC_POINTS_RANKING"));
	public static final TypeToggleSetting QC_TOGGLE_SETTING = GUIItemTypes.inst().register(new TypeToggleSetting("QC_TOGGLE_SETTING"));
	public static final TypeQuests QC_QUESTS = GUIItemTypes.inst().register(new TypeQuests("QC_QUESTS"));
	public static final TypeQuestQueue QC_QUEST_QUEUE = GUIItemTypes.inst().register(new TypeQuestQueue("QC_QUEST_QUEUE"));

	public static void init() {}

}
