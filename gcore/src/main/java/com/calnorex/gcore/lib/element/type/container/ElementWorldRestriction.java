package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.type.basic.ElementStringList;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.util.List;

import org.bukkit.World;

/**
 * Worlds allowed, by name (case ignored):
 * <pre>
 * world_restriction:
 *   whitelist: [world, world_nether]  # if given, only these worlds are allowed
 *   blacklist: [world_the_end]        # these worlds aren't
 * </pre>
 */
public class ElementWorldRestriction extends ContainerElement {

	private final ElementStringList whitelist = addStringList("whitelist", Need.optional(), null);
	private final ElementStringList blacklist = addStringList("blacklist", Need.optional(), null);

	public ElementWorldRestriction(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementStringList getWhitelist() {
		return whitelist;
	}

	public ElementStringList getBlacklist() {
		return blacklist;
	}

	/**
	 * @return true if the world is allowed (false for no world when there's a whitelist)
	 */
	public boolean isAllowed(World world, Replacer replacer) {
		String name = world == null ? null : world.getName();
		List<String> white = whitelist.parse(replacer).orNull();
		// An empty whitelist counts as none. With a non-empty one, a null world is refused.
		if (white != null && !white.isEmpty() && (name == null || white.stream().noneMatch(name::equalsIgnoreCase))) {
			return false;
		}
		List<String> black = blacklist.parse(replacer).orNull();
		// Both checks must pass: with whitelist [world] and blacklist [WORLD], "world" is refused.
		// A null world passes the blacklist.
		return black == null || name == null || black.stream().noneMatch(name::equalsIgnoreCase);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.GREEN_WOOL;
	}

}
