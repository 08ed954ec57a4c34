/*
 * Reads delegation settings from a quest object template: the delegate objects, whether they are
 * ordered, and how many are required. Each one-argument default forwards to its replacer-taking
 * form with Replacer.GENERIC, so implementers write only the three two-argument methods.
 */
package com.calnorex.questcreator.lib.object.type;

import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;

import java.util.List;

/**
 * A quest object type that handles an object delegation.
 */
public interface QuestObjectTypeDelegate {

	/**
	 * Convenience form for callers with no specific replacer.
	 */
	default List<ElementQuestObject> parseDelegates(ElementQuestObject objectTemplate) {
		return parseDelegates(objectTemplate, Replacer.GENERIC);
	}

	List<ElementQuestObject> parseDelegates(ElementQuestObject objectTemplate, Replacer replacer);
	
	default Optional<Boolean> parseOrderedDelegates(ElementQuestObject objectTemplate) {
		return parseOrderedDelegates(objectTemplate, Replacer.GENERIC);
	}

	Optional<Boolean> parseOrderedDelegates(ElementQuestObject objectTemplate, Replacer replacer);
	
	/**
	 * The count comes back wrapped in an Optional.
	 */
	default Optional<Integer> parseRequiredDelegates(ElementQuestObject objectTemplate) {
		return parseRequiredDelegates(objectTemplate, Replacer.GENERIC);
	}

	Optional<Integer> parseRequiredDelegates(ElementQuestObject objectTemplate, Replacer replacer);
	
}
