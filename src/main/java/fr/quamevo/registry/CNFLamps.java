/*
 * Builds one LampWood per table wood, with three blocks (foot, shaft, arm) and two items (a
 * T-shaped lamp and a post). The blocks are registered through the shared block register and the
 * items through CNFItems. Every LampWood is collected in WOODS.
 */
package fr.quamevo.registry;

import fr.quamevo.lamp.Lamp;
import fr.quamevo.lamp.LampArmBlock;
import fr.quamevo.lamp.LampFootBlock;
import fr.quamevo.lamp.LampItem;
import fr.quamevo.lamp.LampShaftBlock;
import fr.quamevo.lamp.LampShape;
import fr.quamevo.lamp.LampWood;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Lamp sets: 3 blocks and 2 items per wood. */
public final class CNFLamps {
    public static final List<LampWood> WOODS = new ArrayList<>();

    static {
        // Reading CNFTables.WOODS initialises CNFTables, so all table blocks are registered before
        // any lamp part.
        for (String w : CNFTables.WOODS) {
            LampWood lw = new LampWood(w);
            // The block lambdas capture lw, but they run only when the register builds the blocks,
            // and by then all five fields are set.
            lw.foot = CNFBlocks.BLOCKS.registerBlock(
                    w + "_lamp_foot", p -> new LampFootBlock(p, lw), props(w));
            // The shaft and arm drop nothing; only the foot keeps a loot table.
            lw.shaft = CNFBlocks.BLOCKS.registerBlock(
                    w + "_lamp_shaft", p -> new LampShaftBlock(p, lw), props(w).noLootTable());
            lw.arm = CNFBlocks.BLOCKS.registerBlock(
                    w + "_lamp_arm", p -> new LampArmBlock(p, lw), props(w).noLootTable());
            // The two items differ only in shape and height.
            lw.lamp = CNFItems.ITEMS.registerItem(
                    w + "_lamp", p -> new LampItem(p, lw, LampShape.T, Lamp.DEFAULT_HEIGHT), new Item.Properties());
            lw.post = CNFItems.ITEMS.registerItem(
                    w + "_lamp_post", p -> new LampItem(p, lw, LampShape.POST, Lamp.POST_HEIGHT), new Item.Properties());
            WOODS.add(lw);
        }
    }

    /**
     * Each call builds a new Properties, so noLootTable on the shaft and arm never reaches the
     * foot. For "warped": nether is true, the sound is NETHER_WOOD, and ignitedByLava is skipped.
     */
    private static BlockBehaviour.Properties props(String wood) {
        boolean nether = wood.equals("crimson") || wood.equals("warped");
        var props = BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2f, 3f)
                .sound(wood.equals("bamboo") ? SoundType.BAMBOO_WOOD
                        : nether ? SoundType.NETHER_WOOD
                        : wood.equals("cherry") ? SoundType.CHERRY_WOOD : SoundType.WOOD)
                .pushReaction(PushReaction.BLOCK)
                .noOcclusion();
        // Nether woods don't catch fire from lava.
        return nether ? props : props.ignitedByLava();
    }

    /** Forces this final-field class to initialise and register its blocks. */
    public static void init() {}

    private CNFLamps() {}
}
