// Stand-in for the server API (Bukkit): the priority of a service provider
package org.bukkit.plugin;

public enum ServicePriority { Lowest, Low, Normal, High, Highest }
