package com.calnorex.gcore.lib.serialization;

import com.calnorex.gcore.lib.element.type.basic.LinearObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Serializes linear objects as their type (through the type's serializer) followed by their arguments, separated by
 * spaces: "SEND_MESSAGE Hello there" is type SEND_MESSAGE with arguments "Hello" and "there". Text whose first word is
 * no known type reads as null.
 */
public class LinearSerializer<E, T extends LinearObject<E>> extends Serializer<T> {

	public LinearSerializer(Serializer<E> typeSerializer, Class<T> type, BiFunction<E, List<String>, T> constructor) {
		super(type, value -> {
			StringBuilder builder = new StringBuilder(typeSerializer.serialize(value.getType()));
			// Null arguments write the type alone.
			if (value.getArguments() != null) {
				value.getArguments().forEach(argument -> builder.append(' ').append(argument));
			}
			return builder.toString();
		}, string -> {
			// Split on single spaces after trimming: an argument can't hold a space, and two
			// spaces in a row give an empty argument ("T  a" gives "" and "a").
			String[] split = string.trim().split(" ");
			E linearType = typeSerializer.deserialize(split[0]);
			// Copied into an ArrayList, so the constructor gets a list it can change.
			return linearType == null ? null : constructor.apply(linearType, new ArrayList<>(Arrays.asList(split).subList(1, split.length)));
		});
	}

}
