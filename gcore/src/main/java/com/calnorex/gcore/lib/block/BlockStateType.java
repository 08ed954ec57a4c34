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
			// Negative ages and non-numbers are rejected. An age above a crop's maximum still
			// passes.
			return age != null && age >= 0;
		}

		@Override
		protected boolean has(String value, BlockData data) {
			// Blocks without an age never have this state.
			return data instanceof Ageable && ((Ageable) data).getAge() == Integer.parseInt(value.trim());
		}

		@Override
		protected void set(String value, BlockData data) {
			// Clamped to the block's maximum: age 9 on wheat (0 to 7) sets 7, which a state of age
			// 9 then doesn't match.
			if (data instanceof Ageable) ((Ageable) data).setAge(Math.min(Integer.parseInt(value.trim()), ((Ageable) data).getMaximumAge()));
		}
	};

	/** true when that value can be required for this property */
	public abstract boolean isValidValue(String value);

	protected abstract boolean has(String value, BlockData data);

	/** puts this property of the data to that value, when the data has it */
	protected abstract void set(String value, BlockData data);

	/** puts the block in that state (this property with the state's value), when its data has this property */
	public void apply(BlockState state, org.bukkit.block.Block block) {
		BlockData data = block.getBlockData();
		set(state.getValue(), data);
		// The edited data changes the block only once it is set back here.
		block.setBlockData(data);
	}

	/** true when the block has the state (this property with the state's value) */
	public boolean has(BlockState state, org.bukkit.block.BlockState block) {
		return block != null && state.getType() == this && has(state.getValue(), block.getBlockData());
	}

}
