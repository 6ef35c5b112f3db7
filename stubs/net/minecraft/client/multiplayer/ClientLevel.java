// Stand-in for Minecraft 1.21.1 (plain): the client's copy of a level, following the server's block and block entity updates.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** A block change from the server. */
    public void setServerVerifiedBlockState(BlockPos pos, BlockState state, int flags) {
        setBlock(pos, state, flags);
    }

    /** A block entity update from the server, handed to the block entity as the packet listener does. */
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = getBlockEntity(packet.getPos());
        if (blockEntity != null && blockEntity.getType() == packet.getType())
            blockEntity.onDataPacket(null, packet, registryAccess());
    }

    /** A changed block makes its section be rebuilt. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == this)
            mc.levelRenderer.setSectionDirty(SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getY()), SectionPos.blockToSectionCoord(pos.getZ()));
    }
}
