package com.calnorex.gcore.lib.legacy_npc;

import com.calnorex.gcore.GCore;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.FileSuperElement;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementDirectEnumList;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementLocation;
import com.calnorex.gcore.lib.element.type.basic.ElementString;
import com.calnorex.gcore.lib.element.type.container.ElementItem;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a packet NPC, in its own file of the core plug-in (npcs/&lt;id&gt;.yml, the id a number):
 * <pre>
 * shown: true                  # shown to players unless hidden for them
 * name: "Guide"
 * skin_data: "..."             # the textures value and signature of the skin (none: the default skin)
 * skin_signature: "..."
 * location: "world,10.5,64,3.5,90,0"
 * target_distance: 8           # players closer than that are looked at (0: never)
 * status: [SNEAKING]           # see NPCStatus
 * held_item: {type: IRON_SWORD}  # also held_item_off, boots, leggings, chestplate, helmet
 * </pre>
 * What one player sees may differ from it (UserNPC).
 */
public class ElementNPC extends ContainerElement implements FileSuperElement {

	private final ElementBoolean shown = addBoolean("shown", Need.optional(true), null);
	private final ElementString name = addString("name", Need.optional("NPC"), null);
	private final ElementString skinData = addString("skin_data", Need.optional(), null);
	private final ElementString skinSignature = addString("skin_signature", Need.optional(), null);
	/**
	 * Required: an NPC whose location doesn't parse is never built.
	 */
	private final ElementLocation location = addLocation("location", Need.required(), null);
	private final ElementDouble targetDistance = addDouble("target_distance", Need.optional(0d), 0d, null);
	private final ElementDirectEnumList<NPCStatus> status = add(new ElementDirectEnumList<>(NPCStatus.class, this, "status", Need.optional(new ArrayList<NPCStatus>()), null));
	/**
	 * This order (held, off-hand, boots, leggings, chestplate, helmet) is the one NPC.SLOTS and
	 * NPCManager.build index by, so a new item must be added in the same place there.
	 */
	private final List<ElementItem> items = CollectionUtils.asList(
			addItem("held_item", Need.optional(), ElementItemMode.BUILDABLE, null),
			addItem("held_item_off", Need.optional(), ElementItemMode.BUILDABLE, null),
			addItem("boots", Need.optional(), ElementItemMode.BUILDABLE, null),
			addItem("leggings", Need.optional(), ElementItemMode.BUILDABLE, null),
			addItem("chestplate", Need.optional(), ElementItemMode.BUILDABLE, null),
			addItem("helmet", Need.optional(), ElementItemMode.BUILDABLE, null));
	private final SuperElementFile superElementFile;

	public ElementNPC(File file, String id) {
		// The id given here is the file name, read back by getNpcId.
		super(null, id, Need.optional(), null);
		this.superElementFile = new SuperElementFile(file);
	}

	// ----- get
	/** @return the NPC id (the file name), or -1 if it isn't a number */
	public int getNpcId() {
		try {
			// Trimmed, so " 12 " gives 12; a name like "guide" gives -1, and NPCManager never
			// spawns such an NPC.
			return Integer.parseInt(getId().trim());
		} catch (NumberFormatException exception) {
			return -1;
		}
	}

	public ElementBoolean getShown() {
		return shown;
	}

	public ElementString getName() {
		return name;
	}

	public ElementString getSkinData() {
		return skinData;
	}

	public ElementString getSkinSignature() {
		return skinSignature;
	}

	public ElementLocation getLocation() {
		return location;
	}

	public ElementDouble getTargetDistance() {
		return targetDistance;
	}

	public ElementDirectEnumList<NPCStatus> getStatus() {
		return status;
	}

	/** @return the equipment: held item, off-hand item, boots, leggings, chestplate, helmet */
	public List<ElementItem> getItems() {
		return items;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.PLAYER_HEAD;
	}

	// ----- super element
	@Override
	public GPlugin<?, ?> getPlugin() {
		// NPC files always belong to the core plug-in, whichever plug-in reads them.
		return GCore.inst();
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
