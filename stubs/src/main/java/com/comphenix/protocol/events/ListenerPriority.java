// Stand-in for the ProtocolLib plug-in: the order in which packet listeners run
package com.comphenix.protocol.events;

public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
