/*
 * Describes a quest GUI's configuration as a tree of child settings registered through
 * ElementGUI's add helpers. It holds which quest statuses to show, whether to order quests,
 * optional click-type overrides for info, start, co-op start, stop and leave, and a list of
 * content items. Getters expose the settings, and build wraps this configuration with a
 * placeholder replacer into an ActiveElementGUI.
 */
package com.calnorex.questcreator.lib.gui.element;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementClickType;
import com.calnorex.gcore.lib.gui.element.ActiveElementGUI;
import com.calnorex.gcore.lib.gui.element.ElementGUI;
import com.calnorex.gcore.lib.gui.element.item.element.ElementGUIItem;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.gui.element.item.ElementGUIItemListQC;
import com.calnorex.questcreator.lib.quest.QuestStatus;
import com.calnorex.questcreator.lib.quest.element.ElementQuestStatusList;

import java.io.File;
import java.util.List;

public class ElementGUIQC extends ElementGUI {

	// base
	private ElementQuestStatusList showStatus = add(new ElementQuestStatusList(this, "show_status", Need.optional(CollectionUtils.asList(QuestStatus.values())), TextEditorQC.descriptionGuiShowStatus));
	/**
	 * Optional, with true as its given value.
	 */
	private ElementBoolean orderQuests = addBoolean("order_quests", Need.optional(true), TextEditorQC.descriptionGuiOrderQuests);
	/**
	 * These overrides are optional with no given value.
	 */
	private ElementClickType overrideClickTypeInfo = addClickType("override_click_type_info", Need.optional(), TextEditorQC.descriptionGuiOverrideClickTypeInfo);
	private ElementClickType overrideClickTypeStart = addClickType("override_click_type_start", Need.optional(), TextEditorQC.descriptionGuiOverrideClickTypeStart);
	private ElementClickType overrideClickTypeStartCoop = addClickType("override_click_type_start_coop", Need.optional(), TextEditorQC.descriptionGuiOverrideClickTypeStartCoop);
	private ElementClickType overrideClickTypeStop = addClickType("override_click_type_stop", Need.optional(), TextEditorQC.descriptionGuiOverrideClickTypeStop);
	private ElementClickType overrideClickTypeLeave = addClickType("override_click_type_leave", Need.optional(), TextEditorQC.descriptionGuiOverrideClickTypeLeave);
	/**
	 * Field initializers run after super returns but before the constructor body. The settings
	 * above are therefore registered first, and contents is added last in the constructor.
	 */
	private ElementGUIItemListQC contents = null;

	public ElementGUIQC(File file, String id) {
		super(file, id, false);
		contents = add(new ElementGUIItemListQC(this, "contents", Need.optional(), TextEditorGeneric.descriptionGuiContents));
	}


	// -------------------------------------------------
	// Getters
	// -------------------------------------------------

	public ElementQuestStatusList getShowStatus() {
		return showStatus;
	}
	
	public ElementBoolean getOrderQuests() {
		return orderQuests;
	}
	
	public ElementClickType getOverrideClickTypeInfo() {
		return overrideClickTypeInfo;
	}
	
	public ElementClickType getOverrideClickTypeStart() {
		return overrideClickTypeStart;
	}
	
	public ElementClickType getOverrideClickTypeStartCoop() {
		return overrideClickTypeStartCoop;
	}
	
	public ElementClickType getOverrideClickTypeStop() {
		return overrideClickTypeStop;
	}
	
	public ElementClickType getOverrideClickTypeLeave() {
		return overrideClickTypeLeave;
	}
	
	@Override
	public List<ElementGUIItem> getContents() {
		// Returns the parsed item values of the contents list, not the list setting itself.
		return contents.getActualValues();
	}
	
	public Optional<ElementGUIItem> getContent(String id) {
		// Returns the library's Optional type, not java.util.Optional.
		return contents.getActualValue(id);
	}

	// -------------------------------------------------
	// Class-specific
	// -------------------------------------------------
	
	public GPlugin getPlugin() {
		// Fixed to the QuestCreator instance, whichever file this element was loaded from.
		return QuestCreator.inst();
	}

	@Override
	public ActiveElementGUI build(Replacer replacer) {
		// Each call returns a new ActiveElementGUI bound to the given replacer.
		return new ActiveElementGUI(this, replacer);
	}

}
