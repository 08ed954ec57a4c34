/*
 * Bundles a quest, a branch, an optional objective object and a progression pair for placeholder
 * parsing. When no object is set, or its name can't be parsed, the getters fall back to the
 * branch's own object from branch.getObject(quest). The DetailedProgressionMode picks verbose or
 * short names. The split variant passes the name through StringUtils.splitLongText with
 * ConfigQC.startSplittingDetailedProgressionName.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.tuple.DoublePair;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Data about an objective for parsing placeholders
 * 
 */
public final class ObjectivePlaceholderData {

	private Quest quest;
	private Branch branch;
	private ElementQuestObject object;
	private DoublePair progression;

	public ObjectivePlaceholderData(Quest quest, Branch branch, ElementQuestObject object, DoublePair progression) {
		this.quest = quest;
		this.branch = branch;
		this.object = object;
		this.progression = progression;
	}

	public @Nonnull Quest getQuest() {
		return quest;
	}

	public @Nonnull Branch getBranch() {
		return branch;
	}

	public @Nullable ElementQuestObject getObject() {
		return object;
	}

	public @Nonnull ElementQuestObject getBranchObject() {
		return branch.getObject(quest);
	}

	public @Nonnull ElementQuestObject getObjectOrBranchObject() {
		return object != null ? object : getBranchObject();
	}

	/**
	 * Name parsing uses the quest argument, not the stored quest field.
	 */
	public @Nullable List<String> getObjectNameSplitted(DetailedProgressionMode mode, Quest quest) {
		String name = getObjectName(mode, quest);
		return name == null ? null : StringUtils.splitLongText(name, ConfigQC.startSplittingDetailedProgressionName);
	}

	public @Nullable String getObjectName(DetailedProgressionMode mode, Quest quest) {
		if (object != null) {
			// orNull turns an absent parse result into null, so the branch object is tried next.
			String name = object.parseName(mode.useVerboseNames(), quest).orNull();
			if (name != null) return name;
		}
		// Still returns null if the branch object's name can't be parsed either.
		return getBranchObject().parseName(mode.useVerboseNames(), quest).orNull();
	}

	public @Nonnull DoublePair getProgression() {
		return progression;
	}

}
