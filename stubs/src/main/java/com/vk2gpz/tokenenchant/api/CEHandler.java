// Stand-in for the TokenEnchant plug-in: a custom enchant
package com.vk2gpz.tokenenchant.api;

public class CEHandler {

	private final String name;

	public CEHandler(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
