// Stand-in for the NexEngine library (of the QuantumRPG plug-in): something loaded from a config, known by its id
package su.nexmedia.engine.manager;

public abstract class LoadableItem {

	private final String id;

	protected LoadableItem(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
