package com.calnorex.gcore.lib.data.board.keyed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
		if (!root.exists() && !root.mkdirs()) {
			throw new IOException("couldn't create folder " + root);
		}
	}

	@Override
	public void remotePullAll() throws Throwable {
		List<File> files;
		try (Stream<Path> paths = Files.walk(getRoot().toPath())) {
			files = paths.map(Path::toFile).filter(file -> file.isFile() && file.getName().endsWith(".json")).collect(Collectors.toList());
		}
		board.clearCache();
		for (File file : files) {
			K key = getKey(file);
			if (key == null) continue;
			try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
				V value = board.getPlugin().getGson().fromJson(reader, board.getValueClass());
				if (value != null) {
					board.putInCache(key, value);
				}
			} catch (Throwable error) {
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
			if (value == null) continue;
			File file = getFile(key);
			File temporary = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
			temporary.getParentFile().mkdirs();
			try (Writer writer = Files.newBufferedWriter(temporary.toPath(), StandardCharsets.UTF_8)) {
				board.getPlugin().getGson().toJson(value, board.getValueClass(), writer);
			}
			Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Files hold nothing open.
	 */
	@Override
	public void shutdown() {
	}

}
