/*
 * Creates the mod's item register and, in its static block, one bridge kit item per BridgeMaterial
 * constant, stored in an EnumMap keyed by material. kit looks up the registered item, so it works
 * only after registration has completed.
 */
package fr.quamevo.registry;

import fr.quamevo.bridge.BridgeKitItem;
import fr.quamevo.bridge.BridgeMaterial;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Item register and the bridge kit items, one per material. */
public final class CNFItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("create_new_furnitures");

    public static final Map<BridgeMaterial, DeferredItem<BridgeKitItem>> BRIDGE_KITS =
            new EnumMap<>(BridgeMaterial.class);
    static {
        // Paths come from the serialized name: a material serialized as "x" gets the item
        // "x_bridge_kit".
        for (BridgeMaterial m : BridgeMaterial.values()) {
            String path = m.getSerializedName() + "_bridge_kit";
            // The lambda captures m, so each kit is built for its own material when the register
            // creates it.
            BRIDGE_KITS.put(m, ITEMS.registerItem(path, p -> new BridgeKitItem(m, p), new Item.Properties()));
        }
    }

    public static Item kit(BridgeMaterial m) {
        return BRIDGE_KITS.get(m).get();
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    private CNFItems() {}
}
