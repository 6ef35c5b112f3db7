/*
 * Registers five table blocks for each wood in WOODS, each with a simple block item, and collects
 * them in TABLES and TABLE_ITEMS. The same wood list drives the lamp sets in CNFLamps. Sound and
 * lava behaviour depend on the wood name.
 */
package fr.quamevo.registry;

import fr.quamevo.furniture.PedestalTableBlock;
import fr.quamevo.furniture.TableBlock;
import fr.quamevo.furniture.TrainTableBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Tables: 5 variants per wood. */
public final class CNFTables {
    /**
     * Eleven woods times five variants gives 55 table blocks and 55 items; adding a wood here also
     * adds a lamp set.
     */
    public static final List<String> WOODS = List.of(
            "oak", "spruce", "birch", "jungle", "acacia", "dark_oak",
            "mangrove", "cherry", "bamboo", "crimson", "warped");

    public static final List<DeferredBlock<? extends Block>> TABLES = new ArrayList<>();
    public static final List<DeferredItem<BlockItem>> TABLE_ITEMS = new ArrayList<>();

    static {
        // The variant order is fixed, so the lists hold the five tables of one wood together, wood
        // by wood.
        for (String w : WOODS) {
            table(w + "_table", p -> new TableBlock(p, 16), w);
            table(w + "_coffee_table", p -> new TableBlock(p, 8), w);
            table(w + "_bar_table", p -> new TableBlock(p, 24), w);
            table(w + "_pedestal_table", PedestalTableBlock::new, w);
            table(w + "_train_table", TrainTableBlock::new, w);
        }
    }

    /**
     * A new Properties is built per table, so the lava setting of one wood never carries over to
     * the next.
     */
    private static void table(
            String path,
            Function<BlockBehaviour.Properties, ? extends Block> factory,
            String wood) {
        // For "bamboo": nether is false, the sound is BAMBOO_WOOD, and the table is ignitedByLava.
        boolean nether = wood.equals("crimson") || wood.equals("warped");
        var props = BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .strength(2f, 3f)
                .sound(wood.equals("bamboo") ? SoundType.BAMBOO_WOOD
                        : nether ? SoundType.NETHER_WOOD
                        : wood.equals("cherry") ? SoundType.CHERRY_WOOD : SoundType.WOOD)
                .noOcclusion();
        if (!nether) {
            // props is reassigned because ignitedByLava returns the builder to keep.
            props = props.ignitedByLava();
        } // nether woods don't catch fire from lava

        var block = CNFBlocks.BLOCKS.registerBlock(path, factory, props);
        TABLES.add(block);
        TABLE_ITEMS.add(CNFItems.ITEMS.registerSimpleBlockItem(block));
    }

    /** Forces this final-field class to initialise and register its blocks. */
    public static void init() {}

    private CNFTables() {}
}
