package com.calnorex.gcore.lib.element.struct.parsing;

import com.calnorex.gcore.lib.element.struct.IElement;
import com.calnorex.gcore.lib.element.struct.SuperElement;
import com.calnorex.gcore.lib.exception.CalculationError;
import com.calnorex.gcore.lib.string.placeholder.Replacer;

import java.io.File;

/**
 * An element's value is missing or can't be parsed. The message names the file and the path of the element.
 */
public class ParsingError extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The element is not serialized, so after deserialization it is null. print() handles a null
	 * element by logging to System.err.
	 */
	private final transient IElement element;
	private final String detail;

	public ParsingError(IElement element, String detail) {
		this(element, detail, null);
	}

	public ParsingError(IElement element, String detail, Throwable cause) {
		// describe is static and runs before the fields are set, so it can't rely on this
		// instance.
		super(describe(element) + " : " + detail, cause);
		this.element = element;
		this.detail = detail;
	}

	// ----- get
	/** @return the message without the file and path */
	public String getDetail() {
		return detail;
	}

	/**
	 * Logs this error to the console of the plug-in owning the element (the server log if there is none).
	 */
	public void print() {
		SuperElement sup = element == null ? null : element.getSuperElement();
		if (sup != null && sup.getPlugin() != null) {
			sup.getPlugin().getMainLogger().error(getMessage());
		} else {
			System.err.println("[GCore] " + getMessage());
		}
	}

	/**
	 * Logs this error (as print()), unless it is a formula that can't be calculated and the replacer it was parsed with
	 * silences math errors (Replacer.silenceMathErrors).
	 */
	public void print(Replacer replacer) {
		// Only errors caused by a CalculationError, which come from formulas (see
		// ElementDouble.parseNumber), can be silenced. A null replacer always logs.
		if (replacer != null && getCause() instanceof CalculationError && replacer.getReplacerData().isSilenceMathErrors()) {
			return;
		}
		print();
	}

	// ----- describe
	/** @return "file (path)" for the element, e.g. "quest_models/test.yml (branches.main.objects.1.type)" */
	public static String describe(IElement element) {
		if (element == null) return "unknown element";
		SuperElement sup = element.getSuperElement();
		String file = "?";
		if (sup != null) {
			File own = sup.getOwnFile();
			if (own != null) {
				File folder = sup.getPlugin() == null ? null : sup.getPlugin().getDataFolder();
				String path = own.getPath();
				// The plug-in data folder prefix and the leading separators are stripped, e.g.
				// "plugins/X/quest_models/test.yml" with folder "plugins/X" gives
				// "quest_models/test.yml".
				if (folder != null && path.startsWith(folder.getPath())) {
					path = path.substring(folder.getPath().length());
					while (path.startsWith(File.separator)) path = path.substring(1);
				}
				// Separators become '/' so messages read the same on every OS.
				file = path.replace(File.separatorChar, '/');
			} else {
				// Without its own file, the super element's id stands in the message where the
				// file would be.
				file = sup.getId();
			}
		}
		String path = element.getConfigurationPath();
		// A null or empty configuration path means the element is the root.
		return file + " (" + (path == null || path.isEmpty() ? "root" : path) + ")";
	}

}
