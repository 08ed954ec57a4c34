/*
 * Immutable leaf of a chunk's placed-block map, holding a block's material and its placement time
 * in milliseconds.
 */
package com.calnorex.questcreator.data;

import com.calnorex.gcore.lib.compatibility.material.Mat;

public final class PlayerPlacedBlock {

	public final Mat mat;
	public final long placed;

	public PlayerPlacedBlock(Mat mat, long placed) {
		this.mat = mat;
		this.placed = placed;
	}

	@Override
	public String toString() {
		return mat + "-" + placed;
	}

}
