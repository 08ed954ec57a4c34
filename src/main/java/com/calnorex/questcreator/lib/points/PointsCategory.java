package com.calnorex.questcreator.lib.points;

/**
 * A category of quest points (points_categories.yml): its id and its display name.
 */
public final class PointsCategory {

	/**
	 * The id and the name are final and set only in the constructor, so a category never changes.
	 */
	private final String id;
	private final String name;

	public PointsCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
