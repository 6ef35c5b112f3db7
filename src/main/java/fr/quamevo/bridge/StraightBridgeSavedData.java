/*
 * Holds the level's straight bridges as saved data under a fixed name and gives each new bridge
 * the next id. Every change marks the data dirty, but clients learn of it only when a caller then
 * runs syncTo or syncAll, which send the whole list as one NBT compound. save stores that same
 * compound plus NextId, and load rebuilds the list and raises the counter above every stored id.
 */
package fr.quamevo.bridge;

import fr.quamevo.network.StraightBridgesPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Registre des ponts droits du monde, sauvegardé avec le niveau.
 */
public final class StraightBridgeSavedData extends SavedData {
    /**
     * Storage key for this data within the level's data storage.
     */
    private static final String NAME = "create_new_furnitures_straight_bridges";

    private final List<StraightBridge> bridges = new ArrayList<>();
    /**
     * add hands out ids from 1 upward; load restores the counter.
     */
    private int nextId = 1;

    public static StraightBridgeSavedData get(ServerLevel level) {
        // Loads the stored data through load, or creates an empty instance on first use.
        return level.getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(StraightBridgeSavedData::new, StraightBridgeSavedData::load, null), NAME);
    }

    /**
     * A read-only view that still reflects later changes, so callers must not remove bridges while
     * iterating it.
     */
    public List<StraightBridge> all() {
        return Collections.unmodifiableList(bridges);
    }

    /** Pont dont la chaîne contient cette cellule, ou {@code null}. */
    @Nullable
    public StraightBridge at(BlockPos pos) {
        // Returns the first bridge containing the position; BUILD refuses overlapping runs, so
        // bridges it creates never share a track.
        for (StraightBridge bridge : bridges) {
            if (bridge.contains(pos))
                return bridge;
        }
        return null;
    }

    public StraightBridge add(BlockPos origin, List<BlockPos> tracks, Vec3[] points, BridgeData data) {
        StraightBridge bridge = new StraightBridge(nextId++, origin, tracks, points, data);
        bridges.add(bridge);
        setDirty();
        return bridge;
    }

    public void replace(StraightBridge old, StraightBridge updated) {
        // StraightBridge does not override equals, so the old instance must be the one stored; if
        // it is absent nothing changes, yet the data is still marked dirty.
        int i = bridges.indexOf(old);
        if (i >= 0)
            bridges.set(i, updated);
        setDirty();
    }

    public void remove(StraightBridge bridge) {
        bridges.remove(bridge);
        setDirty();
    }

    /**
     * The same compound serves both for saving and for the network payload.
     */
    public CompoundTag writeList() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (StraightBridge bridge : bridges)
            list.add(bridge.write());
        tag.put("Bridges", list);
        return tag;
    }

    /**
     * Entries that StraightBridge.read rejects are left out.
     */
    public static List<StraightBridge> readList(CompoundTag tag) {
        List<StraightBridge> out = new ArrayList<>();
        ListTag list = tag.getList("Bridges", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            StraightBridge bridge = StraightBridge.read(list.getCompound(i));
            if (bridge != null)
                out.add(bridge);
        }
        return out;
    }

    public void syncTo(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new StraightBridgesPayload(writeList()));
    }

    public void syncAll(ServerLevel level) {
        PacketDistributor.sendToPlayersInDimension(level, new StraightBridgesPayload(writeList()));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Merging puts the Bridges list at the top level of the saved tag, next to NextId.
        tag.merge(writeList());
        tag.putInt("NextId", nextId);
        return tag;
    }

    private static StraightBridgeSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        StraightBridgeSavedData data = new StraightBridgeSavedData();
        data.bridges.addAll(readList(tag));
        // A missing NextId reads as 0 and becomes 1; the loop then raises it, so NextId 3 with a
        // stored id 7 gives 8.
        data.nextId = Math.max(tag.getInt("NextId"), 1);
        for (StraightBridge bridge : data.bridges)
            data.nextId = Math.max(data.nextId, bridge.id + 1);
        return data;
    }
}
