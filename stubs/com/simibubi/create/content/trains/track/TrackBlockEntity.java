// Stand-in for Create 6 (plain): a track block's curves, keyed by the track at their other end.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TrackBlockEntity extends SmartBlockEntity {
    private final Map<BlockPos, BezierConnection> connections = new HashMap<>();
    /** Set when the curves' items were already handed out, so removal drops none. */
    public boolean cancelDrops;

    public TrackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public Map<BlockPos, BezierConnection> getConnections() {
        return connections;
    }

    public void addConnection(BezierConnection connection) {
        // Unlike Create's addConnection, which also lays fake track blocks along a primary curve,
        // this stub only stores the curve, syncs it and updates the client curve list.
        connections.put(connection.getKey(), connection);
        notifyUpdate();
        updateCurveInteraction();
    }

    public void removeConnection(BlockPos target) {
        connections.remove(target);
        notifyUpdate();
        updateCurveInteraction();
    }

    /** Takes this track's curves off the tracks at their other ends; drops their items if asked. */
    public void removeInboundConnections(boolean dropAndDiscard) {
        for (BezierConnection connection : List.copyOf(connections.values())) {
            if (level.getBlockEntity(connection.getKey()) instanceof TrackBlockEntity other)
                other.removeConnection(worldPosition);
            if (dropAndDiscard && !cancelDrops)
                connection.spawnItems(level);
        }
        if (dropAndDiscard) {
            connections.clear();
            notifyUpdate();
            updateCurveInteraction();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ListTag list = new ListTag();
        connections.values().forEach(c -> list.add(c.write(worldPosition)));
        tag.put("Connections", list);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        connections.clear();
        for (Tag t : tag.getList("Connections", Tag.TAG_COMPOUND)) {
            BezierConnection connection = new BezierConnection((CompoundTag) t, worldPosition);
            connections.put(connection.getKey(), connection);
        }
        super.read(tag, registries, clientPacket);
        updateCurveInteraction();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        updateCurveInteraction();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (level != null && level.isClientSide)
            TrackBlockOutline.TRACKS_WITH_TURNS.get(level).remove(worldPosition);
    }

    /** Client tracks with curves are listed for picking curves under the crosshair. */
    private void updateCurveInteraction() {
        if (level == null || !level.isClientSide)
            return;
        if (connections.isEmpty())
            TrackBlockOutline.TRACKS_WITH_TURNS.get(level).remove(worldPosition);
        else
            TrackBlockOutline.TRACKS_WITH_TURNS.get(level).put(worldPosition, this);
    }
}
