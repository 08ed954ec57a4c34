/*
 * Keeps two id-to-class tables that subclasses fill in their constructors through the register
 * methods, and turns them into live registrations only when activate runs. On activation every
 * class is instantiated with its id and added to the global object-type or condition-type
 * registry, and event-based object types also get their event listener registered. Deactivation
 * walks the same ids, looks each one up in the registries, and removes what it finds, including
 * the listeners. Each entry is handled independently, so one bad class is logged and does not
 * block the rest.
 */
package com.calnorex.questcreator.integration;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.integration.IntegrationInstance;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.reflection.Reflection;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.ConditionTypes;
import com.calnorex.questcreator.lib.object.type.QuestObjectType;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypes;

import java.util.HashMap;
import java.util.Map;

public class IntegrationInstanceQC extends IntegrationInstance {

	/**
	 * Keyed by type id; registering the same id twice keeps only the last class, and HashMap gives
	 * no fixed registration order.
	 */
	private Map<String, Class<? extends QuestObjectType>> objects = new HashMap<>(0);
	private Map<String, Class<? extends ConditionType>> conditions = new HashMap<>(0);

	public IntegrationInstanceQC(Integration integration) {
		super(integration);
	}

	/**
	 * Only records the class; nothing is instantiated or registered until activate.
	 */
	public void registerObjectType(String id, Class<? extends QuestObjectType> typeClass) {
		objects.put(id, typeClass);
	}

	public <T extends ConditionType> void registerConditionType(String id, Class<T> typeClass) {
		conditions.put(id, typeClass);
	}

	@Override
	public boolean activate() {
		objects.forEach((id, typeClass) -> {
			try {
				// The id is handed to the type's constructor, which matches the (String id)
				// constructors of the object type classes.
				QuestObjectType type = Reflection.newInstance(typeClass, id).get();
				QuestObjectTypes.inst().register(type);
				QuestObjectTypeEvent typeEvent = ObjectUtils.castOrNull(type, QuestObjectTypeEvent.class);
				// Only types that are event goals and actually carry an event get a listener.
				if (typeEvent != null && typeEvent.getEvent() != null) {
					typeEvent.getEvent().registerListener();
				}
			} catch (Throwable exception) {
				// Throwable is caught so a failing constructor or registration is logged and the
				// loop moves on to the next id.
				QuestCreator.inst().getMainLogger().error("Couldn't register integration object " + id + " (" + typeClass.getSimpleName() + ")", exception);
			}
		});
		conditions.forEach((id, typeClass) -> {
			try {
				ConditionTypes.inst().register(Reflection.newInstance(typeClass, id).get());
			} catch (Throwable exception) {
				QuestCreator.inst().getMainLogger().error("Couldn't register integration condition " + id + " (" + typeClass.getSimpleName() + ")", exception);
			}
		});
		// Returns true even when every entry failed to register.
		return true;
	}

	@Override
	public void deactivate() {
		objects.keySet().forEach(id -> {
			// Looks the type up by id instead of keeping the instance, so an id whose registration
			// failed yields null and is skipped.
			QuestObjectType type = QuestObjectTypes.inst().safeValueOf(id);
			if (type != null) {
				QuestObjectTypes.inst().unregister(type);
				QuestObjectTypeEvent typeEvent = ObjectUtils.castOrNull(type, QuestObjectTypeEvent.class);
				if (typeEvent != null && typeEvent.getEvent() != null) {
					typeEvent.getEvent().unregisterListener();
				}
			}
		});
		conditions.keySet().forEach(id -> {
			ConditionType type = ConditionTypes.inst().safeValueOf(id);
			if (type != null) {
				ConditionTypes.inst().unregister(type);
			}
		});
	}

}
