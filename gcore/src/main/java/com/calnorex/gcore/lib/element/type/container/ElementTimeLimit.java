package com.calnorex.gcore.lib.element.type.container;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;
import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.gcore.lib.time.duration.ElementDuration;

/**
 * A time limit: its duration, and a notify sent as a reminder while it runs ("{time}" is the time left).
 * <pre>
 * time_limit:
 *   duration: 30 minutes
 *   reminder:
 *     chat: "&cOnly {time} left!"
 * </pre>
 */
public class ElementTimeLimit extends ContainerElement {

	/**
	 * Optional at element level so that an absent time limit loads; doRead requires it when the
	 * section is there.
	 */
	private final ElementDuration duration = addDuration("duration", Need.optional(), null, null, null);
	private final ElementNotify reminder = addNotify("reminder", Need.optional(), null);

	public ElementTimeLimit(Element parent, String id, Need need, Text editorDescription) {
		super(parent, id, need, editorDescription);
	}

	public ElementDuration getDuration() {
		return duration;
	}

	public ElementNotify getReminder() {
		return reminder;
	}

	/** When the time limit is there, its duration is required. */
	@Override
	protected void doRead() throws Throwable {
		// Children are read first so that duration.readContains reflects the file.
		super.doRead();
		if (readContains() && !duration.readContains()) {
			// Reported on the duration element, so the error points at its path.
			throw new ParsingError(duration, "missing required value");
		}
	}

	@Override
	public Mat editorIconType() {
		return CommonMats.CLOCK;
	}

}
