// Stand-in for Minecraft 1.21.1 (plain): a block reader that light and tint are taken from.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
