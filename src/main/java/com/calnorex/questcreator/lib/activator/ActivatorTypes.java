/*
 * Holds the registry of activator types, where each public field builds one pre-made type under
 * its id and registers it as the instance is created. Other code reaches the shared instance
 * through inst(), which asks the QuestCreator plugin for it, and NONE is the fallback that
 * defaultValue returns.
 */
package com.calnorex.questcreator.lib.activator;

import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypeAuto;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypeEntities;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypeNone;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypePosition;
import com.calnorex.questcreator.lib.activator.type.ActivatorTypePositionsInteract;

public final class ActivatorTypes extends TypableElementTypes<ActivatorType> {

	// singleton
	public ActivatorTypes() {
		// Java runs the field initializers below only after this call returns, so the five
		// registrations happen once the base class knows ActivatorType as its element class.
		super(ActivatorType.class);
	}

	// pre-made types
	public final ActivatorTypeAuto AUTO = register(new ActivatorTypeAuto("AUTO"));
	public final ActivatorTypeNone NONE = register(new ActivatorTypeNone("NONE"));
	public final ActivatorTypePosition POSITION = register(new ActivatorTypePosition("POSITION"));
	public final ActivatorTypePositionsInteract POSITIONS_INTERACT = register(new ActivatorTypePositionsInteract("POSITIONS_INTERACT"));
	public final ActivatorTypeEntities ENTITIES = register(new ActivatorTypeEntities("ENTITIES"));

	// inst
	public static ActivatorTypes inst() {
		return QuestCreator.inst().getActivatorTypes();
	}

	// utils
	@Override
	public ActivatorType defaultValue() {
		return NONE;
	}

}
