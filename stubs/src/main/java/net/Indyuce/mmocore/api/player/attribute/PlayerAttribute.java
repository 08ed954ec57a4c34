// Stand-in for the MMOCore plug-in: an attribute players raise
package net.Indyuce.mmocore.api.player.attribute;

public class PlayerAttribute {

	private final String id;

	public PlayerAttribute(String id) {
		this.id = id;
	}

	public String getId() { return id; }

	@Override
	public String toString() { return id; }
}
