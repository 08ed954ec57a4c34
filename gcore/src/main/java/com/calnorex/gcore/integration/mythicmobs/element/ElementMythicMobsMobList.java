/*
 * Holds MythicMobs mob types by internal name, read from one comma-separated string or a list of
 * lines. Both paths go through doParseList, which asks the MythicMobs mob manager for each trimmed
 * name and fails the whole list on the first unknown one. Serialization writes back each mob's
 * internal name.
 */
package com.calnorex.gcore.integration.mythicmobs.element;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.ValueElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A list of MythicMobs mob types, by internal name.
 */
public class ElementMythicMobsMobList extends ValueElement<List<MythicMob>> {

	public ElementMythicMobsMobList(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	@Override
	protected List<MythicMob> doParseString(String raw) throws ParsingError {
		List<String> lines = new ArrayList<>();
		for (String part : raw.split(",")) {
			// Blank pieces are dropped here, and the kept ones are trimmed later in doParseList.
			if (!part.trim().isEmpty()) lines.add(part);
		}
		return doParseList(lines);
	}

	@Override
	protected List<MythicMob> doParseList(List<String> raw) throws ParsingError {
		List<MythicMob> mobs = new ArrayList<>();
		for (String line : raw) {
			// Each line is trimmed before the lookup, so " SkeletalKnight " is looked up as
			// "SkeletalKnight".
			MythicMob mob = MythicMobs.inst().getMobManager().getMythicMob(line.trim());
			// A null from the mob manager means it knows no type of that name, and the error
			// quotes the trimmed name.
			if (mob == null) {
				throw new ParsingError(this, "unknown MythicMobs mob '" + line.trim() + "'");
			}
			mobs.add(mob);
		}
		return mobs;
	}

	/** Mob types are MythicMobs' own, loaded by it: the names are checked when used. */
	@Override
	protected boolean isParsedOnLoad() {
		return false;
	}

	@Override
	protected List<String> serialize(List<MythicMob> value) {
		return value.stream().map(MythicMob::getInternalName).collect(Collectors.toList());
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.ZOMBIE_HEAD;
	}

}
