package com.calnorex.questcreator.lib.time.frame;

import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.gcore.lib.time.frame.ElementTimeFrame;
import com.calnorex.questcreator.lib.element.GlobalSuperElement;

import java.io.File;

/**
 * A time frame defined in its own file of the "global_time_frames/" folder, that time frame lists can refer to; its settings sit at the root of the file.
 */
public class ElementGlobalTimeFrame extends ElementTimeFrame implements GlobalSuperElement {

	private final SuperElementFile superElementFile;

	public ElementGlobalTimeFrame(File file, String id) {
		// There is no parent and no editor description, because a global time frame is the root of
		// its own file and is optional.
		super(null, id, Need.optional(), null);
		// Settings are read from and written to this file.
		this.superElementFile = new SuperElementFile(file);
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
