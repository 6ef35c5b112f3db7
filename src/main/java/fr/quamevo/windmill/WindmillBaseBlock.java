package fr.quamevo.windmill;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import fr.quamevo.registry.CNFWindmills;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The base of a windmill: it holds the generator and the output half shaft, which points along
 * HORIZONTAL_FACING. The default wrench turns it; sneaking picks the windmill up.
 */
public class WindmillBaseBlock extends HorizontalKineticBlock implements IBE<WindmillBaseBlockEntity> {
    private final WindmillWood wood;

    public WindmillBaseBlock(BlockBehaviour.Properties properties, WindmillWood wood) {
        super(properties);
        this.wood = wood;
    }

    public WindmillWood wood() {
        return wood;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only the output side has a shaft.
        return face == state.getValue(HORIZONTAL_FACING);
    }

    @Override
    public Class<WindmillBaseBlockEntity> getBlockEntityClass() {
        return WindmillBaseBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends WindmillBaseBlockEntity> getBlockEntityType() {
        return CNFWindmills.WINDMILL_ENTITY.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A turned base keeps its tower; a removed one takes it along.
        if (!state.is(newState.getBlock())) {
            Windmill.removeParts(level, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(wood.item.get());
    }
}
