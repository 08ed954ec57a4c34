/*
 * The type selector of an activator, which offers every registered ActivatorType sorted by id. The
 * sorted list is kept in a static cache that all instances share.
 */
package com.calnorex.questcreator.lib.activator.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.concurrency.RWWeakHashMap;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.container.typable.ElementTypableElementType;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.lib.activator.ActivatorType;
import com.calnorex.questcreator.lib.activator.ActivatorTypes;

import java.util.Comparator;
import java.util.List;

public final class ElementActivatorType extends ElementTypableElementType<ActivatorType> {

	public ElementActivatorType(Element parent, String id, Text editorDescription) {
		super(ActivatorTypes.inst(), parent, id, editorDescription);
	}

	/**
	 * The field is static with weak keys, so one small cache, with capacity 1 and load factor 1,
	 * serves every instance.
	 */
	private static RWWeakHashMap<Object, List<ActivatorType>> cache = new RWWeakHashMap<>(1, 1f);

	protected List<ActivatorType> cacheOrBuild() {
		// Sorting by id gives the editor a stable order; registered ids b, a, c are offered as a,
		// b, c.
		return cachedOrBuild(cache, () -> ActivatorTypes.inst().values().stream().sorted(Comparator.comparing(e -> e.getId())));
	}

	public Mat editorIconType() {
		return CommonMats.REDSTONE;
	}
}
