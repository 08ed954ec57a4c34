/*
 * Configuration block that filters entities by type, custom name, dye color, horse color and horse
 * style, plus a goal and an optional initial progression. match accepts an entity only when it
 * passes every non-empty filter. spawn creates an entity of a random listed type and applies one
 * random value from each list that fits it. Both methods parse every list through the given
 * Replacer on each call, and editorCurrentValue summarizes the goal and types.
 */
package com.calnorex.questcreator.lib.element.container;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.element.type.basic.ElementDyeColorList;
import com.calnorex.gcore.lib.element.type.basic.ElementEntityTypeList;
import com.calnorex.gcore.lib.element.type.basic.ElementHorseColorList;
import com.calnorex.gcore.lib.element.type.basic.ElementHorseStyleList;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;

import java.util.List;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.material.Colorable;

public class ElementEntityObjective extends ContainerElement {

	private ElementEntityTypeList types = addEntityTypeList("types", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityObjectiveTypes);
	private ElementStringList names = addStringList("names", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityObjectiveNames);
	private ElementDyeColorList colors = addDyeColorList("colors", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityObjectiveColors);
	private ElementHorseColorList horseColors = addHorseColorList("horse_colors", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityObjectiveHorseColors);
	private ElementHorseStyleList horseStyles = addHorseStyleList("horse_styles", Need.optional(), TextEditorQC.descriptionObjectTypeGenericEntityObjectiveHorseStyles);
	private ElementDouble goal = addDouble("goal", Need.optional(1D), 1D, Double.MAX_VALUE, TextEditorQC.descriptionObjectTypeGenericEntityObjectiveGoal);
	private ElementDouble initialProgression;
	
	public ElementEntityObjective(Element parent, String id, boolean allowInitialProgression, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
		// initialProgression exists only when allowInitialProgression is true; otherwise
		// getInitialProgression returns null.
		initialProgression = !allowInitialProgression ? null : addDouble("initial_progression", Need.optional(0D), TextEditorQC.descriptionQuestObjectInitialProgression);
	}

	public ElementEntityTypeList getTypes() {
		return types;
	}

	public ElementStringList getNames() {
		return names;
	}

	public ElementDyeColorList getColors() {
		return colors;
	}

	public ElementHorseColorList getHorseColors() {
		return horseColors;
	}

	public ElementHorseStyleList getHorseStyles() {
		return horseStyles;
	}

	public ElementDouble getGoal() {
		return goal;
	}

	public ElementDouble getInitialProgression() {
		return initialProgression;
	}

	public boolean match(Entity entity, Replacer replacer) {
		// check type
		List<EntityType> types = getTypes().parse(replacer).orEmptyList();
		// Each filter is skipped when its list is empty, so an objective with every list empty
		// matches any entity.
		if (!types.isEmpty() && !types.contains(entity.getType())) {
			return false;
		}
		// check name
		List<String> names = getNames().parse(replacer).orEmptyList();
		// Names are compared to the custom name ignoring case, so "Bob" matches a custom name
		// "bob". An entity without a custom name fails whenever names are set.
		if (!names.isEmpty() && (entity.getCustomName() == null || !names.stream().anyMatch(name -> name.equalsIgnoreCase(entity.getCustomName())))) {
			return false;
		}
		// check color
		List<DyeColor> colors = getColors().parse(replacer).orEmptyList();
		if (!colors.isEmpty()) {
			// Entities that are not Colorable fail whenever colors are set, since they carry no
			// dye color to compare.
			Colorable colorable = ObjectUtils.castOrNull(entity, Colorable.class);
			if (colorable == null || !colors.contains(colorable.getColor())) {
				return false;
			}
		}
		// check horse color
		List<Horse.Color> horseColors = getHorseColors().parse(replacer).orEmptyList();
		if (!horseColors.isEmpty()) {
			// Horse colors and horse styles each need a Horse, so any other entity fails when
			// either list is non-empty.
			Horse horse = ObjectUtils.castOrNull(entity, Horse.class);
			if (horse == null || !horseColors.contains(horse.getColor())) {
				return false;
			}
		}
		// check horse style
		List<Horse.Style> horseStyles = getHorseStyles().parse(replacer).orEmptyList();
		if (!horseStyles.isEmpty()) {
			Horse horse = ObjectUtils.castOrNull(entity, Horse.class);
			if (horse == null || !horseStyles.contains(horse.getStyle())) {
				return false;
			}
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public Entity spawn(Location location, Replacer replacer) {
		// spawn entity
		EntityType type = CollectionUtils.random(getTypes().parse(replacer).orEmptyList());
		if (type != null) {
			Entity entity = location.getWorld().spawnEntity(location, type);
			// apply name
			String name = CollectionUtils.random(getNames().parse(replacer).orEmptyList());
			if (name != null) {
				entity.setCustomName(name);
				entity.setCustomNameVisible(true);
			}
			// apply color
			Colorable colorable = ObjectUtils.castOrNull(entity, Colorable.class);
			if (colorable != null) {
				DyeColor color = CollectionUtils.random(getColors().parse(replacer).orEmptyList());
				if (color != null) {
					colorable.setColor(color);
				}
			}
			// apply horse color and style
			Horse horse = ObjectUtils.castOrNull(entity, Horse.class);
			if (horse != null) {
				Horse.Color color = CollectionUtils.random(getHorseColors().parse(replacer).orEmptyList());
				if (color != null) {
					horse.setColor(color);
				}
				Horse.Style style = CollectionUtils.random(getHorseStyles().parse(replacer).orEmptyList());
				if (style != null) {
					horse.setStyle(style);
				}
			}
			return entity;
		}
		return null;
	}
	
	// ----- editor
	@Override
	public Mat editorIconType() {
		return CommonMats.GUNPOWDER;
	}
	
	@Override
	public List<String> editorCurrentValue() {
		// Same layout as the block objective's summary, except that "/" is shown when no types are
		// set.
		return CollectionUtils.asList(NumberUtils.round(goal.parseGeneric().orElse(1D), 0) + "x " + types.parseGeneric().ifPresentMap(value -> StringUtils.toTextString("/", value)).orElse("/"));
	}

}
