// Stand-in for Create 6 (plain): an item filter with an amount on a value box slot (a price tag on a shop).
package com.simibubi.create.foundation.blockEntity.behaviour.filtering;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class FilteringBehaviour extends BlockEntityBehaviour {
    private final ValueBoxTransform slotPositioning;
    private ItemStack filter = ItemStack.EMPTY;
    private int count = 1;

    public FilteringBehaviour(SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.slotPositioning = slot;
    }

    public ValueBoxTransform getSlotPositioning() {
        return slotPositioning;
    }

    /** Whether a hit, in world coordinates, falls on the slot. */
    public boolean testHit(Vec3 hit) {
        return getSlotPositioning().testHit(getWorld(), getPos(), blockEntity.getBlockState(),
                hit.subtract(Vec3.atLowerCornerOf(getPos())));
    }

    public ItemStack getFilter() {
        return filter;
    }

    public int getAmount() {
        return count;
    }

    /** Sets the filter item; the stack's count becomes the amount. */
    public boolean setFilter(ItemStack stack) {
        filter = stack.copyWithCount(1);
        count = Math.max(1, stack.getCount());
        blockEntity.notifyUpdate();
        return true;
    }

    @Override
    public void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (!filter.isEmpty())
            tag.put("Filter", filter.save(registries));
        tag.putInt("FilterAmount", count);
    }

    @Override
    public void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        filter = tag.contains("Filter") ? ItemStack.parseOptional(registries, tag.getCompound("Filter")) : ItemStack.EMPTY;
        count = tag.contains("FilterAmount") ? tag.getInt("FilterAmount") : 1;
    }
}
