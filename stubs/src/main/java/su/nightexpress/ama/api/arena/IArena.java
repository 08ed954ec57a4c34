// Stand-in for the AdvancedMobArena plug-in: an arena as the API shows it
package su.nightexpress.ama.api.arena;

public interface IArena {

	String getId();
}
