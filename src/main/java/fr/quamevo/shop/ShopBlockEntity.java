package fr.quamevo.shop;

import com.simibubi.create.compat.computercraft.ComputerCraftProxy;
import com.simibubi.create.content.logistics.tableCloth.TableClothBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A {@link TableClothBlockEntity} for shop blocks: it takes its facing from the block's
 * {@code FACING} property and uses the shop's own price tag behaviour.
 */
public class ShopBlockEntity extends TableClothBlockEntity {

    public ShopBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
        // Set here too, so the facing is valid before the first lazy tick.
        this.facing = blockFacing(state);
    }

    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
        // These are kept in the inherited fields as well as registered, so the fields and the
        // behaviour list hold the same objects.
        behaviours.add(this.priceTag = new ShopPriceTagBehaviour(this));
        behaviours.add(this.computerBehaviour = ComputerCraftProxy.behaviour(this));
    }

    /** Keeps the facing in sync with the block state and never treats the side as occluded. */
    @Override
    public void lazyTick() {
        super.lazyTick();
        // This runs after the super call, so the block state's facing replaces any value left by
        // it.
        this.facing = blockFacing(this.getBlockState());
        // This is reset on every lazy tick after the super call, so the side is never left
        // occluded.
        this.sideOccluded = false;
    }

    /** Handles the interaction as the table cloth does, then re-reads the facing from the block state. */
    @Override
    public ItemInteractionResult use(final Player player, final BlockHitResult ray) {
        final ItemInteractionResult result = super.use(player, ray);
        // Re-read after the interaction, since it may have changed the block state.
        this.facing = blockFacing(this.getBlockState());
        return result;
    }

    /** The layout of the shop block, or the wooden crate if the block is not a shop block. */
    public ShopLayout layout() {
        return this.getBlockState().getBlock() instanceof ShopBlock shop ? shop.layout() : ShopLayout.WOODEN_CRATE;
    }

    /**
     * States without FACING fall back to SOUTH, the facing the layouts are authored in.
     */
    static Direction blockFacing(final BlockState state) {
        return state.getOptionalValue(ShopBlock.FACING).orElse(Direction.SOUTH);
    }

}
