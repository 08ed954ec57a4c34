/*
 * A GUIItem that also carries an ElementModel along with the usual id, icon, preferred slots,
 * click sound, per-click-type overrides and click handler. Each constructor passes its other
 * arguments unchanged to the matching GUIItem constructor and then stores the model. Code holding
 * the item can read the model back through getModel.
 */
package com.calnorex.questcreator.lib.gui.element.item;

import com.calnorex.gcore.lib.compatibility.sound.Sound;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.gui.struct.GUIItem;
import com.calnorex.gcore.lib.tuple.IntegerPair;
import com.calnorex.questcreator.lib.model.ElementModel;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class GUIItemQuest extends GUIItem {

	/**
	 * Only a constructor assigns this field, and there is no setter. Whatever model a constructor
	 * receives, null included, is what getModel returns.
	 */
	private ElementModel model;

	public GUIItemQuest(ElementModel model, String id, ItemStack item) {
		super(id, item);
		this.model = model;
	}

	public GUIItemQuest(ElementModel model, String id, ItemStack item, Consumer<ClickCall> clickPerformer) {
		super(id, item, clickPerformer);
		this.model = model;
	}

	public GUIItemQuest(ElementModel model, String id, ItemStack item, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks, Consumer<ClickCall> clickPerformer) {
		super(id, item, clickSound, overrideClicks, clickPerformer);
		this.model = model;
	}

	/**
	 * The overloads that take preferredLocations pass these slot coordinates on to GUIItem. The
	 * other overloads pass no slot list.
	 */
	public GUIItemQuest(ElementModel model, String id, List<IntegerPair> preferredLocations, ItemStack item) {
		super(id, preferredLocations, item);
		this.model = model;
	}

	public GUIItemQuest(ElementModel model, String id, List<IntegerPair> preferredLocations, ItemStack item, Consumer<ClickCall> clickPerformer) {
		super(id, preferredLocations, item, clickPerformer);
		this.model = model;
	}

	public GUIItemQuest(ElementModel model, String id, List<IntegerPair> preferredLocations, ItemStack item, Sound clickSound, Map<ClickCall.ClickType, Consumer<ClickCall>> overrideClicks,
			Consumer<ClickCall> clickPerformer) {
		super(id, preferredLocations, item, clickSound, overrideClicks, clickPerformer);
		this.model = model;
	}

	// ----------------------------------------
	// get
	// ----------------------------------------

	public ElementModel getModel() {
		return model;
	}

}
