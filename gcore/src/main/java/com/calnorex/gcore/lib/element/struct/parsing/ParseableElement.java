package com.calnorex.gcore.lib.element.struct.parsing;

import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.element.struct.IElement;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

/**
 * An element that gives a typed value, parsed on demand from its raw YAML with the placeholders of a replacer. Containers
 * read their children through it (directParse..., parseElementAs...).
 */
public interface ParseableElement<T> extends IElement {

	/**
	 * @return the value parsed with the placeholders of the replacer, its default if absent, or null if absent without default
	 * @throws ParsingError if the raw value can't be parsed
	 */
	T parseNoCatch(Replacer replacer) throws ParsingError;

	/**
	 * @return the parsed value (or default); empty if absent without default, or if it can't be parsed (the error is
	 *         logged, unless it is a formula's and the replacer silences math errors)
	 */
	default Optional<T> parse(Replacer replacer) {
		// A parse error never leaves this method: it is logged here and the caller only sees an
		// empty value.
		try {
			return Optional.of(parseNoCatch(replacer));
		} catch (ParsingError error) {
			// The replacer is passed along so that formula errors stay silent when this replacer
			// silences math errors.
			error.print(replacer);
			return Optional.empty();
		}
	}

	/**
	 * @return the value parsed without player (generic placeholders only)
	 */
	default Optional<T> parseGeneric() {
		// The generic replacer is used, so only placeholders that need no player are replaced.
		return parse(Replacer.GENERIC);
	}

	/** @return the parsed value, or null if absent or invalid (the error is logged) */
	default T directParseOrNull(Replacer replacer) {
		return parse(replacer).orNull();
	}

	/** @return the parsed value, or the given one if invalid or not set in the file (then the own default applies only if the given one is null) */
	default T directParseOrElse(Replacer replacer, T orElse) {
		// When a fallback is given and the file doesn't set this element, parsing is skipped so
		// that the element's own default can't win over the fallback. With a null fallback, the
		// own default applies through parse. Implementers that aren't an Element are always
		// parsed.
		if (orElse != null && this instanceof Element && !((Element) this).readContains()) return orElse;
		return parse(replacer).orElse(orElse);
	}

	/**
	 * Runs the consumer with the parsed value if there is one.
	 * @return the value, so that orDo can follow
	 */
	default Optional<T> directParseAndIfPresentDo(Replacer replacer, java.util.function.Consumer<T> consumer) {
		// The value is parsed once, so the consumer and the returned value see the same result and
		// an error is logged only once.
		Optional<T> value = parse(replacer);
		value.ifPresentDo(consumer);
		return value;
	}

}
