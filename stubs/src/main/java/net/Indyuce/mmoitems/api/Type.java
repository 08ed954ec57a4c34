// Stand-in for the MMOItems plug-in: the item types
package net.Indyuce.mmoitems.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Type {

	private static final Map<String, Type> TYPES = new ConcurrentHashMap<>();

	/**
	 * Only these five types exist in this stub; MMOItems defines more, such as DAGGER.
	 */
	public static final Type SWORD = new Type("SWORD");
	public static final Type BOW = new Type("BOW");
	public static final Type ARMOR = new Type("ARMOR");
	public static final Type CONSUMABLE = new Type("CONSUMABLE");
	public static final Type MISCELLANEOUS = new Type("MISCELLANEOUS");

	private final String id;

	private Type(String id) {
		this.id = id;
		TYPES.put(id, this);
	}

	public String getId() { return id; }

	/** the type of that id, or null */
	public static Type get(String id) {
		return id == null ? null : TYPES.get(id);
	}

	@Override
	public String toString() { return id; }
}
