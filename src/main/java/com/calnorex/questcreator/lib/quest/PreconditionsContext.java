/*
 * Enum whose constants each carry fourteen boolean flags: whether queueing is allowed, and which
 * quest start checks apply in that situation. Each constant fixes its flags once through the
 * constructor, and the getters only read them back, so callers can branch on a single context
 * value instead of passing separate flags.
 */
package com.calnorex.questcreator.lib.quest;

public enum PreconditionsContext {
	
	/**
	 * Columns follow the constructor's parameter order, from allowQueue to checkStartConditions,
	 * so adding a flag means adding a column to every row. This row, the next one and
	 * CHECK_IF_CAN_INIT_COOP are identical: every check except checkPlayerCount, and no queueing.
	 */
	CHECK_ACTIVATOR_STATUS                  		(false,		true, 			true, 		true, 	true, 		true, 				true, 			true, 	true, 					false, 					true, 		true, 		true, 					true			),
	CHECK_QUEST_STATUS                  			(false,		true, 			true, 		true, 	true, 		true, 				true, 			true, 	true, 					false, 					true, 		true, 		true, 					true			),
	/**
	 * Differs from the status rows only by also enabling checkPlayerCount.
	 */
	CHECK_IF_CAN_ACTIVATOR_AUTO_START				(false,		true, 			true, 		true, 	true, 		true, 				true, 			true, 	true, 					true, 					true, 		true, 		true, 					true			),
	/**
	 * The only constant with every flag true, including allowQueue.
	 */
	CHECK_IF_CAN_START_OR_QUEUE               		(true,		true, 			true, 		true, 	true, 		true, 				true, 			true, 	true, 					true, 					true, 		true, 		true, 					true			),
	CHECK_IF_CAN_INIT_COOP 							(false,		true, 			true, 		true, 	true, 		true, 				true, 			true, 	true, 					false, 					true, 		true, 		true, 					true			),
	/**
	 * Enables only allowQueue and checkQuestMaxInstances; every player, group and condition check
	 * is off.
	 */
	CHECK_IF_MUST_START_OR_QUEUE               		(true,		true,			false,		false, 	false,		false,				false,			false,	false,					false,					false,		false,		false,					false			),
	/**
	 * Keeps only the quest instance limit. CHECK_IF_CAN_START_FROM_QUEUE below is its complement
	 * apart from allowQueue, so the two together cover every check once.
	 */
	CHECK_IF_MUST_START_FROM_QUEUE               	(false,		true, 			false, 		false, 	false, 		false, 				false,			false,	false,					false,					false,		false,		false,					false			),
	CHECK_IF_CAN_START_FROM_QUEUE               	(false,		false, 			true, 		true, 	true, 		true, 				true,			true,	true,					true,					true,		true,		true,					true			)
	;
	
	/**
	 * These fields are written only in the constructor, so each constant's flags stay as listed in
	 * its row.
	 */
	private boolean allowQueue, checkQuestMaxInstances, checkPlayerAlreadyActive, checkPlayerMaxCompletions,
	checkPlayerMaxQuests, checkPlayerCooldown, checkGroupMaxInstances, checkGroupExecutionOrder, checkGroupStartConditions,
	checkPlayerCount, checkPlayerTokens, checkPlayerPermission, checkPlayerWorld, checkStartConditions;
	
	private PreconditionsContext(boolean allowQueue, boolean checkQuestMaxInstances, boolean checkPlayerAlreadyActive, boolean checkPlayerMaxCompletions,
			boolean checkPlayerMaxQuests, boolean checkPlayerCooldown, boolean checkGroupMaxInstances, boolean checkGroupExecutionOrder,
			boolean checkGroupStartConditions, boolean checkPlayerCount, boolean checkPlayerTokens, boolean checkPlayerPermission,
			boolean checkPlayerWorld, boolean checkStartConditions) {
		this.allowQueue = allowQueue;
		this.checkQuestMaxInstances = checkQuestMaxInstances;
		this.checkPlayerAlreadyActive = checkPlayerAlreadyActive;
		this.checkPlayerMaxCompletions = checkPlayerMaxCompletions;
		this.checkPlayerMaxQuests = checkPlayerMaxQuests;
		this.checkPlayerCooldown = checkPlayerCooldown;
		this.checkGroupMaxInstances = checkGroupMaxInstances;
		this.checkGroupExecutionOrder = checkGroupExecutionOrder;
		this.checkGroupStartConditions = checkGroupStartConditions;
		this.checkPlayerCount = checkPlayerCount;
		this.checkPlayerTokens = checkPlayerTokens;
		this.checkPlayerPermission = checkPlayerPermission;
		this.checkPlayerWorld = checkPlayerWorld;
		this.checkStartConditions = checkStartConditions;
	}
	
	/**
	 * True only for CHECK_IF_CAN_START_OR_QUEUE and CHECK_IF_MUST_START_OR_QUEUE.
	 */
	public boolean allowQueue() {
		return allowQueue;
	}
	
	public boolean checkQuestMaxInstances() {
		return checkQuestMaxInstances;
	}
	
	public boolean checkPlayerAlreadyActive() {
		return checkPlayerAlreadyActive;
	}
	
	public boolean checkPlayerMaxCompletions() {
		return checkPlayerMaxCompletions;
	}
	
	public boolean checkPlayerMaxQuests() {
		return checkPlayerMaxQuests;
	}
	
	public boolean checkPlayerCooldown() {
		return checkPlayerCooldown;
	}
	
	public boolean checkGroupMaxInstances() {
		return checkGroupMaxInstances;
	}
	
	public boolean checkGroupExecutionOrder() {
		return checkGroupExecutionOrder;
	}
	
	public boolean checkGroupStartConditions() {
		return checkGroupStartConditions;
	}
	
	/**
	 * False for the two status contexts, the coop context and both must contexts.
	 */
	public boolean checkPlayerCount() {
		return checkPlayerCount;
	}
	
	public boolean checkPlayerTokens() {
		return checkPlayerTokens;
	}
	
	public boolean checkPlayerPermission() {
		return checkPlayerPermission;
	}
	
	public boolean checkPlayerWorld() {
		return checkPlayerWorld;
	}
	
	public boolean checkStartConditions() {
		return checkStartConditions;
	}

}
