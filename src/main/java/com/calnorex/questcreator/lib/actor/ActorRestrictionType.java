/*
 * Lists the four kinds of actor restriction. Each kind fixes whether it needs an extra parameter
 * and which material is shown as its icon.
 */
package com.calnorex.questcreator.lib.actor;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.type.basic.LinearObjectType;

public enum ActorRestrictionType implements LinearObjectType {

	NONE(false, CommonMats.BEDROCK),
	ROLE(true, CommonMats.PAPER),
	RANDOM(false, CommonMats.ENCHANTING_TABLE),
	JOIN_ORDER(true, CommonMats.RAIL),
	;

	/**
	 * True for ROLE and JOIN_ORDER and false for NONE and RANDOM; requireParam returns it
	 * unchanged.
	 */
	private boolean requiredParam;
	private Mat icon;

	private ActorRestrictionType(boolean requiredParam, Mat icon) {
		this.requiredParam = requiredParam;
		this.icon = icon;
	}

	@Override
	public boolean requireParam() {
		return requiredParam;
	}

	public Mat getIcon() {
		return icon;
	}

}
