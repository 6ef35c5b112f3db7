// Stand-in for Minecraft 1.21.1 (plain): a source of randomness (only named in signatures here).
package net.minecraft.util;

public interface RandomSource {
}
