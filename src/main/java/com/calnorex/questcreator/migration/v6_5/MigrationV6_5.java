/*
 * Upgrades GUI data in two passes. First it renames item types in the files under guis using
 * TYPES. Then, for each GUIS entry with no file yet, it moves that GUI's section out of config.yml
 * into its own file through MigrationV8_5.migrateGUIToOwnFile. A callback copies extra settings
 * for two of these GUIs.
 */
package com.calnorex.questcreator.migration.v6_5;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.gcore.migration.v8_5.MigrationV8_5;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MigrationV6_5 extends MigrationNextMinor {

	public MigrationV6_5() {
		super(QuestCreator.inst(), "data_v6", 6, 5);
	}

	/**
	 * Maps each old content type to its new name. Unlisted types, including ones that already
	 * carry the QC_ prefix, give null and stay unchanged, so a repeat pass renames nothing.
	 */
	private final Map<String, String> TYPES = CollectionUtils.asMap(
			"GUI", "QC_GUI",
			"GUI_POINTS_RANKING", "QC_GUI_POINTS_RANKING",
			"GUI_ACTIVE_QUESTS", "QC_GUI_ACTIVE_QUESTS",
			"POINTS_RANKING_SELF", "QC_POINTS_RANKING",
			"TOGGLE_SETTING", "QC_TOGGLE_SETTING",
			"QUESTS", "QC_QUESTS",
			"QUEST_QUEUE", "QC_QUEST_QUEUE");

	/**
	 * For each GUI id, SRC_PATH names the config.yml section to move and DEFAULT_NAME gives the
	 * fallback title. Every other pair maps an old item key to a new content id, e.g. item_disband
	 * to disband.
	 */
	private Map<String, Map<String, String>> GUIS = CollectionUtils.asMap("SYSTEM_coop_leader", CollectionUtils.asMap("SRC_PATH", "coop_gui_leader", "DEFAULT_NAME", "&dCoop : {quest}", "item_disband", "disband", "item_invite", "invite", "item_start", "start"),
			"SYSTEM_coop_coop", CollectionUtils.asMap("SRC_PATH", "coop_gui_coop", "DEFAULT_NAME", "&dCoop : {quest}", "item_leave", "leave"),
			"SYSTEM_select_model", CollectionUtils.asMap("SRC_PATH", "model_select_gui", "DEFAULT_NAME", "&dSelect a quest"),
			"SYSTEM_select_pool", CollectionUtils.asMap("SRC_PATH", "pool_select_gui", "DEFAULT_NAME", "&dSelect a pool"),
			"SYSTEM_activator_start_confirm", CollectionUtils.asMap("SRC_PATH", "activator_start_confirm_gui", "DEFAULT_NAME", "&dStart a quest", "item_yes", "confirm", "item_no", "cancel"),
			"SYSTEM_diverge", CollectionUtils.asMap("SRC_PATH", "diverge_gui", "DEFAULT_NAME", "&dMake a choice")
	);

	@Override
	protected void doMigrate() throws Throwable {
		// --------------------------------------------------------------------------------
		// rename GUI item types
		// --------------------------------------------------------------------------------

		attemptDirectYMLFilesOperation("renaming gui item types", "gui", BackupBehavior.RESTORE, new File(getPluginFolder() + "/guis"), config -> {
			for (String contentId : config.readKeysForSection("contents")) {
				String path = "contents." + contentId;
				// A missing type reads as '/', which is not in TYPES, so that content is skipped;
				// e.g. 'GUI' becomes 'QC_GUI'.
				String type = config.readString(path + ".type", "/");
				String newType = TYPES.get(type);
				if (newType != null) {
					config.write(path + ".type", newType);
					countMod();
					log("> Renamed setting " + path + ".type from " + type + " to " + newType);
				}
			}
		});

		// --------------------------------------------------------------------------------
		// generate missing guis
		// --------------------------------------------------------------------------------

		YMLConfiguration config = getPlugin().loadConfigurationFile("config.yml");
		for (String guiId : GUIS.keySet()) {
			// An existing file is never regenerated, so a GUI that already has its own file keeps
			// its edits.
			if (getPlugin().getDataFile("guis/" + guiId + ".yml").exists()) {
				continue;
			}

			Map<String, String> data = GUIS.get(guiId);
			// Removing the two control keys leaves only item pairs in data; e.g. SYSTEM_coop_coop
			// passes just item_leave to leave.
			String srcPath = data.remove("SRC_PATH");
			String defaultName = data.remove("DEFAULT_NAME");

			MigrationV8_5.migrateGUIToOwnFile(this, config, srcPath, "guis/" + guiId + ".yml", data, defaultName, (src, target) -> {
				if (guiId.equals("SYSTEM_activator_start_confirm")) {
					// A missing lore defaults to an empty list, so the button then gets just
					// ["{controls}"]. The result is written under contents.confirm, the id that
					// item_yes maps to.
					List<String> lore = src.readStringList("activator_start_confirm_gui.item_yes.lore", new ArrayList<>());
					lore.add("{controls}");
					target.write("contents.confirm.lore", lore);
				} else if (guiId.equals("SYSTEM_coop_coop")) {
					// The leader and coop player item settings are copied to the top level of the
					// new file, each with a default when config.yml lacks it.
					target.write("item_player_leader_name", src.readString("coop_gui_coop.item_player_leader_name", "&d{player} (leader)"));
					target.write("item_player_leader_lore", src.readStringList("coop_gui_coop.item_player_leader_lore", new ArrayList<>()));
					target.write("item_player_coop_name", src.readString("coop_gui_coop.item_player_coop_name", "&d{player}"));
					target.write("item_player_coop_lore", src.readStringList("coop_gui_coop.item_player_coop_lore", new ArrayList<>()));
				}
			});
		}
	}

}
