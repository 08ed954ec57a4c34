package com.calnorex.gcore.lib.string;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

import com.calnorex.gcore.ConfigGCore;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;

/*
 * Layout of text files.
 * - A text file maps each text id (the name of its enum constant, e.g. "messagePluginReloaded") to its value: one
 *   line (a string) or several (a list of strings). An empty string, or an empty list, is a text that sends nothing.
 *   Values hold placeholders "{...}" (see ReplacerData) and colour codes "&x".
 *     messagePluginReloaded: "&a{plugin} was reloaded."
 *     messageSomething:
 *     - "&6First line"
 *     - "&7Second line, {player}"
 * - Default texts: each plug-in ships its text files in its jar as "texts/<file name>" (resources
 *   src/main/resources/texts/<file name>). On load they are copied into the plug-in's default texts folder
 *   (GPlugin.getDefaultTextsFolder(); QuestCreator's is <plugin folder>/data_v6/default_texts/), replacing the copy
 *   there, so that users see the current defaults; then read from there.
 * - Translations: <plugin folder>/texts/<lang>/<file name>, lang = ConfigGCore.langId (e.g. "en_US", "fr_FR").
 *   Each text it has replaces the default one, key by key; the texts it hasn't keep their default. A translation
 *   that isn't valid YAML is logged and ignored.
 * - A text found in neither shows its id in red, "\u00a7c[<file name>:<id>]", and is logged once per load.
 */

/**
 * A file of texts by id, per language, that fills the constants of a text enum (see the layout above). Registered
 * by a plug-in (GPlugin.registerTextFile), which loads it with its default texts folder, and again on reload.
 */
public class TextFile {

	private final Plugin plugin;
	private final String fileName;
	private final Class<? extends TextEnumElement> type;

	public TextFile(Plugin plugin, String fileName, Class<? extends TextEnumElement> type) {
		this.plugin = plugin;
		this.fileName = fileName;
		this.type = type;
	}

	// ----- get
	/**
	 * The user's translation file for the configured language (which may not exist).
	 */
	public File getLangFile() {
		// A null or blank langId falls back to "en_US". For example, " fr_FR " gives
		// texts/fr_FR/<fileName> under the data folder.
		String lang = ConfigGCore.langId == null || ConfigGCore.langId.trim().isEmpty() ? "en_US" : ConfigGCore.langId.trim();
		return new File(plugin.getDataFolder(), "texts/" + lang + "/" + fileName);
	}

	// ----- load
	/**
	 * Copies the default texts from the jar into the default texts folder, reads them and the user's translation, and
	 * fills the text of each constant.
	 */
	public void load(File defaultTextsFolder) {
		// defaults
		File defaultFile = new File(defaultTextsFolder, fileName);
		// The jar copy overwrites the default file on every load, so edits made there are lost.
		// When the jar has no such resource, an existing file is read as it is.
		try (InputStream resource = plugin.getResource("texts/" + fileName)) {
			if (resource != null) {
				// getAbsoluteFile keeps getParentFile from giving null for a bare relative file
				// name.
				defaultFile.getAbsoluteFile().getParentFile().mkdirs();
				Files.copy(resource, defaultFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Throwable exception) {
			plugin.getLogger().log(Level.SEVERE, "Couldn't copy default texts " + fileName + " to " + defaultFile.getPath(), exception);
		}
		YMLConfiguration defaults = read(defaultFile);
		// translation
		File langFile = getLangFile();
		// A missing or unreadable translation is null, so every text then comes from the defaults.
		YMLConfiguration lang = langFile.isFile() ? read(langFile) : null;
		// fill
		List<String> missing = new ArrayList<>();
		// type must be an enum class, because getEnumConstants gives null otherwise.
		for (TextEnumElement text : type.getEnumConstants()) {
			List<String> lines = lang == null ? null : YMLConfiguration.asStringList(lang.readObject(text.getId()));
			if (lines == null && defaults != null) {
				lines = YMLConfiguration.asStringList(defaults.readObject(text.getId()));
			}
			if (lines == null) {
				missing.add(text.getId());
				// Shows the id in red in chat so a missing text is visible, and collects it for
				// one warning per load.
				lines = CollectionUtils.asList("\u00a7c[" + fileName + ":" + text.getId() + "]");
			}
			// Fills the constant's shared element in place. Texts made earlier by replace(...)
			// copied the old lines and keep them.
			text.getText().setLines(lines);
		}
		if (!missing.isEmpty()) {
			plugin.getLogger().warning("Missing " + missing.size() + " text(s) in " + fileName + " : " + String.join(", ", missing));
		}
	}

	private YMLConfiguration read(File file) {
		// A file that doesn't exist is normal, so it is not logged.
		if (!file.isFile()) return null;
		try {
			return new YMLConfiguration(plugin, file);
		} catch (Throwable exception) {
			plugin.getLogger().log(Level.SEVERE, "Couldn't read texts file " + file.getPath() + ", ignoring it", exception);
			return null;
		}
	}

}
