// Stand-in for Minecraft 1.21.1 (plain): registry lookups handed to saving and loading (carries nothing here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
