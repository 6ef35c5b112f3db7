/*
 * Registers the shop blocks, each with a Create table cloth item under the same name, plus a cash
 * register with a plain block item. All these items go into ITEMS. A separate block entity
 * register provides one ShopBlockEntity type shared by the three shop blocks; register attaches
 * only that register, since the blocks and items use the shared ones.
 */
package fr.quamevo.registry;

import com.simibubi.create.content.logistics.tableCloth.TableClothBlockItem;

import fr.quamevo.shop.CashRegisterBlock;
import fr.quamevo.shop.ConnectedShopBlock;
import fr.quamevo.shop.ShopBlock;
import fr.quamevo.shop.ShopBlockEntity;
import fr.quamevo.shop.ShopLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Shop blocks, their items and shared block entity, plus the cash register. */
public final class CNFShops {
    /**
     * This register is separate from CNFBlocks and CNFItems, so it needs its own call to register
     * on the mod bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_new_furnitures");

    public static final List<DeferredItem<? extends Item>> ITEMS = new ArrayList<>();

    /**
     * The block is registered before the call and passed in. b.get() sits inside the item lambda
     * because the block exists only once the register builds it.
     */
    private static <B extends ShopBlock> DeferredBlock<B> shop(String name, DeferredBlock<B> b) {
        ITEMS.add(CNFItems.ITEMS.registerItem(name,
                p -> new TableClothBlockItem(b.get(), p),
                new Item.Properties()));
        return b;
    }

    /**
     * The shop item and its block share a path, so they have the same id in different registries.
     */
    public static final DeferredBlock<ShopBlock> WOODEN_CRATE =
            shop("wooden_crate", CNFBlocks.BLOCKS.registerBlock("wooden_crate",
                    p -> new ShopBlock(p, ShopLayout.WOODEN_CRATE), props(SoundType.WOOD)));
    public static final DeferredBlock<ShopBlock> CARDBOARD_CRATE =
            shop("cardboard_crate", CNFBlocks.BLOCKS.registerBlock("cardboard_crate",
                    p -> new ShopBlock(p, ShopLayout.CARDBOARD_CRATE), props(SoundType.WOOL)));
    public static final DeferredBlock<ConnectedShopBlock> STEPPED_STALL =
            shop("stepped_stall", CNFBlocks.BLOCKS.registerBlock("stepped_stall",
                    p -> new ConnectedShopBlock(p, ShopLayout.STEPPED_STALL), props(SoundType.WOOD)));

    public static final DeferredBlock<CashRegisterBlock> CASH_REGISTER =
            CNFBlocks.BLOCKS.registerBlock("cash_register", CashRegisterBlock::new, props(SoundType.WOOD));
    static { ITEMS.add(CNFItems.ITEMS.registerSimpleBlockItem(CASH_REGISTER)); }

    /**
     * The factory refers to SHOP_ENTITY itself, which works because the lambda runs only when a
     * block entity is created, long after this field is assigned. The cash register is not among
     * the valid blocks.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShopBlockEntity>>
            SHOP_ENTITY = BLOCK_ENTITIES.register("shop", () -> BlockEntityType.Builder
                    .of((pos, state) -> new ShopBlockEntity(CNFShops.SHOP_ENTITY.get(), pos, state),
                            WOODEN_CRATE.get(), CARDBOARD_CRATE.get(), STEPPED_STALL.get())
                    .build(null));

    /**
     * Hardness 1.5 and resistance 3, with no lava ignition, for every shop block and the cash
     * register.
     */
    private static BlockBehaviour.Properties props(SoundType sound) {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD)
                .strength(1.5f, 3f).sound(sound).noOcclusion();
    }

    /** Forces this final-field class to initialise and register its blocks. */
    public static void init() {}

    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }

    private CNFShops() {}
}
