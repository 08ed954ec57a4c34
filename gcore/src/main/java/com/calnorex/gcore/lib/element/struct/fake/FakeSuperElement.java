package com.calnorex.gcore.lib.element.struct.fake;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.element.struct.FileSuperElement;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.struct.SuperElementFile;
import com.calnorex.gcore.lib.element.struct.container.ContainerElement;

/**
 * A root for elements built in code rather than read from a file: its configuration is kept in memory only.
 */
public class FakeSuperElement extends ContainerElement implements FileSuperElement {

	private final GPlugin plugin;
	/**
	 * No file: per the class doc, the configuration stays in memory.
	 */
	private final SuperElementFile superElementFile = new SuperElementFile(null);

	public FakeSuperElement(GPlugin plugin, String id) {
		// Null parent: this is a root.
		super(null, id, Need.optional(), null);
		this.plugin = plugin;
	}

	@Override
	public GPlugin getPlugin() {
		return plugin;
	}

	@Override
	public SuperElementFile getSuperElementFile() {
		return superElementFile;
	}

}
