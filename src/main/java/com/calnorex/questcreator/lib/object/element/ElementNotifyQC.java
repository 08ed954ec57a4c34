/*
 * Adds notification overloads that take a quest, branch and quest object instead of a player
 * collection. Each overload resolves recipients through the object's getMatchingActorsOnline, then
 * hands them with the other arguments to the inherited ElementNotify method of the same name.
 */
package com.calnorex.questcreator.lib.object.element;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementNotify;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.Collection;

import org.bukkit.entity.Player;

public class ElementNotifyQC extends ElementNotify {

	public ElementNotifyQC(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	// ----- shortcuts
	public void sendAll(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		sendAll(getMatching(quest, branch, object), replacer);
	}

	public void sendMessage(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		sendMessage(getMatching(quest, branch, object), replacer);
	}

	public void sendActionbar(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		// Passes null for forceDurationTicks, so this matches the five-argument overload called
		// with a null duration.
		sendActionbar(getMatching(quest, branch, object), replacer, null);
	}

	public void sendActionbar(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer, Integer forceDurationTicks) {
		sendActionbar(getMatching(quest, branch, object), replacer, forceDurationTicks);
	}

	public void sendBossbar(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer, Double noAutoProgressForceProgress) {
		sendBossbar(getMatching(quest, branch, object), replacer, noAutoProgressForceProgress);
	}

	public void sendBossbar(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer, Long forceDurationMillis, Double noAutoProgressForceProgress) {
		// The trailing null fills the inherited method's fifth parameter, which this overload does
		// not expose.
		sendBossbar(getMatching(quest, branch, object), replacer, forceDurationMillis, noAutoProgressForceProgress, null);
	}

	public void sendTitle(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		sendTitle(getMatching(quest, branch, object), replacer);
	}

	public void sendTitle(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer, Integer forceFadeInTicks, Integer forceDurationTicks, Integer forceFadeOutTicks) {
		sendTitle(getMatching(quest, branch, object), replacer, forceFadeInTicks, forceDurationTicks, forceFadeOutTicks);
	}

	public void playSound(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, Replacer replacer) {
		playSound(getMatching(quest, branch, object), replacer);
	}

	// ----- utils
	private Collection<Player> getMatching(AbstractQuest quest, Branch branch, AbstractElementQuestObject object) {
		// For a branch with an individual, this yields only that player, or null when that player
		// is offline. For a Quest whose progress actor restriction parses to a value, it yields
		// the restriction's online matches. In every other case it yields all of the quest's
		// online players. That null reaches the inherited send methods unchanged.
		return object.getMatchingActorsOnline(quest, branch);
	}

}
