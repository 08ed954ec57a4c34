package com.calnorex.gcore.lib.data.board.keyed;

import com.calnorex.gcore.lib.data.board.DataBoard;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The JSON connector of a {@link KeyedBoardLocal}: one file per key under {@link #getRoot()}, read with the plug-in's
 * Gson.
 */
public abstract class ConnectorKeyedJson<K, V> extends ConnectorKeyed<K, V> {

	public ConnectorKeyedJson(KeyedBoardLocal<K, V> board) {
		super(board);
	}

	public abstract File getRoot();

	public abstract File getFile(K key);

	/**
	 * The key of a file of the folder, or null if it is no value's file.
	 */
	public abstract K getKey(File file);

	@Override
	public void remoteInit() throws Throwable {
		File root = getRoot();
		// An existing folder is kept as is; only a failed creation throws.
		if (!root.exists() && !root.mkdirs()) {
			throw new IOException("couldn't create folder " + root);
		}
	}

	@Override
	public void remotePullAll() throws Throwable {
		List<File> files;
		try (Stream<Path> paths = Files.walk(getRoot().toPath())) {
			// Sub-folders are walked too, so files nested under the root are read, and only
			// regular ".json" files are kept.
			files = paths.map(Path::toFile).filter(file -> file.isFile() && file.getName().endsWith(".json")).collect(Collectors.toList());
		}
		// Cleared only once the folder was listed, so a walk that throws leaves the cache as it
		// was.
		board.clearCache();
		for (File file : files) {
			K key = getKey(file);
			// Files that getKey doesn't know are skipped.
			if (key == null) continue;
			try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				V value = board.getPlugin().getGson().fromJson(reader, board.getValueClass());
				if (value != null) {
					board.putInCache(key, value);
				}
			} catch (Throwable error) {
				// One unreadable or unparsable file is logged and skipped, so the other values
				// still load.
				board.getLogger().error("Board " + board.getId() + " : couldn't read file " + file + ", skipped it", error);
			}
		}
	}

	/**
	 * Writes each cached value to its file, with the plug-in's Gson (through a temporary file).
	 */
	@Override
	public void remotePushElements(Set<K> keys) throws Throwable {
		for (K key : keys) {
			V value = board.getCachedValue(key);
			// A key set to save but no longer cached writes nothing, and its file stays.
			if (value == null) continue;
			DataBoard.writeJsonFile(getFile(key), board.getPlugin().getGson(), value, board.getValueClass());
		}
	}

	/**
	 * Files hold nothing open.
	 */
	@Override
	public void shutdown() {
	}

}
