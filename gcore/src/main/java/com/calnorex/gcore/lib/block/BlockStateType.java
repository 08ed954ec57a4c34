package com.calnorex.gcore.lib.block;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

import com.calnorex.gcore.lib.number.NumberUtils;

/**
 * A property of a block's data that a {@link BlockState} can require.
 */
public enum BlockStateType {

	/** the growth stage of a crop (wheat: 0 to 7, ...): the value is the age, a whole number */
	AGE {
		@Override
		public boolean isValidValue(String value) {
			Integer age = NumberUtils.integerOrNull(value);
			return age != null && age >= 0;
		}

		@Override
		protected boolean has(String value, BlockData data) {
			return data instanceof Ageable && ((Ageable) data).getAge() == Integer.parseInt(value.trim());
		}
	};

	/** true when that value can be required for this property */
	public abstract boolean isValidValue(String value);

	protected abstract boolean has(String value, BlockData data);

	/** true when the block has the state (this property with the state's value) */
	public boolean has(BlockState state, org.bukkit.block.BlockState block) {
		return block != null && state.getType() == this && has(state.getValue(), block.getBlockData());
	}

}
