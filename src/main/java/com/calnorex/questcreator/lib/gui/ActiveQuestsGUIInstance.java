/*
 * Builds the active-quests menu for one user. Each time the dynamic items are built, the user's
 * cached active quests are turned into holders in display order. Each holder's id is "quest_" plus
 * the model id, and TypeQuests builds its item from the quest's model.
 */
package com.calnorex.questcreator.lib.gui;

import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveExtraElementGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.gui.element.item.type.quests.TypeQuests;

import java.util.ArrayList;
import java.util.List;

public class ActiveQuestsGUIInstance extends ActiveExtraElementGUI {

	private UserQC user;

	public ActiveQuestsGUIInstance(UserQC user, Replacer replacer) {
		super(ConfigQC.guiActiveQuests, replacer, new GUI.Option[0]);
		this.user = user;
	}

	@Override
	protected List<ItemHolder> buildDynamic() {
		List<ItemHolder> more = new ArrayList<>();
		// The list is re-read on every build, so the menu reflects the user's active quests at
		// that moment rather than when the menu was created.
		user.getDisplaySortedCachedActiveQuests().forEach(quest -> more.add(new ItemHolder("quest_" + quest.getModelId()) {
			@Override public ActiveItemHolder newActive(ActiveGUI instance) {
				return TypeQuests.newActiveFrom(instance, quest.getModel(), this);
			}
		}));
		return more;
	}

}
