/*
 * Loads each default texts file from the test classpath with SnakeYAML and collects every id of
 * the matching text enum for which YMLConfiguration.asStringList gives null. Comparing that list
 * with an empty one makes a failure print all the missing ids at once.
 */
package com.calnorex.questcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.string.TextEnumElement;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/**
 * Every constant of the text enums has a default text (one line or a list of lines) in the jar's texts/ files.
 */
class DefaultTextsTest {

	@Test
	void everyTextHasADefault() throws Exception {
		assertEquals(List.of(), missing("texts/questcreator.yml", TextQC.values()));
		assertEquals(List.of(), missing("texts/questcreator_editor.yml", TextEditorQC.values()));
	}

	private static List<String> missing(String resource, TextEnumElement[] texts) throws Exception {
		try (InputStream in = DefaultTextsTest.class.getClassLoader().getResourceAsStream(resource)) {
			// A missing resource fails here, with its path as the message, before any YAML is
			// parsed.
			assertNotNull(in, resource);
			Map<?, ?> defaults = new Yaml().load(in);
			return Stream.of(texts).map(TextEnumElement::getId).filter(id -> YMLConfiguration.asStringList(defaults.get(id)) == null).collect(Collectors.toList());
		}
	}

}
