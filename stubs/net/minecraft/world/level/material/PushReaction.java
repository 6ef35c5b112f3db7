// Stand-in for Minecraft 1.21.1 (plain): how a block reacts to a piston.
package net.minecraft.world.level.material;

public enum PushReaction {
    BLOCK
}
