package com.calnorex.gcore.lib.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * The file name without its extension ("abc.json" gives "abc").
	 */
	public static String getSimpleName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 keeps ".json" whole, and "a.b.json" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Deletes the file, or the folder with all its content; returns true if nothing remains.
	 */
	public static boolean delete(File file) {
		if (!file.exists()) return true;
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				// The children's results are ignored. A child that remains makes the folder's own
				// delete fail, so the call returns false.
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * Makes the file exist and be empty (creating its folders if needed).
	 */
	public static void reset(File file) {
		// Deleting first is what makes the file empty. If it still exists, createNewFile returns
		// false and an UncheckedIOException is thrown.
		delete(file);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try {
			if (!file.createNewFile()) {
				throw new IOException("couldn't create file " + file);
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

}
