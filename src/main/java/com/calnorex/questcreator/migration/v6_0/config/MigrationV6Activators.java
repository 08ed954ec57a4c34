/*
 * Converts one legacy activator section, read from a YAML source at a given path, into the new
 * activator layout on a target writer. The legacy type string picks a branch: each known type
 * writes its new type name and its own keys. The block, entity, Citizens NPC and NPC branches then
 * share one helper that carries over click, particle and GUI settings. An unknown type is reported
 * through the Migration, writes nothing and is not counted; every other type increments the
 * Migration's counter.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.migration.Migration;
import com.calnorex.gcore.migration.YMLMigrationReading;
import com.calnorex.gcore.migration.YMLMigrationWriting;
import com.calnorex.questcreator.lib.quest.QuestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MigrationV6Activators {

	static void migrateActivator(Migration move, YMLMigrationReading source, String sourcePath, YMLMigrationWriting target) throws IOException {
		// A missing type reads as "NONE", which matches no branch and so ends in the error path.
		String type = source.readString(sourcePath + ".type", "NONE");
		// FIRST_CONNECT is folded into AUTO, and both get a fixed 15 second delay.
		if (type.equals("AUTO") || type.equals("FIRST_CONNECT")) {
			target.write("type", "AUTO");
			target.write("delay", "15 SECOND");
		} else if (type.equals("WORLDGUARD_REGION")) {
			target.write("type", "POSITION");
			target.write("delay", "15 SECOND");
			// The single region becomes position entry "a"; world and region are copied as read,
			// or null when absent.
			target.write("positions.a.type", "WORLDGUARD_REGION_INSIDE");
			target.write("positions.a.world", source.readString(sourcePath + ".world", null));
			target.write("positions.a.region", source.readString(sourcePath + ".region", null));
		} else if (type.equals("BLOCK")) {
			target.write("type", "POSITIONS_INTERACT");
			target.write("positions.a.type", "SINGLE");
			target.write("positions.a.location", source.readString(sourcePath + ".block", null));
			target.write("positions.a.point_tolerance", "COORDS");
			migrateSettingsPhysicalActivator(source, sourcePath, target);
		} else if (type.equals("ENTITY")) {
			target.write("type", "ENTITIES");
			target.write("entity_names", source.readStringList(sourcePath + ".name", null));
			migrateSettingsPhysicalActivator(source, sourcePath, target);
		} else if (type.equals("CITIZENS_NPC")) {
			target.write("type", "CITIZENS_NPCS");
			target.write("npcs", source.readStringList(sourcePath + ".id", null));
			migrateSettingsPhysicalActivator(source, sourcePath, target);
		} else if (type.equals("NPC")) {
			target.write("type", "GCORE_NPCS");
			target.write("npcs", source.readStringList(sourcePath + ".id", null));
			migrateSettingsPhysicalActivator(source, sourcePath, target);
		} else {
			move.error(">> Activator type " + type + " don't exist anymore, skipping");
			// Returning here skips countMod, so skipped activators are not counted.
			return;
		}

		move.countMod();
	}

	private static void migrateSettingsPhysicalActivator(YMLMigrationReading source, String sourcePath, YMLMigrationWriting target) throws IOException {
		// interaction
		target.write("interaction_clicks", source.readStringList(sourcePath + ".interaction_click", CollectionUtils.asList("RIGHT_CLICK", "LEFT_CLICK")));
		target.write("sneak_click_cancel", source.readBoolean(sourcePath + ".sneak_click_cancel", false));
		// particles
		if (source.contains(sourcePath + ".particle_offy")) {
			target.write("particles_location.vertical_offset", source.readDouble(sourcePath + ".particle_offy", 0d));
		}
		// A status named e.g. X is read from particle_x. Values other than NONE (in any case) are
		// written under the status name as is, after passing through
		// MigrationV6Config.ensureSimpleParticleScriptExistence.
		for (QuestStatus status : QuestStatus.values()) {
			String particle = source.readString(sourcePath + ".particle_" + status.name().toLowerCase(), "NONE");
			if (!particle.equalsIgnoreCase("NONE")) {
				target.write("particles." + status.name(), MigrationV6Config.ensureSimpleParticleScriptExistence(particle));
			}
		}
		// gui
		if (!source.contains(sourcePath + ".custom_gui")) {
			// Each status whose gui_show_quest_ flag is true is listed; flags default to true, so
			// a section with none of them lists every status.
			List<QuestStatus> showStatus = new ArrayList<>();
			for (QuestStatus status : QuestStatus.values()) {
				if (source.readBoolean(sourcePath + ".gui_show_quest_" + status.name().toLowerCase(), true)) {
					showStatus.add(status);
				}
			}
			target.write("gui_show_status", showStatus);
			target.write("required_gui_quests", source.readString(sourcePath + ".min_quests_for_gui", "1"));
		} else {
			// A custom GUI is copied alone, without any status list or minimum quest count.
			target.write("custom_gui", source.readString(sourcePath + ".custom_gui", null));
		}
	}

}
