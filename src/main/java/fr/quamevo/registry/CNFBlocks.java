/*
 * Holds the one deferred block register, in the create_new_furnitures namespace, that every
 * registry class here adds to; register attaches it to the mod event bus.
 */
package fr.quamevo.registry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block register shared by all CNF registries. */
public final class CNFBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("create_new_furnitures");

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }

    private CNFBlocks() {}
}
