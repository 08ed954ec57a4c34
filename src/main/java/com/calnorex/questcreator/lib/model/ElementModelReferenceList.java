/*
 * Turns each config entry into one or more quest models, picked by prefix: "group:" takes the
 * group's quests, "pool:" takes the pool's quests and the quests of its groups, and anything else
 * is looked up as a model id. doParseList runs every entry through doParseString and joins the
 * results, so one entry can expand to many models. In the editor, a right click opens a selector
 * of every loaded model. The pick is written into the clicked line, or appended when the line is
 * past the end, and the owning super element is then told of the change.
 */
package com.calnorex.questcreator.lib.model;

import com.calnorex.gcore.TextEditorGeneric;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.editor.EnumSelectorGUI;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementValueList;
import com.calnorex.gcore.lib.gui.struct.ClickCall;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.serialization.SerializerQC;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ElementModelReferenceList extends ElementValueList<ElementModel> {

	public ElementModelReferenceList(Element parent, String id, Need need, Text editorDescription) {
		super(SerializerQC.MODEL, parent, id, need, editorDescription);
	}

	@Override
	protected List<ElementModel> doParseString(String raw) throws ParsingError {
		// If this is still null after the lookups, the entry did not resolve and a ParsingError is
		// thrown.
		List<ElementModel> value = null;
		// group
		if (raw.toLowerCase().startsWith("group:")) {
			ElementGroup group = ConfigQC.groups.getElement(raw.substring("group:".length())).orNull();
			if (group != null) {
				// A group that exists but whose quests do not parse gives an empty list, not an
				// error.
				value = group.getQuests().parseGeneric().orEmptyList();
			}
		}
		// pool
		if (raw.toLowerCase().startsWith("pool:")) {
			// Because the model lookup below is the else of this test, a "group:" entry is also
			// looked up whole as a model id, and it only replaces the group result if such a model
			// exists.
			ElementPool pool = ConfigQC.pools.getElement(raw.substring("pool:".length())).orNull();
			if (pool != null) {
				List<ElementModel> v = new ArrayList<>();
				// Pool quests with no matching loaded model are skipped silently, as are pool
				// groups with no matching group. Quests are added before group quests, and
				// duplicates are kept.
				pool.getQuests().values().stream().forEach(quest -> ConfigQC.models.getElement(quest.getId()).ifPresentDo(model -> v.add(model)));
				pool.getQuestGroups().values().stream().forEach(g -> { ElementGroup group = ConfigQC.groups.getElement(g.getId()).orNull(); if (group != null) v.addAll(group.getQuests().parseGeneric().orEmptyList()); });
				value = v;
			}
		}
		// model
		else {
			ElementModel model = ConfigQC.models.getElement(raw).orNull();
			if (model != null) {
				value = CollectionUtils.asList(model);
			}
		}
		// check
		if (value == null) {
			throw new ParsingError(this, "invalid value '" + raw + "'");
		}
		return CollectionUtils.asList(value);
	}

	@Override
	protected List<ElementModel> doParseList(List<String> raw) throws ParsingError {
		List<ElementModel> value = new ArrayList<>();
		// Entries are parsed in order, and the first entry that fails throws, which stops the
		// whole list.
		for (String r : raw) {
			value.addAll(doParseString(r));
		}
		return value;
	}

	// ----------------------------------------------------------------------------------------------------
	// editor
	// ----------------------------------------------------------------------------------------------------

	@Override
	public Mat editorIconType() {
		return CommonMats.DIAMOND_PICKAXE;
	}

	@Override
	protected List<String> editorLineIconLore(int lineIndex) {
		List<String> lore = super.editorLineIconLore(lineIndex);
		lore.addAll(TextEditorGeneric.controlSelect.parseLines());
		return lore;
	}

	@Override
	public void onEditorOtherClickEdit(int lineIndex, ClickCall call) {
		if (call.getType().equals(ClickCall.ClickType.RIGHT)) {
			LinkedHashMap<ElementModel, Mat> values = new LinkedHashMap<>();
			ConfigQC.models.values().forEach(model -> values.put(model, model.editorIconType()));
			EnumSelectorGUI.openSelector(call.getClicker(), false, getSerializer(), () -> values, value -> {
				List<String> newValue = getRawValueCopy();
				// With no raw list set yet, the pick becomes a one-line list whatever lineIndex
				// was.
				if (newValue == null) {
					setValue(CollectionUtils.asList(getSerializer().serialize(value)));
				} else {
					// An index at or past the end appends, for example index 3 on a two-line list
					// adds a third line.
					if (lineIndex >= getRawValue().size()) {
						newValue.add(getSerializer().serialize(value));
					} else {
						newValue.set(lineIndex, getSerializer().serialize(value));
					}
					setValue(newValue);
				}
				call.reopenGUI();
				// Tells the root element of the change. For a model this saves and re-reads its
				// load errors through AbstractElementModel.onEditorChange.
				this.getSuperElement().onEditorChange(this);
			}, () -> call.reopenGUI());
		} else {
			super.onEditorOtherClickEdit(lineIndex, call);
		}
	}

}
