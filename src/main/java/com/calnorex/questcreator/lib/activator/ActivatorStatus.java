/*
 * Pairs each element model with a quest status and keeps a separate list of quests, then answers
 * count and filter queries over the pairs.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.tuple.Pair;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ActivatorStatus {

	private List<Pair<ElementModel, QuestStatus>> models = new ArrayList<>();
	private List<Quest> progressQuests = new ArrayList<>();

	/**
	 * Returns the backing list itself, so changes made by callers alter this object.
	 */
	public List<Pair<ElementModel, QuestStatus>> getModels() {
		return models;
	}

	public List<Quest> getProgressQuests() {
		return progressQuests;
	}

	public int countStatus(QuestStatus status) {
		return (int) models.stream().filter(m -> m.getB().equals(status)).count();
	}

	public List<ElementModel> getModelsWithStatus(QuestStatus status) {
		// Keeps insertion order, and a model added twice under that status appears twice.
		return models.stream().filter(m -> m.getB().equals(status)).map(m -> m.getA()).collect(Collectors.toList());
	}

	public void add(ElementModel model, QuestStatus status) {
		this.models.add(Pair.of(model, status));
	}

}
