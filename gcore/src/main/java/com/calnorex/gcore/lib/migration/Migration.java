package com.calnorex.gcore.lib.migration;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.file.FileUtils;
import com.calnorex.gcore.lib.function.ThrowableRunnable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A one-time change of a plug-in's files (configuration or data format). Which migrations were made is kept in
 * the plug-in's folder, in "migrations.txt" (one id a line). Before it runs, the plug-in's folder is copied to
 * "backups/ID-DATE/"; each operation it attempts is logged, and one that fails is reported and its files put
 * back as they were (BackupBehavior.RESTORE), the migration going on with the next operation.
 */
public abstract class Migration {

	public static final String MADE_FILE = "migrations.txt";
	private static final DateTimeFormatter BACKUP_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
	/**
	 * These are never copied, cleared or migrated: the backups and logs folders and the record of
	 * made migrations. A restore therefore can't undo markMade or erase backups.
	 */
	private static final List<String> NOT_MIGRATED = List.of("backups", "logs", MADE_FILE);

	private final GPlugin<?, ?> plugin;
	private final String id;
	private int mods = 0;
	private int errors = 0;

	protected Migration(GPlugin<?, ?> plugin, String id) {
		this.plugin = plugin;
		this.id = id;
	}

	// ----- getters
	public GPlugin<?, ?> getPlugin() {
		return plugin;
	}

	public File getPluginFolder() {
		return plugin.getDataFolder();
	}

	public File getPluginFile(String path) {
		return new File(plugin.getDataFolder(), path);
	}

	// ----- state
	private File getMadeFile() {
		return getPluginFile(MADE_FILE);
	}

	public boolean wasMade() {
		File file = getMadeFile();
		try {
			// Lines are trimmed and compared whole, so an id only counts when it fills a line.
			return file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream().anyMatch(line -> line.trim().equals(id));
		} catch (IOException exception) {
			// A read failure throws instead of meaning "not made", so an unreadable record doesn't
			// rerun a migration.
			throw new IllegalStateException("couldn't read " + file, exception);
		}
	}

	public void markMade() {
		// Marking twice adds no duplicate line.
		if (wasMade()) return;
		File file = getMadeFile();
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(file.toPath(), (id + System.lineSeparator()).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException exception) {
			throw new IllegalStateException("couldn't write " + file, exception);
		}
	}

	/**
	 * @return true if the plug-in's files hold something this migration changes
	 */
	public abstract boolean mustMigrate();

	// ----- migrate
	/**
	 * Backs the plug-in's folder up, makes the migration and marks it made.
	 */
	public final void migrate() throws Throwable {
		mods = 0;
		errors = 0;
		// The date is to the second. Two migrations with the same id in the same second share a
		// folder, and the second copy overwrites files in it.
		File backup = getPluginFile("backups/" + id + "-" + LocalDateTime.now().format(BACKUP_DATE));
		plugin.getMainLogger().info("Migrating " + id + " (backup in " + backup + ")");
		// The backup comes before doMigrate, and a copy failure throws before any migration step
		// runs.
		copyFolder(getPluginFolder().toPath(), backup.toPath());
		doMigrate();
		// Marked only once doMigrate returns, even if operations reported errors. If doMigrate
		// throws, the migration isn't marked and runs again next time.
		markMade();
		plugin.getMainLogger().info("Migrated " + id + " : " + mods + " modification" + (mods > 1 ? "s" : "") + (errors > 0 ? ", " + errors + " error" + (errors > 1 ? "s" : "") + " (see above)" : ""));
	}

	protected abstract void doMigrate() throws Throwable;

	public void countMod() {
		++mods;
	}

	public void log(String message) {
		plugin.getMainLogger().info("[" + id + "] " + message);
	}

	public void error(String message) {
		++errors;
		plugin.getMainLogger().error("[" + id + "] " + message);
	}

	// ----- operations
	/**
	 * Runs the operation; if it fails, the error is reported and the plug-in's files are put back as they were
	 * before it.
	 */
	public void attemptOperation(String description, BackupBehavior backup, ThrowableRunnable operation) {
		log(description);
		Path snapshot = null;
		try {
			if (BackupBehavior.RESTORE.equals(backup)) {
				// Each operation takes its own snapshot of the whole plug-in folder, minus
				// backups, logs and migrations.txt, in the system temp folder.
				snapshot = Files.createTempDirectory("migration");
				try {
					copyFolder(getPluginFolder().toPath(), snapshot);
				} catch (Throwable copyException) {
					// A partial snapshot is deleted and set to null so the catch below doesn't
					// restore from it. The copy error is then reported as the operation's failure.
					FileUtils.delete(snapshot.toFile());
					snapshot = null;
					throw copyException;
				}
			}
			operation.run();
		} catch (Throwable exception) {
			error("Couldn't " + description + " : " + exception);
			if (snapshot != null) {
				try {
					// Cleared first so that files the operation created are removed too, not only
					// the changed ones put back.
					clearFolder(getPluginFolder().toPath());
					copyFolder(snapshot, getPluginFolder().toPath());
					log("> Restored the files as they were before");
				} catch (IOException restoreException) {
					error("Couldn't restore the files as they were before : " + restoreException + " ; they are in " + snapshot);
					// Set to null so finally keeps the snapshot, which now holds the only copy of
					// the former files. Its path is in the error.
					snapshot = null;
				}
			}
		} finally {
			if (snapshot != null) FileUtils.delete(snapshot.toFile());
		}
	}

	/**
	 * Runs the operation on each YAML file of the folder and its subfolders, saving the ones it modified (see
	 * countMod); a file whose operation fails is reported and put back as it was.
	 * @param noun what a file holds, for the log ("model", "gui"...)
	 * @param excludedFileNames names of files left out wherever they are ("questcreator.yml")
	 */
	public void attemptDirectYMLFilesOperation(String description, String noun, BackupBehavior backup, File folder, Consumer<YMLConfiguration> operation, String... excludedFileNames) {
		List<String> excluded = List.of(excludedFileNames);
		List<File> files = new ArrayList<>();
		if (folder.isDirectory()) {
			try (Stream<Path> walk = Files.walk(folder.toPath())) {
				// Sorted so files are processed in a fixed order. Excluded names match the file
				// name only, at any depth.
				files = walk.filter(path -> path.toString().toLowerCase().endsWith(".yml") && Files.isRegularFile(path) && !isNotMigrated(path) && !excluded.contains(path.getFileName().toString())).sorted().map(Path::toFile).collect(Collectors.toList());
			} catch (IOException exception) {
				error("Couldn't list the files of " + folder + " : " + exception);
				// Nothing is processed when the listing fails.
				return;
			}
		}
		log(description + " (" + files.size() + " " + noun + (files.size() > 1 ? "s" : "") + ")");
		for (File file : files) {
			byte[] before = null;
			try {
				// Only this file's bytes are kept. With any other behaviour, a failed file stays
				// as the operation left it.
				if (BackupBehavior.RESTORE.equals(backup)) before = Files.readAllBytes(file.toPath());
				// A file is saved only if the operation called countMod. Changes made without it
				// are never written.
				int modsBefore = mods;
				YMLConfiguration config = new YMLConfiguration(plugin, file);
				operation.accept(config);
				if (mods != modsBefore) config.save();
			} catch (Throwable exception) {
				error("Couldn't " + description + " in " + noun + " " + file + " : " + exception);
				if (before != null) {
					try {
						// Written back even when the failure came during save, which may have left
						// the file partly written.
						Files.write(file.toPath(), before);
					} catch (IOException restoreException) {
						error("Couldn't restore " + file + " : " + restoreException);
					}
				}
			}
		}
	}

	// ----- files
	private boolean isNotMigrated(Path path) {
		Path relative = getPluginFolder().toPath().toAbsolutePath().relativize(path.toAbsolutePath());
		// Only the first name under the plug-in folder is checked, so "backups/a.yml" is left out
		// but "data/backups/a.yml" isn't.
		return relative.getNameCount() > 0 && NOT_MIGRATED.contains(relative.getName(0).toString());
	}

	/** copies the folder's content (but backups and logs) into the target */
	private void copyFolder(Path from, Path to) throws IOException {
		Files.createDirectories(to);
		if (!Files.isDirectory(from)) return;
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(from)) {
			paths = walk.collect(Collectors.toList());
		}
		for (Path path : paths) {
			Path relative = from.relativize(path);
			// The empty relative path is the root itself, already created above.
			if (relative.getNameCount() == 0 || relative.toString().isEmpty() || NOT_MIGRATED.contains(relative.getName(0).toString())) continue;
			Path target = to.resolve(relative.toString());
			if (Files.isDirectory(path)) {
				Files.createDirectories(target);
			} else {
				Files.createDirectories(target.getParent());
				Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** deletes the folder's content (but backups and logs) */
	private void clearFolder(Path folder) throws IOException {
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(folder)) {
			// Reverse order puts children before their folder, so each folder is empty by the time
			// it's deleted.
			paths = walk.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
		}
		for (Path path : paths) {
			Path relative = folder.relativize(path);
			if (relative.toString().isEmpty() || NOT_MIGRATED.contains(relative.getName(0).toString())) continue;
			Files.deleteIfExists(path);
		}
	}

}
