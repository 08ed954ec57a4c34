/*
 * Keeps a player's finished quests, newest first, and answers filtered queries about them.
 * QuestHistory holds QuestHistoryElement records in an RWArrayList, and addElement puts each new
 * record at index 0, so the first match of a filter is the most recent one. Lookups filter by
 * model id, end type and age through getElements, and the count, has and latest helpers are built
 * on it. Each change marks the owning UserQC for saving and empties the query map. write turns
 * each record into one '@'-separated text line.
 */
package com.calnorex.questcreator.data.user;

import com.calnorex.gcore.lib.concurrency.RWArrayList;
import com.calnorex.gcore.lib.serialization.data.DataIO;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.wrapper.WrapperInteger;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.QuestPathObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class QuestHistory {

	/**
	 * Ordered newest first, because addElement always inserts at index 0.
	 */
	private final RWArrayList<QuestHistoryElement> elements;

	// ----------------------------------------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------------------------------------

	public QuestHistory() {
		// Starts with room for 5 records and grows as needed.
		this(new RWArrayList<>(5));
	}

	public QuestHistory(RWArrayList<QuestHistoryElement> elements) {
		this.elements = elements;
	}

	// ----------------------------------------------------------------------------------------------------
	// caches
	// ----------------------------------------------------------------------------------------------------

	private transient Map<Integer, List<QuestHistoryElement>> cacheGetElements = new HashMap<>();

	/**
	 * Called after every change to the list, so a stored query result can never outlive the
	 * records it was built from.
	 */
	private void clearQueriesCaches() {
		cacheGetElements.clear();
	}

	// ----------------------------------------------------------------------------------------------------
	// things
	// ----------------------------------------------------------------------------------------------------

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public void iterateElements(Consumer<QuestHistoryElement> consumer) {
		elements.forEach(consumer);
	}

	public List<ElementModel> getModels() {
		// Each distinct model id is resolved once against the configured models; ids whose model
		// is no longer configured are dropped, so the result can be shorter than the number of
		// ids.
		return elements.streamResult(s -> s.map(elem -> elem.getModelId()).distinct().map(modelId -> ConfigQC.models.getElement(modelId).orNull()).filter(elem -> elem != null).collect(Collectors.toList()));
	}

	public List<QuestHistoryElement> getElements(String modelId, Collection<QuestEndType> endTypes, long underMillis) {
		// The key combines all three filter values, so different filter combinations are looked up
		// separately.
		int hash = Objects.hash(modelId, endTypes, underMillis);
		List<QuestHistoryElement> cache = cacheGetElements.get(hash);
		if (cache == null) {
			cache = elements.streamResult(s -> s.filter(element -> {
				// A null model id, a null or empty end-type collection, or an underMillis of 0 or
				// less each disables its own filter. For example, underMillis 86400000 keeps only
				// records whose end time lies within the last 24 hours of the current clock. Model
				// ids are compared case-insensitively.
				return (modelId == null || element.getModelId().equalsIgnoreCase(modelId))
						&& (endTypes == null || endTypes.isEmpty() || endTypes.contains(element.getEndType()))
						&& (underMillis <= 0 || System.currentTimeMillis() - element.getEnded() <= underMillis);
			}).collect(Collectors.toList()));
		}
		return cache;
	}

	public int countElements(String modelId, Collection<QuestEndType> endTypes) {
		// -1 turns the age filter off.
		return countElements(modelId, endTypes, -1L);
	}

	public int countElements(String modelId, Collection<QuestEndType> endTypes, long underMillis) {
		return getElements(modelId, endTypes, underMillis).size();
	}

	public boolean hasElement(String modelId, Collection<QuestEndType> endTypes) {
		return hasElement(modelId, endTypes, -1L);
	}

	public boolean hasElement(String modelId, Collection<QuestEndType> endTypes, long underMillis) {
		return !getElements(modelId, endTypes, underMillis).isEmpty();
	}

	public QuestHistoryElement getLatestElement(String modelId, Collection<QuestEndType> endTypes) {
		return getLatestElement(modelId, endTypes, -1L);
	}

	public QuestHistoryElement getLatestElement(String modelId, Collection<QuestEndType> endTypes, long underMillis) {
		List<QuestHistoryElement> elements = getElements(modelId, endTypes, underMillis);
		// Index 0 holds the newest match because records are inserted at the front, so this
		// returns the most recent one, or null when nothing matches.
		return elements.isEmpty() ? null : elements.get(0);
	}

	// ----------------------------------------------------------------------------------------------------
	// actions
	// ----------------------------------------------------------------------------------------------------

	public void addElement(UserQC user, QuestHistoryElement element) {
		// Inserting at the front keeps the list ordered newest first.
		this.elements.add(0, element);
		user.setToSave();
		clearQueriesCaches();
	}

	public int removeElements(UserQC user, String modelId) {
		// No end-type filter, no age limit, and Integer.MAX_VALUE as the limit, so every record of
		// the model is removed.
		return removeElements(user, modelId, null, -1L, Integer.MAX_VALUE);
	}

	public int removeElements(UserQC user, String modelId, Collection<QuestEndType> endTypes, long underMillis, int amount) {
		// remaining counts down from amount and caps how many matching records are removed;
		// removedCount is the value returned.
		WrapperInteger removedCount = WrapperInteger.of(0), remaining = WrapperInteger.of(amount);
		this.elements.iterate((element, it) -> {
			// Same match rules as getElements, so a record removed here is one that the same
			// filters would have returned.
			if ((modelId == null || element.getModelId().equalsIgnoreCase(modelId))
					&& (endTypes == null || endTypes.isEmpty() || endTypes.contains(element.getEndType()))
					&& (underMillis <= 0 || System.currentTimeMillis() - element.getEnded() <= underMillis)) {
				it.remove();
				removedCount.alter(1);
				// Checked only after a removal, so iteration continues until the limit is used up,
				// for example stopping after the second match when amount is 2.
				if (remaining.alter(-1) <= 0) {
					it.stop();
				}
			}
		});
		// The user is saved only when something was actually removed.
		if (removedCount.get() != 0) {
			user.setToSave();
		}
		clearQueriesCaches();
		return removedCount.get();
	}

	public void clear(UserQC user) {
		if (!this.elements.isEmpty()) {
			this.elements.clear();
			user.setToSave();
			clearQueriesCaches();
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// io
	// ----------------------------------------------------------------------------------------------------

	public void write(DataIO writer) {
		writer.writeSerializedList("elements", this.elements.streamResult(s -> s.map(element -> {
			// A record with no path writes the literal "null"; otherwise its path objects are
			// joined by '-'.
			String serializedPath = element.getFollowedPath().isEmpty() ? "null" : "";
			for (int i = 0; i < element.getFollowedPath().size(); ++i) {
				QuestPathObject pathObject = element.getFollowedPath().get(i);
				serializedPath += pathObject.toString();
				if (i + 1 < element.getFollowedPath().size()) {
					serializedPath += "-";
				}
			}
			// The fields are joined by '@' in a fixed order that a reader must follow. The player
			// list is written as "null" when it holds one player or none, and as a comma list
			// otherwise.
			return element.getModelId()
					+ "@" + (element.getPlayers().size() <= 1 ? "null" : StringUtils.toTextString(",", element.getPlayers()))
					+ "@" + element.getStarted()
					+ "@" + element.getEnded()
					+ "@" + element.getPauseTime()
					+ "@" + element.getStartCause()
					+ "@" + element.getStopCause()
					+ "@" + element.getEndType()
					+ "@" + serializedPath;
		}).collect(Collectors.toList())));
	}

}
