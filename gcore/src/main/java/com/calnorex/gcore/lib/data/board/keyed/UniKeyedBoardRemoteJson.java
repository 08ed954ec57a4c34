package com.calnorex.gcore.lib.data.board.keyed;

import com.calnorex.gcore.lib.GPlugin;
import com.calnorex.gcore.lib.bukkit.BukkitThread;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.concurrency.RWHashMap;
import com.calnorex.gcore.lib.concurrency.RWHashSet;
import com.calnorex.gcore.lib.data.DataBackEnd;
import com.calnorex.gcore.lib.data.board.DataBoard;
import com.calnorex.gcore.lib.function.ThrowableRunnable;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;

/**
 * A board of values by key, kept in a cache and pulled from its back end by key when needed (never all at once unless
 * asked). Values set to save are pushed every period and on shutdown; disposing of values pushes them and drops them
 * from the cache. Here the back end is one JSON file per key (through the plug-in's Gson), under {@link #getRoot()};
 * {@link UniKeyedBoardRemote} adds MySQL.
 */
public abstract class UniKeyedBoardRemoteJson<K, V> extends DataBoard {

	/**
	 * Holds only the values fetched, pulled or put; it may be empty while the back end holds many.
	 */
	protected final RWHashMap<K, V> cache = new RWHashMap<>(16, 0.75f);
	private final RWHashSet<K> toSave = new RWHashSet<>(16);
	/**
	 * Striped locks: keys whose hash codes match modulo 32 share one, so fetches of different keys
	 * may wait on each other but never on themselves.
	 */
	private final Object[] pullLocks = new Object[32];
	private final Object pushLock = new Object();
	private final Class<V> valueClass;
	private final int savePeriodTicks;
	/**
	 * Read at each push, so a change applies to the next write.
	 */
	private boolean prettyJson = true;

	/**
	 * @param savePeriodTicks the period, in ticks, at which values set to save are pushed
	 */
	public UniKeyedBoardRemoteJson(GPlugin<?, ?> plugin, String id, Class<V> valueClass, int savePeriodTicks) {
		super(plugin, id);
		this.valueClass = valueClass;
		this.savePeriodTicks = savePeriodTicks;
		for (int i = 0; i < pullLocks.length; ++i) {
			pullLocks[i] = new Object();
		}
	}

	// ----- JSON files

	/**
	 * The folder of the JSON files.
	 */
	public abstract File getRoot();

	public abstract File getFile(K key);

	/**
	 * The key of a JSON file of the folder, or null if it is no value's file.
	 */
	public abstract K getKey(File file);

	/**
	 * Whether values are written indented (the default) or on one line.
	 */
	public void setPrettyJson(boolean prettyJson) {
		this.prettyJson = prettyJson;
	}

	@Override
	protected boolean supports(DataBackEnd backEnd) {
		return backEnd.equals(DataBackEnd.JSON);
	}

	// ----- lifecycle

	/**
	 * Prepares the back end asynchronously, then starts pushing values set to save every period.
	 */
	@Override
	public void initialize() {
		// Called up front, outside the asynchronous task, and its result isn't used.
		getBackEnd();
		operate(BukkitThread.ASYNC, "initialize", () -> {
			remoteInit();
			startSaveTask(savePeriodTicks, true, () -> pushElements(BukkitThread.ASYNC, keysToSave()));
			setInitialized();
		});
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Runs in the calling thread, so whatever is still set to save is written before shutdown
		// returns.
		runLogged("push values on shutdown", () -> pushElements(BukkitThread.SYNC, keysToSave()));
	}

	private Set<KeyReference<K>> keysToSave() {
		return toSave.streamResult(stream -> stream.map(KeyReference::of).collect(Collectors.toSet()));
	}

	// ----- cache

	public V getCachedValue(K key) {
		// A null key gives null without reaching the cache.
		return key == null ? null : cache.get(key);
	}

	public V getCachedValue(KeyReference<K> reference) {
		return reference == null ? null : getCachedValue(reference.getKey());
	}

	public List<V> getCacheValues() {
		return cache.copyValues();
	}

	public RWHashMap<K, V> getCache() {
		return cache;
	}

	public void iterateCache(BiConsumer<K, V> consumer) {
		cache.forEach(consumer);
	}

	public <R> R streamResultValues(Function<Stream<V>, R> function) {
		return cache.streamResultValues(function);
	}

	/**
	 * Puts the value in the cache. Kept in cache, it is set to save (pushed with the next period); otherwise it is
	 * pushed now, in the calling thread, and dropped from the cache once pushed. The callback runs after that.
	 */
	public void putValue(K key, V value, Runnable callback, boolean keepInCache) {
		// Without keepInCache the value still goes through the cache, as the push reads the value
		// from there.
		cache.put(key, value);
		if (keepInCache) {
			toSave.add(key);
		} else {
			KeyReference<K> reference = KeyReference.of(key);
			// Dropped from the cache only if the write succeeded; a failed push leaves the value
			// cached and set to save.
			if (pushElements(BukkitThread.SYNC, CollectionUtils.asSet(reference))) {
				cache.remove(key);
			}
		}
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Sets a cached value to save with the next period.
	 */
	public void addCachedToSave(KeyReference<K> reference) {
		// A key that isn't cached is ignored, as a push would have nothing to write.
		if (cache.containsKey(reference.getKey())) {
			toSave.add(reference.getKey());
		}
	}

	/**
	 * Drops the values from the cache, without pushing them.
	 */
	public void removeElementsFromCache(Set<KeyReference<K>> references) {
		for (KeyReference<K> reference : references) {
			cache.remove(reference.getKey());
			toSave.remove(reference.getKey());
		}
	}

	// ----- pull

	/**
	 * Fetches a value in the calling thread; see {@link #fetchValue(BukkitThread, Object, Consumer, Supplier, boolean, boolean)}.
	 */
	public void fetchValue(K key, Consumer<V> callback, Supplier<V> ifAbsent, boolean forceRemote, boolean keepInCache) {
		fetchValue(BukkitThread.SYNC, key, callback, ifAbsent, forceRemote, keepInCache);
	}

	/**
	 * Gives the value of the key to the callback: the cached one, or (if not cached, or if forced) the one pulled from
	 * the back end in the given thread ({@link #pulledElement} runs for it), or else a new one from ifAbsent (put in
	 * the cache, not set to save), or null. A value that wasn't cached stays in the cache only if keepInCache; if not,
	 * it is pushed after the callback if it was set to save meanwhile, and dropped.
	 */
	public void fetchValue(BukkitThread thread, K key, Consumer<V> callback, Supplier<V> ifAbsent, boolean forceRemote, boolean keepInCache) {
		// Lock-free fast path; a value found here is handed out without touching the back end.
		V cached = forceRemote ? null : cache.get(key);
		if (cached != null) {
			if (callback != null) callback.accept(cached);
			return;
		}
		operate(thread, "fetch " + key, () -> {
			KeyReference<K> reference = KeyReference.of(key);
			boolean wasCached;
			V value;
			// Under the key's lock, so two fetches of one key don't both pull it or both make a
			// new value.
			synchronized (pullLock(key)) {
				// Whether the key was cached before this fetch decides below whether the value may
				// be dropped.
				wasCached = cache.containsKey(key);
				if (forceRemote || !wasCached) {
					// With forceRemote, a key whose file is missing keeps its cached value, as the
					// pull only puts the values it finds.
					pull(thread, CollectionUtils.asSet(reference));
				}
				value = cache.get(key);
				// A value from ifAbsent is cached but not set to save; it reaches the back end
				// only if it is set to save afterwards.
				if (value == null && ifAbsent != null && (value = ifAbsent.get()) != null) {
					cache.put(key, value);
				}
			}
			// The callback runs outside the key's lock, so it may fetch other keys.
			try {
				if (callback != null) callback.accept(value);
			} finally {
				// In finally, so a value fetched only for this callback leaves the cache even if
				// the callback throws.
				if (!keepInCache && !wasCached) {
					synchronized (pullLock(key)) {
						// Lock order is always pullLock then pushLock, as in disposeCacheElements;
						// taking them the other way round could deadlock.
						synchronized (pushLock) {
							// A value set to save during the callback is written first and stays
							// cached if that write fails.
							if (!toSave.contains(key) || pushElements(thread, CollectionUtils.asSet(reference))) {
								cache.remove(key);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Pulls the values of the keys from the back end into the cache ({@link #pulledElement} runs for each key), in the
	 * given thread, then runs the callback there.
	 */
	public void pullElements(BukkitThread thread, Set<KeyReference<K>> references, Runnable callback) {
		// Copied because the operation may run later in another thread while the caller changes
		// its set.
		Set<KeyReference<K>> copy = new HashSet<>(references);
		operate(thread, "pull " + copy, () -> {
			if (!copy.isEmpty()) {
				pull(thread, copy);
			}
			if (callback != null) callback.run();
		});
	}

	/**
	 * Pulls every value of the back end into the cache, in the given thread, then runs the callback there.
	 */
	protected void pullAll(BukkitThread thread, Runnable callback) {
		operate(thread, "pull all values", () -> {
			remotePullAll();
			if (callback != null) callback.run();
		});
	}

	/**
	 * The lock of a key's fetch (pull, get, new value) and of its value leaving the cache; taken before pushLock.
	 */
	private Object pullLock(K key) {
		// floorMod keeps negative hash codes in range: a hash code of -5 gives stripe 27. The key
		// must not be null.
		return pullLocks[Math.floorMod(key.hashCode(), pullLocks.length)];
	}

	private void pull(BukkitThread thread, Set<KeyReference<K>> references) throws Throwable {
		// pulledElement runs for every key asked for, including those the back end didn't have,
		// which get null.
		remotePullElements(references);
		for (KeyReference<K> reference : references) {
			pulledElement(thread, reference, cache.get(reference.getKey()));
		}
	}

	// ----- push, delete, dispose

	/**
	 * Drops the values from the cache and deletes them from the back end, in the given thread, then runs the callback.
	 * Asynchronously, that is a new task from any thread, so the caller goes on with the values still cached (a stopping
	 * quest unlinks its items after asking for its deletion).
	 */
	public void deleteElements(BukkitThread thread, Set<KeyReference<K>> references, Runnable callback) {
		// Copied before the task is scheduled, so later changes to the caller's set don't reach
		// it.
		Set<KeyReference<K>> copy = new HashSet<>(references);
		ThrowableRunnable delete = () -> {
			// not while a push writes them: a push that read a value before it left the cache would write it back
			synchronized (pushLock) {
				removeElementsFromCache(copy);
				if (!copy.isEmpty()) {
					remoteDeleteElements(copy);
				}
			}
			if (callback != null) callback.run();
		};
		// A disabled plug-in can't schedule tasks, so then the deletion goes through operate
		// instead.
		if (BukkitThread.ASYNC.equals(thread) && getPlugin().isEnabled()) {
			Bukkit.getScheduler().runTaskAsynchronously(getPlugin(), () -> runLogged("delete " + copy, delete));
		} else {
			operate(thread, "delete " + copy, delete);
		}
	}

	/**
	 * In the given thread: {@link #beforeDisposeCacheElement} for each key, pushes those set to save, drops them from
	 * the cache ({@link #disposedCacheElement} for each; a value whose push failed stays cached, set to save), then
	 * runs the callback.
	 */
	public void disposeCacheElements(BukkitThread thread, Set<KeyReference<K>> references, Runnable callback) {
		Set<KeyReference<K>> copy = new HashSet<>(references);
		operate(thread, "dispose " + copy, () -> {
			for (KeyReference<K> reference : copy) {
				runLogged("prepare disposal of " + reference, () -> beforeDisposeCacheElement(thread, reference, cache.get(reference.getKey())));
			}
			// Only keys set to save are written; the others are dropped without a write.
			pushElements(thread, copy.stream().filter(reference -> toSave.contains(reference.getKey())).collect(Collectors.toSet()));
			for (KeyReference<K> reference : copy) {
				// not while a fetch pulls or gets this key (it would find no value and make a new one), nor while a push
				// that took it off the save list hasn't written it yet
				boolean removed = false;
				synchronized (pullLock(reference.getKey())) {
					synchronized (pushLock) {
						// Still set to save means the push above failed or the value was set to
						// save again since, so it stays cached.
						if (!toSave.contains(reference.getKey())) {
							cache.remove(reference.getKey());
							removed = true;
						}
					}
				}
				// Called outside both locks.
				if (removed) disposedCacheElement(reference);
			}
			if (callback != null) callback.run();
		});
	}

	/**
	 * Pushes the cached values of the keys (after {@link #beforePushElements}, which may remove keys), in the calling
	 * thread. The keys are no longer set to save, unless the push fails; returns whether it succeeded. One push at a
	 * time, and none while a value leaves the cache: a value taken off the save list is written before it can go.
	 */
	private boolean pushElements(BukkitThread thread, Collection<KeyReference<K>> references) {
		synchronized (pushLock) {
			return pushElementsLocked(thread, references);
		}
	}

	private boolean pushElementsLocked(BukkitThread thread, Collection<KeyReference<K>> references) {
		Set<KeyReference<K>> pushed = new HashSet<>();
		for (KeyReference<K> reference : references) {
			// Removed before the write, so a value put again while the write runs is set to save
			// again rather than lost.
			toSave.remove(reference.getKey());
			// A key set to save but no longer cached has nothing to write and is only taken off
			// the save list.
			if (cache.containsKey(reference.getKey())) {
				pushed.add(reference);
			}
		}
		// Nothing to write counts as success.
		if (pushed.isEmpty()) return true;
		try {
			beforePushElements(thread, pushed);
			// beforePushElements may have emptied the set.
			if (!pushed.isEmpty()) {
				remotePushElements(pushed);
			}
			return true;
		} catch (Throwable error) {
			// The whole batch is set to save again for the next period, including keys already
			// written before the failure.
			pushed.forEach(reference -> toSave.add(reference.getKey()));
			getLogger().error("Board " + getId() + " : couldn't push " + pushed.size() + " value" + (pushed.size() > 1 ? "s" : ""), error);
			return false;
		}
	}

	// ----- hooks

	/**
	 * A key was pulled; the value is the cached one after the pull (null if the back end had none).
	 */
	protected void pulledElement(BukkitThread thread, KeyReference<K> reference, V value) {
	}

	/**
	 * The value (null if not cached) is about to be pushed if set to save, then dropped from the cache.
	 */
	protected void beforeDisposeCacheElement(BukkitThread thread, KeyReference<K> reference, V value) {
	}

	protected void disposedCacheElement(KeyReference<K> reference) {
	}

	/**
	 * The cached values of these keys are about to be pushed; keys removed from the set aren't.
	 */
	protected void beforePushElements(BukkitThread thread, Set<KeyReference<K>> references) {
	}

	// ----- back end

	protected void remoteInit() throws Throwable {
		remoteInitJson();
	}

	protected void remotePullAll() throws Throwable {
		remotePullAllJson();
	}

	protected void remotePullElements(Set<KeyReference<K>> references) throws Throwable {
		remotePullElementsJson(references);
	}

	protected void remotePushElements(Set<KeyReference<K>> references) throws Throwable {
		remotePushElementsJson(references);
	}

	protected void remoteDeleteElements(Set<KeyReference<K>> references) throws Throwable {
		remoteDeleteElementsJson(references);
	}

	// ----- JSON back end

	protected void remoteInitJson() throws Throwable {
		File root = getRoot();
		if (!root.exists() && !root.mkdirs()) {
			throw new IOException("couldn't create folder " + root);
		}
	}

	/**
	 * Reads every JSON file under the root folder (and its sub-folders) that {@link #getKey(File)} knows.
	 */
	protected void remotePullAllJson() throws Throwable {
		File root = getRoot();
		// A missing folder holds no values; walking it would throw.
		if (!root.exists()) return;
		List<File> files;
		try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
			files = paths.map(path -> path.toFile()).filter(file -> file.isFile() && file.getName().endsWith(".json")).collect(Collectors.toList());
		}
		for (File file : files) {
			K key = getKey(file);
			if (key != null) {
				// Errors are logged and the file skipped here, so one bad file doesn't stop the
				// pull of the others.
				readJsonFile(key, file);
			}
		}
	}

	protected void remotePullElementsJson(Set<KeyReference<K>> references) throws Throwable {
		for (KeyReference<K> reference : references) {
			File file = getFile(reference.getKey());
			// A missing file means the back end has no value; the cache isn't touched for that
			// key.
			if (file.exists()) {
				pullJsonFile(reference.getKey(), file);
			}
		}
	}

	private void readJsonFile(K key, File file) {
		try {
			pullJsonFile(key, file);
		} catch (Throwable error) {
			getLogger().error("Board " + getId() + " : couldn't read file " + file + ", skipped it", error);
		}
	}

	/**
	 * Puts the value read from the file in the cache (a file without a value is skipped); a file that can't be read or
	 * parsed throws, so that a fetch doesn't take its key for absent.
	 */
	private void pullJsonFile(K key, File file) throws IOException {
		try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			V value = valueFromJson(reader);
			if (value != null) {
				cache.put(key, value);
			} else {
				getLogger().warning("Board " + getId() + " : found no value in file " + file + ", skipped it");
			}
		}
	}

	/**
	 * Reads a value from its JSON file, with the plug-in's Gson.
	 */
	protected V valueFromJson(FileReader reader) {
		return getPlugin().getGson().fromJson(reader, valueClass);
	}

	/**
	 * Writes each cached value to its file (through a temporary file).
	 */
	protected void remotePushElementsJson(Set<KeyReference<K>> references) throws Throwable {
		// The pretty Gson writes indented JSON, the plain one writes each value on a single line.
		Gson gson = prettyJson ? getPlugin().getPrettyGson() : getPlugin().getGson();
		for (KeyReference<K> reference : references) {
			V value = cache.get(reference.getKey());
			// A key no longer cached writes nothing, and its file stays as it was.
			if (value == null) continue;
			writeJsonFile(getFile(reference.getKey()), gson, value, valueClass);
		}
	}

	protected void remoteDeleteElementsJson(Set<KeyReference<K>> references) throws Throwable {
		for (KeyReference<K> reference : references) {
			// A missing file isn't an error, so deleting a key that was never written succeeds.
			Files.deleteIfExists(getFile(reference.getKey()).toPath());
		}
	}

}
