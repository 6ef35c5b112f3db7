/*
 * Registers each furniture seat as a block plus a plain block item, and records both in lists. The
 * helper seat does all three steps, so every seat constant lands in SEATS and SEAT_ITEMS in
 * declaration order. During common setup, each recorded seat is given Create's seat movement and
 * interaction behaviours. init only forces the class to load, so the registrations happen before
 * the registers are attached.
 */
package fr.quamevo.registry;

import com.simibubi.create.api.behaviour.interaction.MovingInteractionBehaviour;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatInteractionBehaviour;
import com.simibubi.create.content.contraptions.actors.seat.SeatMovementBehaviour;

import fr.quamevo.furniture.ArmchairBlock;
import fr.quamevo.furniture.FurnitureSeatBlock;
import fr.quamevo.furniture.LoungeChairBlock;
import fr.quamevo.furniture.SimpleSeatBlock;
import fr.quamevo.furniture.SofaBlock;
import fr.quamevo.furniture.TrainBenchBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** All furniture seats. */
public final class CNFFurniture {
    /** Every registered seat block, for Create's contraption behaviours. */
    public static final List<DeferredBlock<? extends FurnitureSeatBlock>> SEATS = new ArrayList<>();
    /** Seat block items, for the creative tab. */
    public static final List<DeferredItem<BlockItem>> SEAT_ITEMS = new ArrayList<>();

    /**
     * Returns the deferred block so the constant keeps its exact block type, while the lists store
     * it under the wider FurnitureSeatBlock bound.
     */
    private static <B extends FurnitureSeatBlock> DeferredBlock<B> seat(
            String path, Function<BlockBehaviour.Properties, B> factory) {
        // seatProperties is called once per seat, so each block gets its own Properties object.
        var block = CNFBlocks.BLOCKS.registerBlock(path, factory, seatProperties());
        SEATS.add(block);
        SEAT_ITEMS.add(CNFItems.ITEMS.registerSimpleBlockItem(block));
        return block;
    }

    /**
     * The seat constants must stay below SEATS and SEAT_ITEMS, because static initialisers run top
     * to bottom; above them, seat would add to lists that are still null.
     */
    public static final DeferredBlock<ArmchairBlock> ARMCHAIR =
            seat("armchair", ArmchairBlock::new);
    public static final DeferredBlock<SofaBlock> SOFA =
            seat("sofa", SofaBlock::new);
    public static final DeferredBlock<SimpleSeatBlock> RECLINER = seat("recliner",
            p -> new SimpleSeatBlock(p, 8, new double[]{0, 0, 0, 16, 8, 16}, new double[]{0, 8, 0, 16, 16, 6}));
    public static final DeferredBlock<LoungeChairBlock> LOUNGE_CHAIR =
            seat("lounge_chair", LoungeChairBlock::new);
    public static final DeferredBlock<SimpleSeatBlock> DECK_CHAIR =
            seat("deck_chair", p -> new SimpleSeatBlock(p, 7, new double[][]{{0, 0, 1, 16, 8, 16}}));
    public static final DeferredBlock<TrainBenchBlock> TRAIN_BENCH =
            seat("train_bench", TrainBenchBlock::new);
    public static final DeferredBlock<SimpleSeatBlock> POUF =
            seat("pouf", p -> new SimpleSeatBlock(p, 8, new double[][]{{2, 0, 2, 14, 8, 14}}));
    public static final DeferredBlock<SimpleSeatBlock> HIGH_STOOL =
            seat("high_stool", p -> new SimpleSeatBlock(p, 17, new double[][]{{2, 0, 2, 14, 16, 14}}));
    public static final DeferredBlock<SimpleSeatBlock> CHAIR =
            seat("chair", p -> new SimpleSeatBlock(p, 8, new double[]{0, 0, 0, 16, 8, 16}, new double[]{0, 8, 0, 16, 16, 4}));
    /**
     * Seats burn in lava and don't occlude neighbours; unlike tables and lamps, this is the same
     * for every seat and has no explicit resistance.
     */
    private static BlockBehaviour.Properties seatProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .strength(2f)
                .sound(SoundType.WOOD)
                .ignitedByLava()
                .noOcclusion();
    }

    /** Forces this final-field class to initialise and register its blocks. */
    public static void init() {}

    /**
     * Common setup (enqueued): seat blocks get Create's seat movement and interaction
     * behaviours, so they work as seats on contraptions.
     */
    public static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the loop to the main thread after the parallel setup stage; by then
        // registration is over, so seat.get() resolves.
        event.enqueueWork(() -> {
            for (var seat : SEATS) {
                // Each seat gets fresh behaviour instances rather than one shared object.
                MovementBehaviour.REGISTRY.register(seat.get(), new SeatMovementBehaviour());
                MovingInteractionBehaviour.REGISTRY.register(seat.get(), new SeatInteractionBehaviour());
            }
        });
    }

    private CNFFurniture() {}
}
