/*
 * Reads a keyed section of potion effects and builds Bukkit PotionEffect objects from it. The list
 * creates one ElementPotionEffect per key. Each entry reads a type through
 * ElementPotionEffectType, an amplifier and a duration, then converts the duration from
 * milliseconds into server ticks. ElementPotionEffectType resolves names with
 * PotionEffectType.getByName and writes them back with getName.
 */
package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.list.ListElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.gcore.lib.time.TimeUnit;
import com.calnorex.gcore.lib.time.duration.ElementDuration;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Potion effects, one section per key:
 * <pre>
 * effects:
 *   a:
 *     type: SPEED          # the effect type, by name
 *     amplifier: 1         # optional, 0 by default (level 1)
 *     duration: 30 seconds # optional, 30 seconds by default
 * </pre>
 */
public class ElementPotionEffectList extends ListElement<ElementPotionEffectList.ElementPotionEffect> implements ParseableElement<List<PotionEffect>> {

	public ElementPotionEffectList(Element parent, String id, Need need, Text editorDescription) {
		super("potion effect", parent, id, need, editorDescription);
	}

	@Override
	public ElementPotionEffect createElement(String elementId) {
		return new ElementPotionEffect(this, elementId, Need.optional(), null);
	}

	@Override
	public List<PotionEffect> parseNoCatch(Replacer replacer) throws ParsingError {
		List<PotionEffect> effects = new ArrayList<>();
		for (ElementPotionEffect element : values()) {
			effects.add(element.parseNoCatch(replacer));
		}
		return effects;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.POTION;
	}

	// ----- effect
	/**
	 * One potion effect.
	 */
	public static class ElementPotionEffect extends ContainerElement implements ParseableElement<PotionEffect> {

		private final ElementPotionEffectType type = add(new ElementPotionEffectType(this, "type", Need.required(), null));
		/**
		 * An amplifier of 0, the default, is the first effect level.
		 */
		private final ElementInteger amplifier = addInteger("amplifier", Need.optional(0), 0, null);
		private final ElementDuration duration = addDuration("duration", Need.optional(), 30, TimeUnit.SECOND, null);

		public ElementPotionEffect(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		public PotionEffect parseNoCatch(Replacer replacer) throws ParsingError {
			PotionEffectType effectType = type.parseNoCatch(replacer);
			// The type is checked before anything else, so a missing type is reported against the
			// type element, not the whole effect.
			if (effectType == null) {
				throw new ParsingError(type, "missing value");
			}
			// The duration is read in milliseconds, and dividing by 50 gives ticks at 20 per
			// second, so 30 seconds is 30000 / 50 = 600 ticks. Integer division drops any
			// remainder below one tick, so 1020 ms gives 20 ticks.
			Long millis = duration.parseNoCatch(replacer);
			return new PotionEffect(effectType, (int) (millis / 50L), amplifier.parseNoCatch(replacer));
		}

		@Override
		public Mat editorIconType() {
			return CommonMats.POTION;
		}

	}

	/**
	 * A potion effect type, by name (SPEED, REGENERATION...).
	 */
	public static class ElementPotionEffectType extends ValueElement<PotionEffectType> {

		public ElementPotionEffectType(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		protected PotionEffectType doParseString(String raw) throws ParsingError {
			// The name is trimmed and upper-cased before lookup, so " speed " finds SPEED.
			PotionEffectType type = PotionEffectType.getByName(raw.trim().toUpperCase());
			// getByName returns null for an unknown name, which becomes a ParsingError quoting the
			// raw input.
			if (type == null) {
				throw new ParsingError(this, "invalid potion effect type '" + raw + "'");
			}
			return type;
		}

		@Override
		protected List<String> serialize(PotionEffectType value) {
			List<String> lines = new ArrayList<>();
			// Writes the type's own name, the form doParseString reads back.
			lines.add(value.getName());
			return lines;
		}

	}

}
