/*
 * Moves each quest model's activators and group from the "quests" section of an older config into
 * the newer per-model and per-group YML files. For each model id, findModel searches quest_models
 * recursively for "<id>.yml". Activators are kept only when "<name>.yml" exists directly in
 * quest_activators, and the model id is appended to the "models" list of the group file in
 * quest_groups. Missing models, activators or groups are reported through mig.error and skipped,
 * so one bad entry does not stop the loop.
 */
package com.calnorex.questcreator.migration.v6_0.config;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.migration.YMLMigrationReading;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MigrationV6Registration {

	static void migrateRegistration(MigrationV6Config mig, YMLMigrationReading src) throws IOException {
		File rootModels = mig.getPlugin().getDataFile("quest_models");
		File rootActivators = mig.getPlugin().getDataFile("quest_activators");
		File rootGroups = mig.getPlugin().getDataFile("quest_groups");
		
		for (String modelId : src.readKeysForSection("quests")) {
			// The three example ids are skipped before any file lookup, matched
			// case-insensitively.
			if (modelId.equalsIgnoreCase("example") || modelId.equalsIgnoreCase("example_farm_1") || modelId.equalsIgnoreCase("example_farm_2")) {
				continue;
			}

			// find file
			YMLConfiguration modelCfg = findModel(mig, rootModels, modelId);
			if (modelCfg == null) {
				mig.error("> Unknown quest model " + modelId + ", skipping");
				continue;
			}
			String modelPath = "quests." + modelId;
			
			// read activators
			{
				List<String> actLoaded = new ArrayList<>();
				for (String activator : src.readStringList(modelPath + ".activators", new ArrayList<>())) {
					if (!new File(rootActivators + "/" + activator + ".yml").exists()) {
						mig.error("> Unknown (maybe removed type) quest activator " + activator + " found for model " + modelId + ", skipping");
						continue;
					}
					actLoaded.add(activator);
				}
				// When every listed activator is unknown, or none is listed, the model file is
				// neither written nor saved.
				if (!actLoaded.isEmpty()) {
					modelCfg.write("activators", actLoaded);
					modelCfg.save();
				}
			}
			
			// read group
			{
				String group = src.readString(modelPath + ".group", null);
				if (group != null) {
					File groupFile = new File(rootGroups + "/" + group + ".yml");
					if (!groupFile.exists()) {
						mig.error("> Unknown quest group " + group + " found for model " + modelId + ", skipping");
					} else {
						YMLConfiguration groupCfg = new YMLConfiguration(mig.getPlugin(), groupFile);
						List<String> models = groupCfg.readStringList("models", new ArrayList<>());
						models.add(modelId);
						groupCfg.write("models", models);
						groupCfg.save();
					}
				}
			}
		}
	}
	
	/**
	 * Depth-first search in listFiles order, so the first file named "<id>.yml" (case-insensitive)
	 * is returned; a plain non-matching file yields null.
	 */
	static YMLConfiguration findModel(MigrationV6Config mig, File file, String id) {
		if (file.isDirectory()) {
			for (File sub : file.listFiles()) {
				YMLConfiguration res = findModel(mig, sub, id);
				if (res != null) {
					return res;
				}
			}
			return null;
		} else {
			return file.getName().equalsIgnoreCase(id + ".yml") ? new YMLConfiguration(mig.getPlugin(), file) : null;
		}
	}

}
