// Stand-in for Create 6 (plain): the block entity types of the Create blocks the mod uses.
package com.simibubi.create;

import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Registers each type straight into the built-in registry when the class loads, whereas Create
 * registers through Registrate and exposes BlockEntityEntry holders, not plain types.
 */
public class AllBlockEntityTypes {
    public static final BlockEntityType<TrackBlockEntity> TRACK = register("track", BlockEntityType.Builder
            .of((pos, state) -> new TrackBlockEntity(AllBlockEntityTypes.TRACK, pos, state), AllBlocks.TRACK.get())
            .build(null));
    public static final BlockEntityType<StockTickerBlockEntity> STOCK_TICKER = register("stock_ticker", BlockEntityType.Builder
            .of((pos, state) -> new StockTickerBlockEntity(AllBlockEntityTypes.STOCK_TICKER, pos, state),
                    AllBlocks.STOCK_TICKER.get())
            .build(null));

    private static <T extends BlockEntityType<?>> T register(String name, T type) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("create", name), type);
    }
}
