// Stand-in for Minecraft 1.21.1 (plain): the hand an action uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
