// Stand-in for Create 6 (plain): the Create blocks the mod uses, registered with create: ids.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlock;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockItem;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final BlockEntry<ShaftBlock> SHAFT = block("shaft", new ShaftBlock(props()), BlockItem::new);
    public static final BlockEntry<TrackBlock> TRACK = block("track", new TrackBlock(props()), TrackBlockItem::new);
    public static final BlockEntry<StockTickerBlock> STOCK_TICKER =
            block("stock_ticker", new StockTickerBlock(props()), BlockItem::new);

    /**
     * All three blocks get the same bare properties here, whereas Create's own shaft, track and
     * stock ticker each set their own strength and sound.
     */
    private static BlockBehaviour.Properties props() {
        return BlockBehaviour.Properties.of().noOcclusion();
    }

    private interface ItemFactory<B extends Block> {
        Item create(B block, Item.Properties properties);
    }

    /** Registers the block and its item under the same create: id. */
    private static <B extends Block> BlockEntry<B> block(String name, B block, ItemFactory<B> item) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("create", name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        Registry.register(BuiltInRegistries.ITEM, id, item.create(block, new Item.Properties()));
        return new BlockEntry<>(block);
    }
}
