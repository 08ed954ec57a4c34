// Stand-in for the TokenEnchant plug-in: what changed a player's tokens
package com.vk2gpz.tokenenchant.api;

public enum TokenHandlerType { API, COMMAND, MINING, KILL }
