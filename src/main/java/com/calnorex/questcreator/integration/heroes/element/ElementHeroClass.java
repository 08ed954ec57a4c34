/*
 * Editor element whose choices are the hero classes Heroes currently has loaded, shown with a
 * diamond sword icon.
 */
package com.calnorex.questcreator.integration.heroes.element;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementAbstractEnum;
import com.calnorex.gcore.lib.string.Text;
import com.herocraftonline.heroes.Heroes;
import com.herocraftonline.heroes.characters.classes.HeroClass;

import java.util.List;

public class ElementHeroClass extends ElementAbstractEnum<HeroClass> {

	public ElementHeroClass(Element parent, String id, Need need, Text editorDescription) {
		super(HeroClass.class, false, parent, id, need, editorDescription);
	}

	public List<HeroClass> getValues() {
		// Reads the class manager on each call rather than caching the result. The option list
		// therefore follows whatever classes Heroes holds at that moment, not a snapshot taken at
		// construction.
		return CollectionUtils.asList(Heroes.getInstance().getClassManager().getClasses());
	}

	public Mat editorIconType() {
		return CommonMats.DIAMOND_SWORD;
	}

}
