// Stand-in for the Citizens plug-in: where a goal stands
package net.citizensnpcs.api.ai.tree;

public enum BehaviorStatus { RUNNING, SUCCESS, FAILURE, RESET_AND_REMOVE }
