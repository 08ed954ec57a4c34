// Stand-in for the MMOCore plug-in: the resources players spend and regenerate
package net.Indyuce.mmocore.api.player.profess.resource;

public enum PlayerResource { HEALTH, MANA, STAMINA, STELLIUM }
