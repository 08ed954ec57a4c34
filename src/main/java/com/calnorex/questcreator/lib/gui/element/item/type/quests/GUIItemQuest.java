/*
 * A GUI item that carries, besides the inherited id, icon, click handling and optional preferred
 * slot locations, the quest model it stands for and a quest status. Each constructor passes its
 * GUI arguments unchanged to the matching superclass constructor, then stores the model and
 * status. Two getters expose them read-only.
 */
package com.calnorex.questcreator.lib.gui.element.item.type.quests;

import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class GUIItemQuest extends GUIItem {

	// attributes
	private ElementModel model;
	/**
	 * Both fields are set only in the constructors and have no setters, so they stay fixed for the
	 * item's life.
	 */
	private QuestStatus status;
	
	// base
	public GUIItemQuest(ElementModel model, QuestStatus status, String id, ItemStack item) {
		super(id, item);
		this.model = model;
		this.status = status;
	}

	/**
	 * The variants with only a click performer leave the click sound and per-click-type overrides
	 * to the superclass defaults.
	 */
	public GUIItemQuest(ElementModel model, QuestStatus status, String id, ItemStack item, Consumer<ClickCall> clickPerformer) {
		super(id, item, clickPerformer);
		this.model = model;
		this.status = status;
	}

	public GUIItemQuest(ElementModel model, QuestStatus status, String id, ItemStack item, Sound clickSound,
			Map<ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		super(id, item, clickSound, overrideClicks, clickPerformer);
		this.model = model;
		this.status = status;
	}

	/**
	 * These three overloads also pass a list of preferred slot positions to the superclass; the
	 * first three omit it.
	 */
	public GUIItemQuest(ElementModel model, QuestStatus status, String id, List<IntegerPair> preferredLocations, ItemStack item) {
		super(id, preferredLocations, item);
		this.model = model;
		this.status = status;
	}

	public GUIItemQuest(ElementModel model, QuestStatus status, String id, List<IntegerPair> preferredLocations, ItemStack item, Consumer<ClickCall> clickPerformer) {
		super(id, preferredLocations, item, clickPerformer);
		this.model = model;
		this.status = status;
	}

	public GUIItemQuest(ElementModel model, QuestStatus status, String id, List<IntegerPair> preferredLocations, ItemStack item, Sound clickSound,
			Map<ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		super(id, preferredLocations, item, clickSound, overrideClicks, clickPerformer);
		this.model = model;
		this.status = status;
	}
	
	// getters
	public ElementModel getModel() {
		return model;
	}

	public QuestStatus getStatus() {
		return status;
	}

}
