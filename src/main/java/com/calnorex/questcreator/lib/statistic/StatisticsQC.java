/*
 * Maps each points category to a statistic named "questcreator_points_" plus its id, and registers
 * one statistic per category in ConfigQC.pointsCategories.
 */
package com.calnorex.questcreator.lib.statistic;

import com.calnorex.gcore.lib.statistic.Statistic;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.points.PointsCategory;

public final class StatisticsQC {

	public static Statistic points(PointsCategory category) {
		// The id is lowercased before the lookup with safeValueOf.
		return Statistic.safeValueOf("questcreator_points_" + category.getId().toLowerCase());
	}

	public static void registerAll() {
		ConfigQC.pointsCategories.values().forEach(pc -> Statistic.register("questcreator_points_" + pc.getId()));
	}
}
