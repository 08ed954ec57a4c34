package com.calnorex.gcore.lib.reflection;

import java.lang.reflect.Field;

/**
 * An object (possibly null) whose methods and fields are used by name, through reflection.
 */
public class ReflectionObject {

	private final Object object;

	private ReflectionObject(Object object) {
		this.object = object;
	}

	public static ReflectionObject of(Object object) {
		return new ReflectionObject(object);
	}

	// ----- value
	public Object get() {
		return object;
	}

	/**
	 * The value, cast to the type (primitive types give their boxed value).
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(Class<T> type) {
		// Class.cast lets null through and throws ClassCastException for a value of another type.
		return (T) Reflection.wrap(type).cast(object);
	}

	/**
	 * The value, unchecked.
	 */
	public Object justGet() {
		return object;
	}

	/**
	 * The value (null if none), cast to the type the caller expects.
	 */
	@SuppressWarnings("unchecked")
	public <T> T orNull() {
		// Unchecked: a wrong expected type fails only where the caller uses the result, as a
		// ClassCastException.
		return (T) object;
	}

	// ----- methods and fields
	/**
	 * Invokes the method of that name that accepts the arguments; its result is wrapped.
	 */
	public ReflectionObject invokeMethod(String name, Object... args) throws ReflectiveOperationException {
		// The method is looked up from the object's runtime class, so a null object throws
		// NullPointerException here.
		return of(Reflection.invoke(object.getClass(), object, name, args));
	}

	/**
	 * Invokes the method of that name that accepts the arguments, as declared in the named class or interface ("" for
	 * the object's own class); its result is dropped.
	 */
	public void invokeVoidMethod(String name, String declaringClassName, Object... args) throws ReflectiveOperationException {
		// A named class lets a method declared by a supertype or interface be invoked; an unknown
		// name throws ClassNotFoundException.
		Class<?> type = declaringClassName == null || declaringClassName.isEmpty() ? object.getClass() : Class.forName(declaringClassName);
		Reflection.invoke(type, object, name, args);
	}

	public ReflectionObject getField(String name) throws ReflectiveOperationException {
		// A null field value is still wrapped; the result is never null itself.
		return of(Reflection.findField(object.getClass(), name).get(object));
	}

	public void setField(String name, Object value) throws ReflectiveOperationException {
		Field field = Reflection.findField(object.getClass(), name);
		field.set(object, value);
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}

}
