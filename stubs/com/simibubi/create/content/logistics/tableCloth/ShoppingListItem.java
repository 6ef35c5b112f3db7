// Stand-in for Create 6 (plain): a shopping list: how many purchases at which shops.
package com.simibubi.create.content.logistics.tableCloth;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ShoppingListItem extends Item {
    private static final String KEY = "ShoppingList";

    public ShoppingListItem(Properties properties) {
        super(properties);
    }

    /** Purchases per shop position, in the order they were added. */
    public record ShoppingList(Map<BlockPos, Integer> purchases) {
        public ShoppingList() {
            this(new LinkedHashMap<>());
        }

        public void addPurchases(BlockPos shop, int amount) {
            purchases.merge(shop, amount, Integer::sum);
        }
    }

    public static ShoppingList getList(ItemStack stack) {
        ShoppingList list = new ShoppingList();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null)
            for (Tag t : data.copyTag().getList(KEY, Tag.TAG_COMPOUND)) {
                CompoundTag entry = (CompoundTag) t;
                list.addPurchases(BlockPos.of(entry.getLong("Pos")), entry.getInt("Amount"));
            }
        return list;
    }

    public static ItemStack saveList(ItemStack stack, ShoppingList list) {
        ListTag entries = new ListTag();
        list.purchases().forEach((pos, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("Pos", pos.asLong());
            entry.putInt("Amount", amount);
            entries.add(entry);
        });
        // The list is kept in the custom data component, whereas Create gives the shopping list a
        // data component of its own.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(KEY, entries));
        return stack;
    }
}
