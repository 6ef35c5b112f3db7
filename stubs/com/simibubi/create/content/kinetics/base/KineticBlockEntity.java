// Stand-in for Create 6 (plain): a block entity that turns at a speed, in a network of its own.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * No shafts join here: a generator with no source makes a network of its own, whose capacity is
 * what it offers.
 */
public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    @Nullable
    protected BlockPos source;
    @Nullable
    protected Long network;
    protected float capacity;
    protected float lastCapacityProvided;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public boolean hasSource() {
        return source != null;
    }

    public boolean hasNetwork() {
        return network != null;
    }

    /** The stress capacity of this block entity's network. */
    public float getCapacity() {
        return capacity;
    }

    /**
     * Always 0 here; Create looks up the capacity registered for the block and records it in
     * lastCapacityProvided.
     */
    public float calculateAddedStressCapacity() {
        lastCapacityProvided = 0;
        return 0;
    }

    public void notifyStressCapacityChange(float capacity) {
        this.capacity = capacity;
        setChanged();
        sendData();
    }

    /**
     * Only speed and the network id and capacity are saved; Create also saves the source and the
     * network's stress and size.
     */
    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putDouble("Speed", speed);
        if (network != null) {
            CompoundTag networkTag = new CompoundTag();
            networkTag.putLong("Id", network);
            networkTag.putDouble("Capacity", capacity);
            tag.put("Network", networkTag);
        }
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = (float) tag.getDouble("Speed");
        network = tag.contains("Network") ? tag.getCompound("Network").getLong("Id") : null;
        capacity = network == null ? 0 : (float) tag.getCompound("Network").getDouble("Capacity");
        super.read(tag, registries, clientPacket);
    }
}
