// Stand-in for Minecraft 1.21.1 (plain): kinds of data the data fixer upgrades (none in this host).
package net.minecraft.util.datafix;

public enum DataFixTypes {
}
