// Stand-in for the WildStacker plug-in: its settings
package com.bgsoftware.wildstacker.config;

public class SettingsHandler {

	/** feeding a stacked animal breeds the whole stack */
	public boolean smartBreeding = true;
}
