/*
 * Holds whether quests already started count toward a pool's amount, as one PoolAmountTolerance
 * constant. ElementEnum is given PoolAmountTolerance.class as its constant type, and the editor
 * shows the element with a hopper icon.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

/**
 * Whether quests already started count toward a pool's amount: one PoolAmountTolerance constant.
 */
public class ElementPoolAmountTolerance extends ElementEnum<PoolAmountTolerance> {

	/**
	 * Only the enum class is fixed here; the parent, id, need and description come from the
	 * caller.
	 */
	public ElementPoolAmountTolerance(Element parent, String id, Need need, Text editorDescription) {
		super(PoolAmountTolerance.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.HOPPER;
	}

}
