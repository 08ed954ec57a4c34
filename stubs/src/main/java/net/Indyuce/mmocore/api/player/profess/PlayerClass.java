// Stand-in for the MMOCore plug-in: a class players take
package net.Indyuce.mmocore.api.player.profess;

public class PlayerClass {

	private final String id;

	public PlayerClass(String id) {
		this.id = id;
	}

	public String getId() { return id; }

	@Override
	public String toString() { return id; }
}
