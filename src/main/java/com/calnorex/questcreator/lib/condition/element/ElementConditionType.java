/*
 * Lets a condition's type be picked among the types registered in ConditionTypes, with an editor
 * icon that follows whichever type currently parses. The list of choices goes through a static
 * weak cache map, so all elements of this class use the same cache.
 */
package com.calnorex.questcreator.lib.condition.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.ConditionTypes;

import java.util.Comparator;
import java.util.List;

/**
 * The "type" of a condition, among the registered condition types.
 */
public final class ElementConditionType extends ElementTypableElementType<ConditionType> {

	public ElementConditionType(Element parent, String id, Text editorDescription) {
		// The same ConditionTypes registry is handed to the superclass and read by cacheOrBuild
		// below.
		super(ConditionTypes.inst(), parent, id, editorDescription);
	}

	// ----- cache
	private static RWWeakHashMap<Object, List<ConditionType>> cache = new RWWeakHashMap<>(1, 1f);

	@Override
	protected List<ConditionType> cacheOrBuild() {
		// sorted by id, whatever the registration order
		return cachedOrBuild(cache, () -> ConditionTypes.inst().values().stream().sorted(Comparator.comparing(e -> e.getId())));
	}

	@Override
	public Mat editorIconType() {
		// the parsed type's icon, or redstone when no type parses
		return parseGeneric().ifPresentMap(TypableElementType::getIcon).orElse(CommonMats.REDSTONE);
	}

}
