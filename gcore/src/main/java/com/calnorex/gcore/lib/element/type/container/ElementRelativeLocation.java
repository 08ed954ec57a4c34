package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParseableElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.element.type.basic.ElementDouble;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import org.bukkit.Location;

/**
 * A location relative to the one of the replacer (or its player's): that location moved by the offset.
 * <pre>
 * particles_location:
 *   vertical_offset: 2.5   # blocks up (negative: down), 0 by default
 * </pre>
 */
public class ElementRelativeLocation extends ContainerElement implements ParseableElement<Location> {

	/**
	 * Defaults to 0, so the base location is kept as is.
	 */
	private final ElementDouble verticalOffset = addDouble("vertical_offset", Need.optional(0d), null);

	public ElementRelativeLocation(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	/**
	 * @return the location of the replacer (else its player's) moved by the offset; null if it has none
	 */
	@Override
	public Location parseNoCatch(Replacer replacer) throws ParsingError {
		// No replacer, or no location nor player in it, gives null rather than an error.
		Location base = replacer == null ? null : replacer.getReplacerData().getLocationOrPlayer();
		if (base == null) return null;
		Double offset = verticalOffset.parseNoCatch(replacer);
		// Only y changes, e.g. base y 64 with offset 2.5 gives 66.5.
		return base.add(0d, offset == null ? 0d : offset, 0d);
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.RAIL;
	}

}
