// Stand-in for the QuantumRPG plug-in: its modules
package su.nightexpress.quantumrpg.modules;

import su.nightexpress.quantumrpg.modules.list.classes.ClassManager;
import su.nightexpress.quantumrpg.modules.list.party.PartyManager;

public class ModuleCache {

	private final ClassManager classManager = new ClassManager();
	private final PartyManager partyManager = new PartyManager();

	public ClassManager getClassManager() { return classManager; }
	public PartyManager getPartyManager() { return partyManager; }
}
