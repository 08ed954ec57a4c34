/*
 * Reads a keyed section of firework effects and turns it into Bukkit FireworkEffect objects. The
 * list makes one ElementFireworkEffect per key, and parsing walks them in order. Each one reads
 * its type, colors, fade colors and the two flags and feeds them to the Bukkit builder. Colors
 * come from ElementColorList, which accepts either an "r,g,b" triple or the name of a static Color
 * constant, found by reflection.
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
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;

/**
 * Firework effects, one section per key:
 * <pre>
 * effects:
 *   a:
 *     type: CREEPER        # BALL, BALL_LARGE, STAR, BURST or CREEPER
 *     colors: [AQUA]       # colors by name (org.bukkit.Color constants) or "red,green,blue"
 *     fade_colors: [BLUE]  # optional
 *     flicker: true        # optional, false by default
 *     trail: true          # optional, false by default
 * </pre>
 */
public class ElementFireworkEffectList extends ListElement<ElementFireworkEffectList.ElementFireworkEffect> implements ParseableElement<List<FireworkEffect>> {

	public ElementFireworkEffectList(Element parent, String id, Need need, Text editorDescription) {
		super("firework effect", parent, id, need, editorDescription);
	}

	@Override
	public ElementFireworkEffect createElement(String elementId) {
		// Each entry is created with an optional need, but when parsed it still rejects a missing
		// type or an empty color list.
		return new ElementFireworkEffect(this, elementId, Need.optional(), null);
	}

	@Override
	public List<FireworkEffect> parseNoCatch(Replacer replacer) throws ParsingError {
		// One effect per entry, in the order values() gives them; a ParsingError from any entry
		// stops the whole parse and propagates.
		List<FireworkEffect> effects = new ArrayList<>();
		for (ElementFireworkEffect element : values()) {
			effects.add(element.parseNoCatch(replacer));
		}
		return effects;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.GUNPOWDER;
	}

	// ----- effect
	/**
	 * One firework effect.
	 */
	public static class ElementFireworkEffect extends ContainerElement implements ParseableElement<FireworkEffect> {

		private final ElementEnum<FireworkEffect.Type> type = add(new ElementEnum<>(FireworkEffect.Type.class, this, "type", Need.required(), null));
		private final ElementColorList colors = add(new ElementColorList(this, "colors", Need.required(), null));
		private final ElementColorList fadeColors = add(new ElementColorList(this, "fade_colors", Need.optional(), null));
		private final ElementBoolean flicker = addBoolean("flicker", Need.optional(false), null);
		private final ElementBoolean trail = addBoolean("trail", Need.optional(false), null);

		public ElementFireworkEffect(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		public FireworkEffect parseNoCatch(Replacer replacer) throws ParsingError {
			FireworkEffect.Type effectType = type.parseNoCatch(replacer);
			List<Color> effectColors = colors.parseNoCatch(replacer);
			// The builder needs at least one primary color, so an empty list is rejected here
			// instead of failing inside build(). For example, "colors" holding only blank lines
			// comes back empty because doParseList skips them.
			if (effectType == null || effectColors == null || effectColors.isEmpty()) {
				throw new ParsingError(this, "missing type or colors");
			}
			// Fade colors are optional, and a null result becomes an empty list, which the builder
			// takes as no fade.
			List<Color> effectFadeColors = fadeColors.parseNoCatch(replacer);
			return FireworkEffect.builder().with(effectType).withColor(effectColors).withFade(effectFadeColors != null ? effectFadeColors : new ArrayList<>())
					.flicker(flicker.parseNoCatch(replacer)).trail(trail.parseNoCatch(replacer)).build();
		}

		@Override
		public Mat editorIconType() {
			return CommonMats.GUNPOWDER;
		}

	}

	/**
	 * Colors, one per line: the name of an org.bukkit.Color constant (AQUA, RED...) or "red,green,blue".
	 */
	public static class ElementColorList extends ValueElement<List<Color>> {

		public ElementColorList(Element parent, String id, Need need, Text editorDescription) {
			super(parent, id, need, editorDescription);
		}

		@Override
		protected List<Color> doParseString(String raw) throws ParsingError {
			List<Color> result = new ArrayList<>();
			// A single scalar still yields a one-element list, so "colors: AQUA" and "colors:
			// [AQUA]" parse the same.
			result.add(parseColor(raw));
			return result;
		}

		@Override
		protected List<Color> doParseList(List<String> raw) throws ParsingError {
			List<Color> result = new ArrayList<>();
			for (String line : raw) {
				// Null and blank lines are skipped instead of failing, so the result may be empty.
				if (line != null && !line.trim().isEmpty()) result.add(parseColor(line));
			}
			return result;
		}

		private Color parseColor(String raw) throws ParsingError {
			String value = raw.trim();
			// Example: " 255, 128,0 " trims to "255, 128,0" and splits into three parts; each part
			// is trimmed before parsing, giving fromRGB(255, 128, 0).
			String[] split = value.split(",");
			if (split.length == 3) {
				// Non-numeric parts and components outside 0..255 make this throw. The throwable
				// is swallowed, so the value falls through to the name lookup, and since no field
				// name contains a comma it ends in an invalid color error.
				try {
					return Color.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()));
				} catch (Throwable ignored) {
				}
			}
			// Only public static fields of type Color are considered, matched ignoring case, so
			// "aqua" and "AQUA" both give Color.AQUA.
			for (Field field : Color.class.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType().equals(Color.class) && field.getName().equalsIgnoreCase(value)) {
					try {
						return (Color) field.get(null);
					} catch (IllegalAccessException ignored) {
					}
				}
			}
			// Blank input also ends here, since "" matches neither a triple nor a field name.
			throw new ParsingError(this, "invalid color '" + raw + "'");
		}

	}

}
