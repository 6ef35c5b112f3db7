/*
 * For each wood name in CNFTables.WOODS, builds a WindmillWood and registers three things: a base
 * block, a part block (used for tower sections) and an item. Each wood is stored in WOODS in
 * table-wood order, which the ponder scene and the creative tab read. One block entity type is
 * then registered, attached only to the base blocks. The static initializer runs on first use of
 * the class, which init triggers. register attaches only the block entity register; blocks and
 * items go through the shared CNFBlocks and CNFItems registers.
 */
package fr.quamevo.registry;

import fr.quamevo.windmill.WindmillBaseBlock;
import fr.quamevo.windmill.WindmillBaseBlockEntity;
import fr.quamevo.windmill.WindmillItem;
import fr.quamevo.windmill.WindmillPartBlock;
import fr.quamevo.windmill.WindmillWood;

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

/** One base + part block + item per table wood, plus their shared block entity. */
public final class CNFWindmills {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_new_furnitures");

    public static final List<WindmillWood> WOODS = new ArrayList<>();

    /**
     * Assigned in the static block, after WOODS is filled.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindmillBaseBlockEntity>> WINDMILL_ENTITY;

    static {
        for (String name : CNFTables.WOODS) {
            WindmillWood wood = new WindmillWood(name);
            // Base blocks are named "<wood>_windmill", the same name as the item registered below.
            wood.base = CNFBlocks.BLOCKS.registerBlock(name + "_windmill", p -> new WindmillBaseBlock(p, wood),
                props(name, false));
            wood.part = CNFBlocks.BLOCKS.registerBlock(name + "_windmill_part", p -> new WindmillPartBlock(p, wood),
                props(name, true));
            wood.item = CNFItems.ITEMS.registerItem(name + "_windmill", p -> new WindmillItem(p, wood), new Item.Properties());
            WOODS.add(wood);
        }
        // Only base blocks are valid for this type, so part blocks carry no block entity; the
        // factory reads WINDMILL_ENTITY once the register has set it.
        WINDMILL_ENTITY = BLOCK_ENTITIES.register("windmill", () -> BlockEntityType.Builder.of(
            (pos, state) -> new WindmillBaseBlockEntity(CNFWindmills.WINDMILL_ENTITY.get(), pos, state),
            WOODS.stream().map(w -> w.base.get()).toArray(Block[]::new)).build(null));
    }

    /**
     * The part flag changes two things: part blocks get a sound by wood and no loot table, while
     * base blocks always use the plain wood sound and keep their loot table.
     */
    private static BlockBehaviour.Properties props(String wood, boolean part) {
        boolean nether = wood.equals("crimson") || wood.equals("warped");
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
            .mapColor(MapColor.WOOD)
            .instrument(NoteBlockInstrument.BASS)
            .strength(2.0F, 3.0F)
            .sound(part ? (wood.equals("bamboo") ? SoundType.BAMBOO_WOOD : nether ? SoundType.NETHER_WOOD : SoundType.WOOD)
                : SoundType.WOOD)
            .pushReaction(PushReaction.BLOCK)
            .noOcclusion();
        // A part block drops nothing from a loot table.
        if (part) props = props.noLootTable();
        // Crimson and warped blocks skip ignitedByLava; every other wood can be set alight by
        // lava.
        return nether ? props : props.ignitedByLava();
    }

    /** Forces the class (and the WOODS registrations) to run. */
    public static void init() {
    }

    /**
     * Attaches only the block entity register; blocks and items are registered elsewhere.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }

    private CNFWindmills() {
    }
}
