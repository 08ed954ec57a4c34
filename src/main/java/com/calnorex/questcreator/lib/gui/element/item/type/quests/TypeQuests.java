/*
 * Defines the GUI item type for quests. It adds a required list of quest model references and an
 * optional locations mode to the item's configuration. At runtime it builds an
 * ActiveItemHolderQuests. newActive reads the statuses to show, quest ordering and per-action
 * click-type overrides from the enclosing QC GUI element when there is one, and falls back to all
 * statuses, ordering on and global config values. The static newActiveFrom variants build a
 * throwaway element for one model, so one quest can be shown without a configured GUI entry.
 */
package com.calnorex.questcreator.lib.gui.element.item.type.quests;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.fake.FakeSuperElement;
import com.calnorex.gcore.lib.gui.element.ActiveElementGUI;
import com.calnorex.gcore.lib.gui.element.item.ElementGUIItem;
import com.calnorex.gcore.lib.gui.element.item.type.GUIItemType;
import com.calnorex.gcore.lib.gui.element.item.type.IconNeed;
import com.calnorex.gcore.lib.gui.struct.ClickCall.ClickType;
import com.calnorex.gcore.lib.gui.struct.active.ActiveGUI;
import com.calnorex.gcore.lib.gui.struct.active.ActiveItemHolder;
import com.calnorex.gcore.lib.gui.struct.active.ItemHolder;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.element.basic.ElementLocationsMode;
import com.calnorex.questcreator.lib.gui.element.ElementGUIQC;
import com.calnorex.questcreator.lib.gui.element.item.type.GUIItemTypesQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReferenceList;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.List;

public class TypeQuests extends GUIItemType {

	public TypeQuests(String id) {
		super(id, IconNeed.OPTIONAL, CommonMats.DIAMOND_SWORD);
	}

	@Override
	protected void doFillTypeSpecificElements(ElementGUIItem item) {
		// Superclass elements are added first, then the two quest-specific ones.
		super.doFillTypeSpecificElements(item);
		
		item.add(new ElementModelReferenceList(item, "quests", Need.required(), TextEditorQC.descriptionGuiItemQuestsQuests));
		item.add(new ElementLocationsMode(item, "mode", Need.optional(LocationsMode.SAME_ITEM_ON_ALL_LOCATIONS), TextEditorQC.descriptionGuiItemQuestsMode));
	}

	public ActiveItemHolder newActive(ActiveGUI instance, ItemHolder holder, ElementGUIItem element) {
		// This is empty unless the GUI instance is an ActiveElementGUI whose element is an
		// ElementGUIQC; every setting below then takes its default.
		Optional<ElementGUIQC> qc = Optional.of(instance).ifPresentMapCastOrNull(ActiveElementGUI.class).ifPresentMap(ActiveElementGUI::getElement).ifPresentMapCastOrNull(ElementGUIQC.class);
		// With no QC element, or no parsed value, every quest status is shown.
		List<QuestStatus> showStatus = qc.ifPresentMapOptional(e -> e.getShowStatus().parse(instance.getReplacer())).orElse(CollectionUtils.asList(QuestStatus.values()));
		boolean orderQuests = qc.ifPresentMapOptional(e -> e.getOrderQuests().parse(instance.getReplacer())).orElse(true);
		// Each click type uses the GUI's matching override_click_type_* element when it parses,
		// else the ConfigQC global. For example, with no override_click_type_stop, stopping uses
		// ConfigQC.guiClickTypeStop.
		ClickType clickTypeInfo = qc.ifPresentMapOptional(g -> g.parseElementAs("override_click_type_info", ClickType.class, instance.getReplacer())).orElse(ConfigQC.guiClickTypeInfo);
		ClickType clickTypeStart = qc.ifPresentMapOptional(g -> g.parseElementAs("override_click_type_start", ClickType.class, instance.getReplacer())).orElse(ConfigQC.guiClickTypeStart);
		ClickType clickTypeStartCoop = qc.ifPresentMapOptional(g -> g.parseElementAs("override_click_type_start_coop", ClickType.class, instance.getReplacer())).orElse(ConfigQC.guiClickTypeStartCoop);
		ClickType clickTypeStop = qc.ifPresentMapOptional(g -> g.parseElementAs("override_click_type_stop", ClickType.class, instance.getReplacer())).orElse(ConfigQC.guiClickTypeStop);
		ClickType clickTypeLeave = qc.ifPresentMapOptional(g -> g.parseElementAs("override_click_type_leave", ClickType.class, instance.getReplacer())).orElse(ConfigQC.guiClickTypeLeave);
		// Closing the GUI after starting a quest always comes from config here; only newActiveFrom
		// lets the caller choose it.
		return new ActiveItemHolderQuests(instance, holder, element, showStatus, orderQuests, ConfigQC.guiCloseStartQuest, clickTypeInfo, clickTypeStart, clickTypeStartCoop, clickTypeStop, clickTypeLeave);
	}

	public static ActiveItemHolder newActiveFrom(ActiveGUI instance, ElementModel model, ItemHolder holder) {
		// These defaults match newActive's fallbacks: every status, ordering on, and all click
		// types from config.
		return newActiveFrom(instance, model, holder, CollectionUtils.asList(QuestStatus.values()), true, ConfigQC.guiCloseStartQuest, ConfigQC.guiClickTypeInfo, ConfigQC.guiClickTypeStart, ConfigQC.guiClickTypeStartCoop, ConfigQC.guiClickTypeStop, ConfigQC.guiClickTypeLeave);
	}

	public static ActiveItemHolder newActiveFrom(ActiveGUI instance, ElementModel model, ItemHolder holder, List<QuestStatus> allowStatus, boolean orderQuests, boolean closeGUIAfterStartingQuest,
			ClickType clickTypeInfo, ClickType clickTypeStart, ClickType clickTypeStartCoop, ClickType clickTypeStop, ClickType clickTypeLeave) {
		// The fake parent and element only give the holder an element to read; both are keyed by
		// the holder's id.
		FakeSuperElement fakeSuper = new FakeSuperElement(QuestCreator.inst(), holder.getId());
		ElementGUIItem element = new ElementGUIItem(fakeSuper, holder.getId(), Need.optional(), null);
		// The type is set before "quests" is looked up, since that child element is one this type
		// adds.
		element.changeType(GUIItemTypesQC.QC_QUESTS);
		// The list holds only this model's id, so the holder covers a single quest.
		element.getElementAs("quests", ElementModelReferenceList.class).setValue(CollectionUtils.asList(model.getId()));
		return new ActiveItemHolderQuests(instance, holder, element, allowStatus, orderQuests, closeGUIAfterStartingQuest, clickTypeInfo, clickTypeStart, clickTypeStartCoop, clickTypeStop, clickTypeLeave);
	}

}
