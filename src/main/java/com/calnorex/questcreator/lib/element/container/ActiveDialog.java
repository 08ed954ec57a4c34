/*
 * Tracks one running dialog and decides whether it should reset. It is built either for a quest
 * branch and object, where the quest also serves as the replacer and a reset goto is parsed, or
 * for a bare model with an outside replacer and no goto. Reset delay and distance are parsed once
 * at construction. isGood checks them against the last click time and against players near a
 * location that is supplied lazily. Callers update lastClicked and the non-progression index
 * through the setters.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;
import java.util.function.Supplier;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ActiveDialog {

	private AbstractQuest quest;
	private Replacer replacer;
	private ElementModel model;
	private Branch branch;
	private AbstractElementQuestObject object;
	private ElementDialogReset dialogReset;
	private Supplier<Location> location;
	/**
	 * Null means no limit of this kind, and the matching check then passes.
	 */
	private Long resetDelay = null;
	private Double resetDistance = null;
	/**
	 * Starts at creation time, so the delay counts from when the dialog opens until the first
	 * setLastClicked.
	 */
	private Long lastClicked = System.currentTimeMillis();
	private Goto resetGoto;
	/**
	 * Stays -1 until a caller sets it.
	 */
	private int index = -1;

	public ActiveDialog(AbstractQuest quest, Branch branch, AbstractElementQuestObject object, ElementDialogReset dialogReset, Supplier<Location> location) {
		this.quest = quest;
		// In this form the quest itself supplies placeholders.
		this.replacer = quest;
		this.model = null;
		this.branch = branch;
		this.object = object;
		this.dialogReset = dialogReset;
		this.location = location;
		// When a setting does not resolve, orNull leaves it null, which turns that check off.
		this.resetDelay = dialogReset.getResetDelay().parse(quest).orNull();
		this.resetDistance = dialogReset.getResetDistance().parse(quest).orNull();
		this.resetGoto = dialogReset.getResetGoto().parse(quest).orNull();
	}

	public ActiveDialog(ElementModel model, ElementDialogReset dialogReset, Replacer replacer, Supplier<Location> location) {
		this.quest = null;
		this.replacer = replacer;
		this.model = model;
		this.branch = null;
		this.object = null;
		this.dialogReset = dialogReset;
		this.location = location;
		this.resetDelay = dialogReset.getResetDelay().parse(replacer).orNull();
		this.resetDistance = dialogReset.getResetDistance().parse(replacer).orNull();
		// This form has no quest, so it has no reset goto.
		this.resetGoto = null;
	}

	// base

	public AbstractQuest getQuest() {
		return quest;
	}

	public Replacer getReplacer() {
		return replacer;
	}

	public ElementModel getModel() {
		return model;
	}

	public Branch getBranch() {
		return branch;
	}

	public AbstractElementQuestObject getObject() {
		return object;
	}

	public ElementDialogReset getDialogReset() {
		return dialogReset;
	}

	public Location getLocation() {
		// Read through the supplier on each call, so a moving source is followed, and the result
		// may be null.
		return location.get();
	}

	public Long getResetDelay() {
		return resetDelay;
	}

	public Double getResetDistance() {
		return resetDistance;
	}

	public Long getLastClicked() {
		return lastClicked;
	}

	public Goto getResetGoto() {
		return resetGoto;
	}

	public int getNonProgressionIndex() {
		return index;
	}

	public boolean isGood(List<Player> players) {
		// Good only when neither the delay check nor the distance check asks for a reset.
		if (isDelayGood() && isDistanceGood(players)) {
			return true;
		}
		return false;
	}

	public boolean isDelayGood() {
		// Fails once the time since the last click reaches the delay: with a delay of 30000 and a
		// click 30000 ms ago, the check gives false.
		if (resetDelay != null && System.currentTimeMillis() - lastClicked >= resetDelay) {
			return false;
		}
		return true;
	}

	public boolean isDistanceGood(List<Player> players) {
		Location loc = getLocation();
		// Without a location, the distance check cannot fail.
		if (loc == null) return true;
		// Passes if any player in the same world is closer than resetDistance. The world test
		// comes first because Bukkit's distance throws across worlds. An empty player list fails
		// whenever a distance is set.
		if (resetDistance != null && !players.stream().anyMatch(pl -> pl.getWorld().equals(loc.getWorld()) && pl.getLocation().distance(loc) < resetDistance)) {
			return false;
		}
		return true;
	}

	public void setLastClicked(Long lastClicked) {
		this.lastClicked = lastClicked;
	}

	public void setNonProgressionIndex(int index) {
		this.index = index;
	}

}
