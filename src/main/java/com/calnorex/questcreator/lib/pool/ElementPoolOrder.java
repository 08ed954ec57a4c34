/*
 * Holds how a pool picks its quests and groups, as one PoolOrder constant. ElementEnum is given
 * PoolOrder.class as its constant type, and the editor shows the element with a comparator icon.
 */
package com.calnorex.questcreator.lib.pool;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementEnum;
import com.calnorex.gcore.lib.string.Text;

/**
 * How a pool picks its quests and groups: one PoolOrder constant.
 */
public class ElementPoolOrder extends ElementEnum<PoolOrder> {

	/**
	 * Only the enum class is fixed here; every other argument is passed through to ElementEnum.
	 */
	public ElementPoolOrder(Element parent, String id, Need need, Text editorDescription) {
		super(PoolOrder.class, parent, id, need, editorDescription);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.COMPARATOR;
	}

}
