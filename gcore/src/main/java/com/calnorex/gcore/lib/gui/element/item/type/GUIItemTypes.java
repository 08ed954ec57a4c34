package com.calnorex.gcore.lib.gui.element.item.type;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;

/**
 * The types of GUI items, by id. Plug-ins register theirs (e.g. the quest plug-in's QC_QUESTS).
 */
public final class GUIItemTypes extends TypableElementTypes<GUIItemType> {

	/**
	 * ITEM is registered while this single instance is constructed, at class load.
	 */
	private static final GUIItemTypes INSTANCE = new GUIItemTypes();

	public static GUIItemTypes inst() {
		return INSTANCE;
	}

	/** an icon, and the click actions of the item */
	public final GUIItemType ITEM = register(new GUIItemType("ITEM", IconNeed.REQUIRED, CommonMats.PAPER));

	private GUIItemTypes() {
		super(GUIItemType.class);
	}

	@Override
	public GUIItemType defaultValue() {
		// Items with no type key are ITEM.
		return ITEM;
	}

}
