// Stand-in for the Jobs plug-in: a job; the experience a level takes grows with the level
package com.gamingmesh.jobs.container;

public class Job {

	private final String name;
	private final double baseExp;
	private final int maxLevel;

	public Job(String name, double baseExp, int maxLevel) {
		this.name = name;
		this.baseExp = baseExp;
		this.maxLevel = maxLevel;
	}

	public String getName() { return name; }
	public int getMaxLevel() { return maxLevel; }

	/** the experience that level takes to pass: baseExp times the level */
	public double getMaxExp(int level) {
		return baseExp * level;
	}

	@Override
	public String toString() { return name; }
}
