// Stand-in for the Boss plug-in: static access to the boss types
package org.mineacademy.boss.api;

import java.util.Collection;

import org.mineacademy.boss.BossPlugin;

public final class BossAPI {

	public static Boss getBoss(String name) {
		return BossPlugin.inst().getBoss(name);
	}

	public static Collection<Boss> getBosses() {
		return BossPlugin.inst().getBosses();
	}
}
