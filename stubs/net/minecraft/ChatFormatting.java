// Stand-in for Minecraft 1.21.1 (plain): text colours and formats.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, GOLD, GRAY
}
