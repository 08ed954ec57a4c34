/*
 * Acts as the type selector for a branch, offering the registered branch types in id order and
 * using the selected type's icon as its editor icon.
 */
package com.calnorex.questcreator.lib.branch.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.branch.BranchType;
import com.calnorex.questcreator.lib.branch.BranchTypes;

import java.util.Comparator;
import java.util.List;

public final class ElementBranchType extends ElementTypableElementType<BranchType> {

	public ElementBranchType(Element parent, String id, Text editorDescription) {
		super(BranchTypes.inst(), parent, id, editorDescription);
	}

	// ----- cache
	private static RWWeakHashMap<Object, List<BranchType>> cache = new RWWeakHashMap<>(1, 1f);
	
	@Override
	protected List<BranchType> cacheOrBuild() {
		// Sorting by id makes the order independent of registration order: ids "b", "a", "c" are
		// listed as "a", "b", "c".
		return cachedOrBuild(cache, () -> BranchTypes.inst().values().stream().sorted(Comparator.comparing(e -> e.getId())));
	}
	
	@Override
	public Mat editorIconType() {
		// Falls back to redstone when parseGeneric yields no type.
		return parseGeneric().ifPresentMap(TypableElementType::getIcon).orElse(CommonMats.REDSTONE);
	}
	
}
