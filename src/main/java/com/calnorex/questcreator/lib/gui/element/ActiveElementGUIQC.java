/*
 * Builds the item holders for a configured GUI by taking the element's own contents and appending
 * one holder per quest parsed from its quest setting. The quests are shuffled when ordering is
 * turned off. Each quest holder is resolved only when the GUI activates it: it finds the viewer's
 * cached user, computes the status of that quest and builds the item only if that status passes
 * the element's show filter.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.gui.element.ActiveElementGUI;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveHolderItem;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.gui.element.item.type.TypeQuests;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class ActiveElementGUIQC extends ActiveElementGUI {

	public ActiveElementGUIQC(ElementGUIQC element, Replacer replacer, ClickCall fromCall, GUI.Option... options) {
		super(element, replacer, fromCall, options);
	}

	@Override
	public Collection<ItemHolder> getContents() {
		List<ItemHolder> holders = getElement().getContents().stream().map(x -> x.getHolder()).collect(Collectors.toList());

		ElementGUIQC qc = (ElementGUIQC) getElement();
		qc.getQuests().parse(getReplacer()).ifPresentDo(quests -> {
			// orElse(true) means an unset or unparsed order setting keeps the parsed order, so
			// only an explicit false shuffles.
			if (!qc.getOrderQuests().parse(getReplacer()).orElse(true)) {
				// Collections.shuffle needs a List, so the parsed quests are first turned into
				// one.
				quests = CollectionUtils.asList(quests);
				Collections.shuffle(quests);
			}

			// Holder ids are "quest_" plus the model id, so a model with id "mine" gets
			// "quest_mine".
			quests.forEach(model -> holders.add(new ItemHolder("quest_" + model.getId()) {
				public ActiveHolderItem newActive(ActiveGUI gui) throws ParsingError {
					Player player = gui.getReplacer().getReplacerData().getPlayer();
					UserQC user = UserQC.cachedOrNull(player);
					// With no cached user for the viewer, no item is built for this quest.
					if (user == null) return null;
					QuestStatus status = user.getQuestStatus(model, player, gui.getReplacer());
					List<QuestStatus> showStatus = qc.getShowStatus().parse(gui.getReplacer()).orEmptyList();
					// An empty show-status list lets a quest in any status through, while a list
					// such as [PROGRESS] drops a quest in any other status.
					return showStatus.isEmpty() || showStatus.contains(status) ? TypeQuests.buildQuestItem(this, model, status, null, null, null, null, user, gui.getReplacer()) : null;
				}
			}));
		});

		return holders;
	}

}
