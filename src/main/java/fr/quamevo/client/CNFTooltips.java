/*
 * Attaches Create-style hover descriptions to the mod's items, grouped by content kind. register
 * walks each catalog in turn: bridge kits per material, lamps and lamp posts per wood, struts,
 * windmills, seats, tables and shops. Seat, table and shop keys take a suffix from the item's
 * registry path. It calls get() on registered holders, so it needs the items registered first.
 */
package fr.quamevo.client;

import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import fr.quamevo.QuameVo;
import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.registry.CNFFurniture;
import fr.quamevo.registry.CNFItems;
import fr.quamevo.registry.CNFLamps;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.registry.CNFStruts;
import fr.quamevo.registry.CNFTables;
import fr.quamevo.registry.CNFWindmills;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Registers Create-style hover descriptions for the mod's items, keyed as
 * {@code create_new_furnitures.<group>}.
 */
public final class CNFTooltips {

    private CNFTooltips() {}

    /**
     * An item may be described under only one group here, except tables, which are described once
     * per matching wood prefix.
     */
    public static void register() {
        for (var material : BridgeMaterial.values()) {
            describe(CNFItems.kit(material), "bridge_kit");
        }
        for (var wood : CNFLamps.WOODS) {
            describe(wood.lamp.get(), "lamp");
            describe(wood.post.get(), "lamp_post");
        }
        for (var wood : CNFStruts.WOODS) {
            describe(wood.item.get(), "strut");
        }
        for (var wood : CNFWindmills.WOODS) {
            describe(wood.item.get(), "windmill");
        }
        for (var item : CNFFurniture.SEAT_ITEMS) {
            describe(item.get(), "seat." + path(item.get()));
        }
        for (var item : CNFTables.TABLE_ITEMS) {
            String path = path(item.get());
            // Table keys drop the wood prefix from the item path.
            for (String wood : CNFTables.WOODS) {
                // Example: with wood "oak" and path "oak_dining_table", substring(4) gives key
                // "table.dining_table". A path that starts with no listed wood gets no
                // description.
                if (path.startsWith(wood + "_")) {
                    describe(item.get(), "table." + path.substring(wood.length() + 1));
                }
            }
        }
        for (var item : CNFShops.ITEMS) {
            describe(item.get(), "shop." + path(item.get()));
        }
    }

    /**
     * Returns only the path part of the item's registry key, without the namespace.
     */
    private static String path(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).getPath();
    }

    /**
     * Group "lamp" gives key create_new_furnitures.lamp. The modifier then renders that
     * description in Create's standard palette.
     */
    private static void describe(Item item, String group) {
        ItemDescription.useKey(item, QuameVo.MOD_ID + "." + group);
        TooltipModifier.REGISTRY.register(item, new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
    }
}
