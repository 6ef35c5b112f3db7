// Stand-in for Create 6 (plain): an encoded order: the items a shop sells per purchase, and where they go.
package com.simibubi.create.content.logistics.redstoneRequester;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class AutoRequestData {
    private static final String KEY = "AutoRequestData";

    public List<ItemStack> encodedRequest = new ArrayList<>();
    public String encodedTargetAdress = "";

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        encodedRequest.forEach(stack -> list.add(writeStack(stack)));
        tag.put("Request", list);
        tag.putString("Address", encodedTargetAdress);
        return tag;
    }

    public static AutoRequestData read(CompoundTag tag) {
        AutoRequestData data = new AutoRequestData();
        for (Tag t : tag.getList("Request", Tag.TAG_COMPOUND))
            data.encodedRequest.add(readStack((CompoundTag) t));
        data.encodedTargetAdress = tag.getString("Address");
        return data;
    }

    /** Programs an item (as the Stock Keeper does with a table cloth). */
    public void writeToItem(ItemStack stack) {
        // The order is kept under one key in the custom data component, whereas Create stores it
        // in a data component of its own.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, write()));
    }

    public static AutoRequestData readFromItem(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null || !data.contains(KEY) ? new AutoRequestData() : read(data.copyTag().getCompound(KEY));
    }

    /** An item and its count, by item id. */
    public static CompoundTag writeStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tag.putInt("Count", stack.getCount());
        return tag;
    }

    public static ItemStack readStack(CompoundTag tag) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("Id"))), tag.getInt("Count"));
    }
}
