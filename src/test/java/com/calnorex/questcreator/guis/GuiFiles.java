package com.calnorex.questcreator.guis;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files of the GUI tests: a quest model done by saying "hello", and default configurations with some values replaced. */
final class GuiFiles {

	private GuiFiles() {
	}

	/** a quest model whose one object (named "Say hello") is done by saying "hello" in chat; more model lines after */
	static String[] model(String displayName, String... more) {
		List<String> lines = new ArrayList<>(List.of("display_name: " + displayName));
		lines.addAll(Arrays.asList(more));
		lines.addAll(List.of("branches:", "  main:", "    starts_at: 1", "    objects:", "      1:", "        type: PLAYER_CHAT",
				"        name_short: Say hello", "        whitelist: [hello]", "        goto: QUEST_SUCCESS"));
		return lines.toArray(new String[0]);
	}

	/** the default config.yml of the plug-in of that class, each pair (old text, new text) replaced */
	static String config(Class<?> pluginClass, String... replacements) {
		URL location = pluginClass.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { location }, null); InputStream in = loader.getResourceAsStream("config.yml")) {
			String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			for (int i = 0; i + 1 < replacements.length; i += 2) {
				if (!config.contains(replacements[i])) throw new IllegalArgumentException("no " + replacements[i] + " in config.yml");
				config = config.replace(replacements[i], replacements[i + 1]);
			}
			return config;
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}
	}

}
