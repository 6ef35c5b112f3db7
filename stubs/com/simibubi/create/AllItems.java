// Stand-in for Create 6 (plain): the Create items the mod uses, registered with create: ids.
package com.simibubi.create;

import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.simibubi.create.content.logistics.tableCloth.ShoppingListItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<WrenchItem> WRENCH = item("wrench", WrenchItem::new);
    public static final ItemEntry<Item> ANDESITE_ALLOY = item("andesite_alloy", Item::new);
    public static final ItemEntry<Item> IRON_SHEET = item("iron_sheet", Item::new);
    public static final ItemEntry<ShoppingListItem> SHOPPING_LIST = item("shopping_list", ShoppingListItem::new);

    /**
     * Each item goes straight into the Minecraft item registry with default properties when this
     * class loads, whereas Create registers its items through Registrate.
     */
    private static <I extends Item> ItemEntry<I> item(String name, Function<Item.Properties, I> factory) {
        return new ItemEntry<>(Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("create", name), factory.apply(new Item.Properties())));
    }
}
