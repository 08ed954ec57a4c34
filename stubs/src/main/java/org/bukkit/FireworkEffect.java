// Stand-in for the server API (Bukkit): one firework burst (shape, colours, fade colours, flicker, trail)
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FireworkEffect {

	public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

	private final Type type;
	private final List<Color> colors;
	private final List<Color> fadeColors;
	private final boolean flicker;
	private final boolean trail;

	private FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors, boolean flicker, boolean trail) {
		this.type = type;
		this.colors = colors;
		this.fadeColors = fadeColors;
		this.flicker = flicker;
		this.trail = trail;
	}

	/**
	 * The stub has no getters for fade colours, flicker or trail, unlike Bukkit. They show only
	 * through equals, hashCode and toString.
	 */
	public static Builder builder() { return new Builder(); }
	public Type getType() { return type; }
	public List<Color> getColors() { return new ArrayList<>(colors); }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FireworkEffect)) return false;
		FireworkEffect o = (FireworkEffect) obj;
		return type == o.type && colors.equals(o.colors) && fadeColors.equals(o.fadeColors) && flicker == o.flicker && trail == o.trail;
	}

	@Override
	public int hashCode() { return Objects.hash(type, colors, fadeColors, flicker, trail); }

	@Override
	public String toString() { return "FireworkEffect{" + type + ",colors=" + colors + ",fade=" + fadeColors + ",flicker=" + flicker + ",trail=" + trail + "}"; }

	public static final class Builder {

		private Type type = Type.BALL;
		private final List<Color> colors = new ArrayList<>();
		private final List<Color> fadeColors = new ArrayList<>();
		private boolean flicker = false;
		private boolean trail = false;

		public Builder with(Type type) { this.type = type; return this; }
		/**
		 * Bukkit rejects a null or non-Color element with IllegalArgumentException. Here a
		 * non-Color element throws ClassCastException and a null one is added as is; withFade does
		 * the same.
		 */
		public Builder withColor(Iterable<?> colors) { for (Object c : colors) this.colors.add((Color) c); return this; }
		public Builder withFade(Iterable<?> colors) { for (Object c : colors) this.fadeColors.add((Color) c); return this; }
		public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }
		public Builder trail(boolean trail) { this.trail = trail; return this; }

		public FireworkEffect build() {
			if (colors.isEmpty()) throw new IllegalStateException("Cannot make FireworkEffect without any color");
			return new FireworkEffect(type, new ArrayList<>(colors), new ArrayList<>(fadeColors), flicker, trail);
		}
	}
}
