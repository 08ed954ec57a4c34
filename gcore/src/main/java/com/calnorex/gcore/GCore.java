package com.calnorex.gcore;

import com.calnorex.gcore.data.BoardStatistics;
import com.calnorex.gcore.data.usernpcs.BoardUserNPCs;
import com.calnorex.gcore.integration.citizens.IntegrationInstanceCitizens;
import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.chat.PlayerChatEvent;
import com.calnorex.gcore.lib.data.sql.MySQLConnector;
import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.permission.PermissionContainer;
import com.calnorex.gcore.lib.string.TextFile;

/**
 * The core plug-in: the configuration, texts, data and chat input shared by the plug-ins of the core library.
 */
public final class GCore extends GPlugin<ConfigGCore, PermissionContainer> {

	private static GCore instance = null;

	public static GCore inst() {
		return instance;
	}

	private MySQLConnector mySQLConnector = null;

	public GCore() {
		// no resource page
		super(0, ConfigGCore.class, PermissionContainer.class);
		// This is set in the constructor so that inst() already works in ConfigGCore.doLoad and in
		// the board constructors, which call GCore.inst().
		instance = this;
	}

	// ----- register

	@Override
	protected void registerTexts() {
		registerTextFile(new TextFile(this, "gcore.yml", TextGCore.class));
		registerTextFile(new TextFile(this, "generic.yml", TextGeneric.class));
		registerTextFile(new TextFile(this, "generic_editor.yml", TextEditorGeneric.class));
	}

	@Override
	protected void registerAndEnableIntegrations() {
		// calls NPCBothClickEvent on each click on a Citizens NPC (the plug-ins' Citizens objects listen to it)
		registerAndEnableIntegration(new Integration<>(this, "Citizens", IntegrationInstanceCitizens.class));
	}

	@Override
	protected void registerData() {
		// the boards of every plug-in may use the MySQL back end, so the connector exists before any board (it
		// connects on its first query)
		mySQLConnector = ConfigGCore.createMySQLConnector(this);
		registerDataBoard(new BoardStatistics());
		registerDataBoard(new BoardUserNPCs());
	}

	// ----- enable

	@Override
	protected void enable() {
		// chat lines reach the plug-ins as PlayerChatEvent; the awaited chat inputs are taken from it
		registerListener(new PlayerChatEvent.Caller());
		// The WorkerGCore constructor sets WorkerGCore.inst(), so it returns null until this line
		// has run.
		registerListener(new WorkerGCore());
		// the packet NPCs of the npcs/ folder exist even if no plug-in asks for them (needs ProtocolLib)
		NPCManager.inst();
	}

	@Override
	protected void disable() {
		// nothing to stop before the data boards: the MySQL connector closes after them (dataShutDown)
	}

	/**
	 * The connector is closed once the boards pushed what was left through it.
	 */
	@Override
	protected void dataShutDown() {
		if (mySQLConnector != null) {
			// Cleared so that getMySQLConnector returns null once the plug-in is disabled, and a
			// second call does nothing.
			mySQLConnector.shutdown();
			mySQLConnector = null;
		}
	}

	// ----- getters

	/**
	 * @return the connector to the MySQL database of the config (null while disabled)
	 */
	public MySQLConnector getMySQLConnector() {
		return mySQLConnector;
	}

}
