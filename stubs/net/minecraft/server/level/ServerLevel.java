// Stand-in for Minecraft 1.21.1 (plain): a server level: saved data, its players, block changes sent to its client level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    /** The saved data; the host swaps it for one read back from its files to act out a restart. */
    public DimensionDataStorage dataStorage = new DimensionDataStorage(new HashMap<>(), registryAccess());
    /** The client level following this one (single player), or null while no client is in it. */
    @Nullable
    public ClientLevel client;

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    /** Sends the block, and its block entity's update packet, to the client level. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (client == null) return;
        client.setServerVerifiedBlockState(pos, getBlockState(pos), 19);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet)
            client.handleBlockEntityData(packet);
    }
}
