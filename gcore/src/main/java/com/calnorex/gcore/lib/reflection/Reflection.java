/*
 * Finds and uses classes, constructors, methods and fields by name and by the runtime types of the
 * given arguments. newInstance and findMethod both match candidates through accepts, which boxes
 * primitive parameter types with wrap so that boxed arguments fit them. Server-internal classes
 * are looked up first under the flat package, then under the versioned one taken from the server's
 * own package. sendNmsPacket chains these steps: it gets the player's handle through invoke, finds
 * its connection field by type name, then calls the first fitting send method with the packet.
 */
package com.calnorex.gcore.lib.reflection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import com.calnorex.gcore.lib.object.Optional;

/**
 * Reflection by names: classes, methods, fields, and the server's internal (NMS) classes.
 */
public final class Reflection {

	private Reflection() {
	}

	// ----- classes
	/**
	 * A new instance of the class, from the constructor that accepts the arguments.
	 */
	public static <T> Optional<T> newInstance(Class<T> type, Object... args) throws ReflectiveOperationException {
		// The first declared constructor that accepts the arguments wins, and declared
		// constructors come in no fixed order, so overlapping constructors should not be relied
		// on.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (accepts(constructor, args)) {
				// Lets non-public constructors be called too.
				constructor.setAccessible(true);
				return Optional.of(type.cast(constructor.newInstance(args)));
			}
		}
		throw new NoSuchMethodException("no constructor of " + type.getName() + " for " + args.length + " argument(s)");
	}

	/**
	 * The server's internal class of that name: "net.minecraft.NAME" on remapped servers, else
	 * "net.minecraft.server.VERSION.NAME".
	 */
	private static Class<?> getNmsClass(String name) throws ClassNotFoundException {
		try {
			// The flat name is tried first; only its ClassNotFoundException leads to the versioned
			// lookup.
			return Class.forName("net.minecraft." + name);
		} catch (ClassNotFoundException exception) {
			String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
			// Keeps the text after the package's last dot; with no dot, lastIndexOf gives -1 and
			// the whole package name is used.
			String version = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
			return Class.forName("net.minecraft.server." + version + "." + name);
		}
	}

	public static ReflectionObject newNmsInstance(String name, Object... args) throws ReflectiveOperationException {
		// newInstance either returns a present value or throws, so orNull gives the instance here.
		return ReflectionObject.of(newInstance(getNmsClass(name), args).orNull());
	}

	public static NmsEnum getNmsEnum(String name) throws ClassNotFoundException {
		return new NmsEnum(getNmsClass(name));
	}

	/**
	 * An internal enum class of the server.
	 */
	public static final class NmsEnum {

		private final Class<?> type;

		private NmsEnum(Class<?> type) {
			this.type = type;
		}

		/**
		 * The constant of that name.
		 */
		public ReflectionObject valueOf(String name) {
			for (Object constant : type.getEnumConstants()) {
				// Names are compared exactly, with case.
				if (((Enum<?>) constant).name().equals(name)) {
					return ReflectionObject.of(constant);
				}
			}
			throw new IllegalArgumentException("no constant " + name + " in " + type.getName());
		}

	}

	/**
	 * Sends an internal packet to the player through its connection.
	 */
	public static void sendNmsPacket(Player player, Object packet) throws ReflectiveOperationException {
		// getHandle is looked up on the player's runtime class, since the declared Player type
		// doesn't carry it.
		Object handle = invoke(player.getClass(), player, "getHandle");
		Object connection = null;
		// The break only leaves the inner loop; the connection == null test stops the climb up the
		// superclasses.
		for (Class<?> c = handle.getClass(); c != null && connection == null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String typeName = field.getType().getSimpleName();
				if (typeName.equals("PlayerConnection") || typeName.equals("ServerGamePacketListenerImpl")) {
					field.setAccessible(true);
					connection = field.get(handle);
					break;
				}
			}
		}
		if (connection == null) {
			throw new NoSuchFieldException("no connection field in " + handle.getClass().getName());
		}
		for (Method method : connection.getClass().getMethods()) {
			// Only public methods (inherited ones included) are scanned; the first void
			// one-parameter method with one of these names whose parameter type takes the packet
			// is used.
			if (method.getParameterCount() == 1 && method.getReturnType() == void.class && method.getParameterTypes()[0].isInstance(packet)
					&& (method.getName().equals("sendPacket") || method.getName().equals("send") || method.getName().equals("a"))) {
				method.invoke(connection, packet);
				return;
			}
		}
		throw new NoSuchMethodException("no packet sending method in " + connection.getClass().getName());
	}

	// ----- methods and fields
	public static FieldAccess getField(String className, String fieldName) throws ReflectiveOperationException {
		return new FieldAccess(findField(Class.forName(className), fieldName));
	}

	/**
	 * A field, to read on instances (null for a static field).
	 */
	public static final class FieldAccess {

		private final Field field;

		private FieldAccess(Field field) {
			this.field = field;
		}

		/**
		 * Pass null as the instance for a static field.
		 */
		public ReflectionObject retrieve(Object instance) throws IllegalAccessException {
			return ReflectionObject.of(field.get(instance));
		}

	}

	static Object invoke(Class<?> type, Object instance, String name, Object... args) throws ReflectiveOperationException {
		Method method = findMethod(type, name, args);
		return method.invoke(instance, args);
	}

	static Method findMethod(Class<?> type, String name, Object... args) throws NoSuchMethodException {
		// Public methods, inherited ones included, are tried first; the declared ones below also
		// reach non-public methods, climbing from the class to its superclasses.
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && accepts(method, args)) {
				return method;
			}
		}
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && accepts(method, args)) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		throw new NoSuchMethodException("no method " + name + " in " + type.getName() + " for " + args.length + " argument(s)");
	}

	static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		// The nearest declaring class wins, so a subclass field hides a superclass field of the
		// same name.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldException("no field " + name + " in " + type.getName());
	}

	private static boolean accepts(Executable executable, Object[] args) {
		Class<?>[] types = executable.getParameterTypes();
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; ++i) {
			// A null argument fits any reference parameter but no primitive one; otherwise
			// primitives are compared as their boxes, e.g. an int parameter takes Integer 5 but
			// not Long 5L.
			if (args[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The boxed class of a primitive type, else the type.
	 */
	static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == long.class) return Long.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		if (type == char.class) return Character.class;
		// void is the only primitive type left at this point.
		return Void.class;
	}

	// ----- errors
	/**
	 * True if the printed stack trace of the error (with its causes) contains the text, ignoring case.
	 */
	public static boolean stackTraceContainsIgnoreCase(Throwable error, String text) {
		StringWriter writer = new StringWriter();
		error.printStackTrace(new PrintWriter(writer));
		// Both sides are lowered with the default locale before the search.
		return writer.toString().toLowerCase().contains(text.toLowerCase());
	}

}
