/*
 * Container of global time frames stored under the plugin's "global_time_frames/" data folder.
 */
package com.calnorex.questcreator.lib.time.frame;

import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.questcreator.QuestCreator;

import java.io.File;

public class GlobalTimeFrames extends ElementsContainer<ElementGlobalTimeFrame> {

	public GlobalTimeFrames() {
		super(QuestCreator.inst(), "global time frame", ElementGlobalTimeFrame.class, QuestCreator.inst().getDataFile("global_time_frames/"));
	}

	@Override
	protected ElementGlobalTimeFrame createElement(File file, String id) {
		// Override hook from ElementsContainer that passes the file and id unchanged to the
		// ElementGlobalTimeFrame constructor.
		return new ElementGlobalTimeFrame(file, id);
	}
}
