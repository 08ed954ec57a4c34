/*
 * Lists a user's active quests in a three-row chest GUI, with one holder per quest taken from the
 * user's display-sorted cache of active quests. Every item is built with status PROGRESS. The back
 * action reopens the GUI and page recorded in the ClickCall given at construction.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIType;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.gui.element.item.type.TypeQuests;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class ActiveQuestsGUIInstance extends ActiveGUI {

	private UserQC user;
	private ClickCall fromCall;

	public ActiveQuestsGUIInstance(UserQC user, Replacer replacer, ClickCall fromCall) {
		// The GUI id includes the user's unique id, so every user gets a distinct instance id.
		super(QuestCreator.inst(), "activequests_" + user.getUniqueId(), TextQC.guiActiveQuestsName.parseLine(), GUIType.CHEST_3_ROW, replacer, fromCall);
		this.user = user;
		this.fromCall = fromCall;
	}

	public UserQC getUser() {
		return user;
	}

	@Override
	public Collection<ItemHolder> getContents() {
		// Contents are rebuilt from the user's cache on each call, so the order and the set of
		// quests follow getDisplaySortedCachedActiveQuests at that moment.
		return user.getDisplaySortedCachedActiveQuests().stream().map(quest -> new ItemHolder("quest_" + quest.getModelId()) {
			public ActiveHolderItem newActive(ActiveGUI gui) throws ParsingError {
				// Unlike the element GUI, this passes the live quest instance together with its
				// model, and ConfigQC.guiCloseStartQuest as the final argument.
				return TypeQuests.buildQuestItem(this, quest.getModel(), QuestStatus.PROGRESS, CollectionUtils.asList(IntegerPair.of(-1, -1)), null, null, null, user, quest, ConfigQC.guiCloseStartQuest);
			}
		}).collect(Collectors.toList());
	}

	@Override
	public void onBack(Player clicker) {
		// The stored fromCall is never cleared, so every back press returns to the same GUI and
		// page.
		fromCall.getGUI().openFor(clicker, fromCall.getPageIndex());
	}

}
