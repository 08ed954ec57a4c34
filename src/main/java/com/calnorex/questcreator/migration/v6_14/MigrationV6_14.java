/*
 * Creates the SYSTEM_active_quests and SYSTEM_ranking GUI files, each only when it does not exist
 * yet, filling their names and item texts from the old language entries. The language source is
 * chosen once before the loop: first the questcreator.yml for ConfigGCore.langId under texts, then
 * the default texts file, else null. The four static maps are keyed by GUI id and give the GUI
 * type, the old language key for its name, and the fallback name.
 */
package com.calnorex.questcreator.migration.v6_14;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.migration.BackupBehavior;
import com.calnorex.gcore.lib.migration.MigrationNextMinor;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class MigrationV6_14 extends MigrationNextMinor {

	public MigrationV6_14() {
		super(QuestCreator.inst(), "data_v6", 6, 14);
	}

	private static final List<String> GUIS = CollectionUtils.asList("SYSTEM_active_quests", "SYSTEM_ranking");
	private static final Map<String, String> GUI_TYPES = CollectionUtils.asMap("SYSTEM_active_quests", "CHEST_3_ROW", "SYSTEM_ranking", "CHEST_6_ROW");
	private static final Map<String, String> GUI_NAMES_PATHS = CollectionUtils.asMap("SYSTEM_active_quests", "guiActiveQuestsName", "SYSTEM_ranking", "guiRankingName");
	private static final Map<String, List<String>> GUI_NAMES_DEFAULT = CollectionUtils.asMap("SYSTEM_active_quests", CollectionUtils.asList("§dActive quests"), "SYSTEM_ranking", CollectionUtils.asList("§dQuests ranking"));

	@Override
	protected void doMigrate() throws Throwable {
		File defaultFile = new File(getPlugin().getDefaultTextsFolder() + "/questcreator.yml");
		File langFile = new File(getPlugin().getDataFolder() + "/texts/" + ConfigGCore.langId + "/questcreator.yml");
		// When neither file exists, the Optional is built from null, and each value written below
		// then comes from its orElse default.
		Optional<YMLConfiguration> langConfig = Optional.of(langFile.exists() ? new YMLConfiguration(getPlugin(), langFile) : defaultFile.exists() ? new YMLConfiguration(getPlugin(), defaultFile) : null);

		for (String guiId : GUIS) {
			String targetFile = "guis/" + guiId + ".yml";
			// Existing files are skipped, so a rerun does not overwrite a GUI that is already
			// there.
			if (!getPlugin().getDataFile(targetFile).exists()) {
				attemptOperation("convert GUI to file " + targetFile, BackupBehavior.RESTORE, () -> {
					YMLConfiguration gui = getPlugin().loadConfigurationFile(targetFile);
					gui.write("type", GUI_TYPES.get(guiId));
					gui.write("name", langConfig.ifPresentMap(lang -> lang.readStringList(GUI_NAMES_PATHS.get(guiId), null)).orElse(GUI_NAMES_DEFAULT.get(guiId)));
					// Only the ranking GUI gets the ranked and unranked item name and lore, taken
					// from the old texts or from the defaults with their placeholders.
					if (guiId.equals("SYSTEM_ranking")) {
						gui.write("item_ranked_name", langConfig.ifPresentMap(lang -> lang.readString("guiRankingItemRankedName", null)).orElse("&6{player}"));
						gui.write("item_ranked_lore", langConfig.ifPresentMap(lang -> lang.readStringList("guiRankingItemRankedLore", null)).orElse(CollectionUtils.asList("&e{points} &7point{plural}", "&7Rank &e{rank} &7in category &e{category}")));
						gui.write("item_unranked_name", langConfig.ifPresentMap(lang -> lang.readString("guiRankingItemUnrankedName", null)).orElse("&a{player}"));
						gui.write("item_unranked_lore", langConfig.ifPresentMap(lang -> lang.readStringList("guiRankingItemUnrankedLore", null)).orElse(CollectionUtils.asList("&e0 &7point{plural}", "&7Unranked in category &e{category}")));
					}
					// The file is saved before countMod, so a save that throws is not counted as a
					// change.
					gui.save();
					countMod();
				});
			}
		}
	}

}
