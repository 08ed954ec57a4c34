package com.calnorex.gcore.lib.block;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementValueList;
import com.calnorex.gcore.lib.serialization.Serializer;
import com.calnorex.gcore.lib.string.Text;

/**
 * Block states, one "type:value" per line ("states: [age:7, facing:north]"; a single string is a list of one).
 */
public class ElementBlockStateList extends ElementValueList<BlockState> {

	/**
	 * Written with toString and read with fromString, so "age:7" reads back as an equal state. An
	 * invalid string reads as null.
	 */
	private static final Serializer<BlockState> SERIALIZER = Serializer.of(BlockState.class, BlockState::toString, string -> BlockState.fromString(string).orNull(), false);

	public ElementBlockStateList(Element parent, String id, Need need, Text editorDescription) {
		super(SERIALIZER, parent, id, need, editorDescription);
	}

	/** States are known: an invalid one is a load error. */
	@Override
	protected boolean isParsedOnLoad() {
		return true;
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.WHEAT;
	}

}
