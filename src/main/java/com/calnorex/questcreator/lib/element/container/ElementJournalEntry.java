/*
 * Holds a journal entry for a quest: a required title, an optional detail text and the quest end
 * types it applies to, which default to success only. The editor shows a book icon and uses the
 * title alone as the current value.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.List;

public class ElementJournalEntry extends ContainerElement {

	private ElementString entryTitle;
	private ElementString entryDetail;
	private ElementQuestEndTypeList endTypes;

	public ElementJournalEntry(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// The title is the only required child, and editorCurrentValue depends on it.
		entryTitle = addString("entry_title", Need.required(), TextEditorQC.descriptionQuestObjectJournalEntryTitle);
		entryDetail = addString("entry_detail", Need.optional(), TextEditorQC.descriptionQuestObjectJournalEntryDetail);
		// When unset, the end type list falls back to a single-item list holding SUCCESS.
		endTypes = add(new ElementQuestEndTypeList(this, "end_types", Need.optional(CollectionUtils.asList(QuestEndType.SUCCESS)), TextEditorQC.descriptionQuestObjectJournalEntryEndTypes));
	}

	public ElementString getEntryTitle() {
		return entryTitle;
	}

	public ElementString getEntryDetail() {
		return entryDetail;
	}

	public ElementQuestEndTypeList getEndTypes() {
		return endTypes;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.BOOK;
	}

	@Override
	public List<String> editorCurrentValue() {
		// Returns null instead of an empty list when no title parses, so an entry with no title
		// shows no current value.
		return entryTitle.parseGeneric().ifPresentMap(entryTitle -> CollectionUtils.asList(entryTitle)).orNull();
	}

}
