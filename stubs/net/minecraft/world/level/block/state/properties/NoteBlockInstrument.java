// Stand-in for Minecraft 1.21.1 (plain): the note block sound a block gives.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    BASS
}
