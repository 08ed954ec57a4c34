package com.calnorex.gcore.lib.serialization;

import com.calnorex.gcore.lib.compatibility.material.Mat;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementType;
import com.calnorex.gcore.lib.element.struct.container.typable.TypableElementTypes;
import com.calnorex.gcore.lib.element.struct.list.referenceable.ElementsContainer;
import com.calnorex.gcore.lib.element.type.basic.LinearObject;
import com.calnorex.gcore.lib.object.ObjectUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * Turns values of a type into text and back (null stays null; text that gives no value, or makes the deserializer
 * fail, gives null). Serializers are registered by type (unless made with register = false, for lookups that depend
 * on a context) so that data readers and writers find the one of a type: {@link #get(Class)}.
 */
public class Serializer<T> {

	// ----- registry (before the constants, which register themselves)

	private static final Map<Class<?>, Serializer<?>> registered = new ConcurrentHashMap<>();

	/**
	 * A later serializer for the same type replaces the earlier one. The map is declared above the
	 * constants because static fields initialise in order: below them it would still be null when
	 * they register.
	 */
	public static void register(Serializer<?> serializer) {
		registered.put(serializer.getType(), serializer);
	}

	public static void unregister(Class<?> type) {
		registered.remove(type);
	}

	/**
	 * The serializer registered for that type, or else for the closest registered supertype, or null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Serializer<T> get(Class<T> type) {
		// Every superclass is tried before any interface, nearest first, so a registered class
		// wins over a registered interface.
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			Serializer<?> serializer = registered.get(current);
			if (serializer != null) return (Serializer<T>) serializer;
		}
		// Then the interfaces of each class, nearest class first.
		for (Class<?> current = type; current != null; current = current.getSuperclass()) {
			Serializer<?> serializer = getForInterfaces(current);
			if (serializer != null) return (Serializer<T>) serializer;
		}
		return null;
	}

	private static Serializer<?> getForInterfaces(Class<?> type) {
		// Direct interfaces are all tried before their superinterfaces, which are then searched
		// depth first in declaration order.
		for (Class<?> face : type.getInterfaces()) {
			Serializer<?> serializer = registered.get(face);
			if (serializer != null) return serializer;
		}
		for (Class<?> face : type.getInterfaces()) {
			Serializer<?> serializer = getForInterfaces(face);
			if (serializer != null) return serializer;
		}
		return null;
	}

	// ----- constants

	public static final Serializer<java.util.UUID> UUID = of(java.util.UUID.class, uuid -> uuid.toString(), string -> ObjectUtils.uuidOrNull(string));

	/**
	 * "world,x,y,z" or "world,x,y,z,yaw,pitch" (a location of a world that isn't loaded reads as null).
	 */
	public static final Serializer<Location> LOCATION = of(Location.class, location -> location.getWorld().getName() + "," + location.getX() + "," + location.getY() + "," + location.getZ() + "," + location.getYaw() + "," + location.getPitch(), string -> {
		// Fewer than four fields or a bad number throws, which deserialize turns into null; yaw
		// and pitch are read only with six fields or more, else stay 0.
		String[] split = string.split(",");
		World world = Bukkit.getWorld(split[0].trim());
		if (world == null) return null;
		Location location = new Location(world, Double.parseDouble(split[1].trim()), Double.parseDouble(split[2].trim()), Double.parseDouble(split[3].trim()));
		if (split.length >= 6) {
			location.setYaw(Float.parseFloat(split[4].trim()));
			location.setPitch(Float.parseFloat(split[5].trim()));
		}
		return location;
	});

	public static final Serializer<Mat> MAT = of(Mat.class, mat -> mat.getId(), string -> Mat.fromId(string).orNull());

	// ----- instance

	private final Class<T> type;
	private final Function<T, String> serializer;
	private final Function<String, T> deserializer;

	protected Serializer(Class<T> type, Function<T, String> serializer, Function<String, T> deserializer) {
		this.type = type;
		this.serializer = serializer;
		this.deserializer = deserializer;
	}

	public Class<T> getType() {
		return type;
	}

	public String serialize(T value) {
		// Null never reaches the serializer function.
		return value == null ? null : serializer.apply(value);
	}

	public T deserialize(String string) {
		if (string == null) return null;
		// Any failure, errors included, reads as null, like text that gives no value.
		try {
			return deserializer.apply(string);
		} catch (Throwable ignored) {
			return null;
		}
	}

	// ----- factories

	/**
	 * A serializer, registered for its type.
	 */
	public static <T> Serializer<T> of(Class<T> type, Function<T, String> serializer, Function<String, T> deserializer) {
		return of(type, serializer, deserializer, true);
	}

	public static <T> Serializer<T> of(Class<T> type, Function<T, String> serializer, Function<String, T> deserializer, boolean register) {
		Serializer<T> result = new Serializer<>(type, serializer, deserializer);
		if (register) register(result);
		return result;
	}

	/**
	 * The constant's name; read ignoring case.
	 */
	public static <E extends Enum<E>> Serializer<E> ofEnum(Class<E> type) {
		// The text is trimmed before the lookup.
		return of(type, Enum::name, string -> ObjectUtils.safeValueOf(string.trim(), type));
	}

	/**
	 * An element of a container, by its id: read from the container the supplier gives when reading.
	 */
	public static <T extends Element> Serializer<T> ofContainer(Class<T> type, Supplier<? extends ElementsContainer<T>> container) {
		// The container is asked for at each read, so one replaced later is the one used.
		return of(type, Element::getId, id -> container.get().getElement(id).orNull());
	}

	/**
	 * A type of typable elements, by its id: read from the types the supplier gives when reading.
	 */
	public static <T extends TypableElementType<?>> Serializer<T> ofTypable(Class<T> type, Supplier<? extends TypableElementTypes<T>> types) {
		// The types are asked for at each read, not when the serializer is made.
		return of(type, TypableElementType::getId, id -> types.get().safeValueOf(id));
	}

	/**
	 * A linear object: its type, then its arguments, separated by spaces ("TYPE arg1 arg2").
	 */
	public static <E, T extends LinearObject<E>> LinearSerializer<E, T> ofLinear(Serializer<E> typeSerializer, Class<T> type, BiFunction<E, List<String>, T> constructor) {
		LinearSerializer<E, T> result = new LinearSerializer<>(typeSerializer, type, constructor);
		// Always registered, like of without register = false.
		register(result);
		return result;
	}

}
