package fr.quamevo.shop;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A shop whose sides join neighbouring stalls of the same facing, so a row reads as one long
 * stall.
 */
public class ConnectedShopBlock extends ShopBlock {

    /** Left and right as seen by a customer facing the front. */
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    public static final BooleanProperty RIGHT = BooleanProperty.create("right");

    public ConnectedShopBlock(final BlockBehaviour.Properties properties, final ShopLayout layout) {
        super(properties, layout);
        registerDefaultState(defaultBlockState().setValue(LEFT, false).setValue(RIGHT, false));
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(LEFT, RIGHT));
    }

    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext context) {
        return connect(super.getStateForPlacement(context), context.getLevel(), context.getClickedPos());
    }

    /** Both sides are recomputed on every neighbour change, so the row follows as stalls come and go. */
    @Override
    protected BlockState updateShape(final BlockState state, final Direction direction, final BlockState neighbour,
            final LevelAccessor level, final BlockPos pos, final BlockPos neighbourPos) {
        return connect(state, level, pos);
    }

    private static BlockState connect(final BlockState state, final LevelAccessor level, final BlockPos pos) {
        final Direction facing = state.getValue(FACING);
        // The customer looks against the facing, so their left is clockwise from it.
        return state.setValue(LEFT, joins(level, pos.relative(facing.getClockWise()), facing))
                .setValue(RIGHT, joins(level, pos.relative(facing.getCounterClockWise()), facing));
    }

    private static boolean joins(final LevelAccessor level, final BlockPos pos, final Direction facing) {
        final BlockState neighbour = level.getBlockState(pos);
        return neighbour.getBlock() instanceof ConnectedShopBlock && neighbour.getValue(FACING) == facing;
    }
}
