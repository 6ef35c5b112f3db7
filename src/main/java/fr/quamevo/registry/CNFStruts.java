/*
 * For each wood name in CNFTables.WOODS, builds a StrutWood and registers a block and an item
 * named after that wood into the shared CNFBlocks and CNFItems registers. Each wood is then added
 * to WOODS, in order. After the loop, one strut block entity type is registered and made valid for
 * every strut block. All of this runs in the static initializer on first use of the class, which
 * init exists to trigger. Only the block entity register is attached in register; the blocks and
 * items go out through the shared registers.
 */
package fr.quamevo.registry;

import fr.quamevo.strut.StrutBlock;
import fr.quamevo.strut.StrutBlockEntity;
import fr.quamevo.strut.StrutItem;
import fr.quamevo.strut.StrutWood;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** One strut block + item per table wood, plus their shared block entity. */
public final class CNFStruts {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_new_furnitures");

    /**
     * Filled once, in table-wood order, by the static block; the creative tab lists struts in this
     * order.
     */
    public static final List<StrutWood> WOODS = new ArrayList<>();

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StrutBlockEntity>> STRUT_ENTITY;
    static {
        for (String name : CNFTables.WOODS) {
            StrutWood wood = new StrutWood(name);
            wood.block = CNFBlocks.BLOCKS.registerBlock(name + "_strut",
                p -> new StrutBlock(p, wood), props(name));
            wood.item = CNFItems.ITEMS.registerItem(name + "_strut",
                p -> new StrutItem(p, wood), new Item.Properties());
            WOODS.add(wood);
        }
        // The supplier runs later, when the register fires, so WOODS is full by then and each
        // block holder can be resolved; the factory reads STRUT_ENTITY itself, which is set by
        // that time.
        STRUT_ENTITY = BLOCK_ENTITIES.register("strut", () -> BlockEntityType.Builder.of(
            (pos, state) -> new StrutBlockEntity(CNFStruts.STRUT_ENTITY.get(), pos, state),
            WOODS.stream().map(w -> w.block.get()).toArray(Block[]::new)).build(null));
    }

    /**
     * Picks the sound by wood: bamboo, crimson and warped, and cherry get their own wood sounds,
     * and any other name gets the plain wood sound.
     */
    private static BlockBehaviour.Properties props(String wood) {
        var nether = wood.equals("crimson") || wood.equals("warped");
        var props = BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .instrument(NoteBlockInstrument.BASS)
            .strength(1.5F, 3.0F)
            .sound(wood.equals("bamboo") ? SoundType.BAMBOO_WOOD :
                nether ? SoundType.NETHER_WOOD :
                    wood.equals("cherry") ? SoundType.CHERRY_WOOD : SoundType.WOOD)
            .pushReaction(PushReaction.BLOCK)
            .noOcclusion()
            .noLootTable();
        // Crimson and warped struts are left without ignitedByLava; every other wood can be set
        // alight by lava.
        return nether ? props : props.ignitedByLava();
    }

    /** Forces the class (and the WOODS registrations) to run. */
    public static void init() {
    }

    /**
     * Attaches only the block entity register; blocks and items are registered through the
     * CNFBlocks and CNFItems registers.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }

    private CNFStruts() {
    }
}
