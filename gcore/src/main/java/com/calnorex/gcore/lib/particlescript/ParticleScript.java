package com.calnorex.gcore.lib.particlescript;

import com.calnorex.gcore.lib.compatibility.particle.Particle;
import com.calnorex.gcore.lib.configuration.YMLConfiguration;
import com.calnorex.gcore.lib.exception.ConfigError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * A named particle animation of the core plug-in's configuration (particle_scripts.&lt;id&gt;), played frame after frame
 * at a location:
 * <pre>
 * particle_scripts:
 *   available:
 *     frames: 4                          # frames of one run (default: the last frame used + 1)
 *     particles:                         # "&lt;frame&gt; &lt;particle&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; [count]", offsets from the location
 *     - "0 VILLAGER_HAPPY 0 2.2 0 3"
 *     - "2 VILLAGER_HAPPY 0 2.5 0 3"
 * </pre>
 */
public class ParticleScript {

	private final String id;
	private final int frames;
	private final Map<Integer, List<Line>> lines;

	private ParticleScript(String id, int frames, Map<Integer, List<Line>> lines) {
		this.id = id;
		this.frames = frames;
		this.lines = lines;
	}

	/**
	 * @return the script read at that path
	 * @throws ConfigError if it has no particles or an invalid line
	 */
	public static ParticleScript load(String id, YMLConfiguration config, String path) {
		Map<Integer, List<Line>> lines = new HashMap<>();
		int last = -1;
		for (String raw : config.readStringList(path + ".particles", new ArrayList<>())) {
			// Trimmed first so leading spaces don't make an empty first token; any run of
			// whitespace separates.
			String[] split = raw.trim().split("\\s+");
			try {
				// Five tokens without a count, six with one.
				if (split.length < 5 || split.length > 6) throw new IllegalArgumentException("expected <frame> <particle> <x> <y> <z> [count]");
				int frame = Integer.parseInt(split[0]);
				if (frame < 0) throw new IllegalArgumentException("negative frame");
				Particle particle = Particle.fromString(split[1]).orNull();
				if (particle == null) throw new IllegalArgumentException("unknown particle " + split[1]);
				int count = split.length == 6 ? Integer.parseInt(split[5]) : 1;
				// Several lines may share a frame; they're played in their listed order.
				lines.computeIfAbsent(frame, __ -> new ArrayList<>()).add(new Line(particle, Double.parseDouble(split[2]), Double.parseDouble(split[3]), Double.parseDouble(split[4]), count));
				last = Math.max(last, frame);
			} catch (IllegalArgumentException exception) {
				throw new ConfigError("invalid particle line '" + raw + "' in " + path + " : " + exception.getMessage());
			}
		}
		// Also reached when the particles key is missing, since the list defaults to empty.
		if (lines.isEmpty()) {
			throw new ConfigError("no particles in " + path);
		}
		// The configured count can lengthen a run but never cut off a used frame: lines up to
		// frame 5 with frames: 4 still give 6.
		int frames = Math.max(last + 1, config.readInteger(path + ".frames", last + 1));
		return new ParticleScript(id, frames, lines);
	}

	public String getId() {
		return id;
	}

	/** @return the number of frames of one run */
	public int getFrames() {
		return frames;
	}

	/**
	 * Shows the particles of that frame to the players, around the location.
	 */
	public void play(int frame, Collection<? extends Player> players, Location location) {
		List<Line> frameLines = lines.get(frame);
		// Frames with no lines show nothing but still take their turn.
		if (frameLines == null || location == null || players.isEmpty()) return;
		for (Line line : frameLines) {
			// Cloned so the caller's location isn't moved by add.
			line.particle.send(players, location.clone().add(line.x, line.y, line.z), line.count);
		}
	}

	private static final class Line {

		private final Particle particle;
		private final double x, y, z;
		private final int count;

		private Line(Particle particle, double x, double y, double z, int count) {
			this.particle = particle;
			this.x = x;
			this.y = y;
			this.z = z;
			this.count = count;
		}
	}

}
