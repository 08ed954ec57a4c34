// Stand-in for the Citizens plug-in: why an NPC spawned
package net.citizensnpcs.api.event;

public enum SpawnReason { PLUGIN, COMMAND, CREATE, CHUNK_LOAD, RESPAWN }
