/*
 * Resolves a points category named in a command from ConfigQC.pointsCategories, by exact key
 * lookup first and then by id prefix, and offers every key for tab completion.
 */
package com.calnorex.questcreator.lib.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.PartialArgument;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.lib.points.PointsCategory;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ArgumentPointsCategory extends PartialArgument<PointsCategory> {

	public ArgumentPointsCategory(NeedType need, boolean playerOnly, Permission permission, Text usage) {
		super(need, playerOnly, permission, usage);
	}

	// ----- exact match
	@Override
	protected PointsCategory exactMatch(CommandCall call, String arg) {
		// A name with no entry in pointsCategories gives null here.
		return ConfigQC.pointsCategories.get(arg);
	}

	// ----- partial matches
	@Override
	protected Stream<PointsCategory> partialMatches(CommandCall call, String arg) {
		// The prefix test is case sensitive, and an empty arg matches every category because any
		// id starts with the empty string.
		return ConfigQC.pointsCategories.values().stream().filter(cat -> cat.getId().startsWith(arg));
	}

	// ----- tab complete
	@Override
	public List<String> tabComplete(CommandCall call) {
		// Suggests all keys in natural string order, whatever has been typed.
		return ConfigQC.pointsCategories.keySet().stream().sorted(String::compareTo).collect(Collectors.toList());
	}

}
