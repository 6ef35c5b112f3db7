/*
 * Recomputes a sofa's connections at placement and on every shape update. The corner shape comes
 * from the sofa behind or, failing that, the one in front, when that sofa's back lies on the other
 * horizontal axis, using the stairs shape values; each side then becomes open towards a joined
 * sofa, an armrest beside replaceable space, or bare.
 */
package fr.quamevo.furniture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;

/**
 * A sofa that forms corners with perpendicular sofas like stairs and opens its sides towards neighbouring sofas.
 */
public class SofaBlock extends FurnitureSeatBlock {

    /**
     * Reuses the vanilla stairs shape values: OUTER corners mean a crosswise sofa behind, INNER
     * ones a crosswise sofa in front.
     */
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    public static final EnumProperty<SofaSide> LEFT = EnumProperty.create("left", SofaSide.class);
    public static final EnumProperty<SofaSide> RIGHT = EnumProperty.create("right", SofaSide.class);

    public SofaBlock(BlockBehaviour.Properties properties) {
        super(properties, 8, new double[]{0, 0, 0, 16, 8, 16}, new double[]{0, 8, 0, 16, 16, 5});
        registerDefaultState(defaultBlockState().setValue(SHAPE, StairsShape.STRAIGHT).setValue(LEFT, SofaSide.ARM).setValue(RIGHT, SofaSide.ARM));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(SHAPE, LEFT, RIGHT));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        return state == null ? null : connect(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return connect(super.updateShape(state, direction, neighbour, level, pos, neighbourPos), level, pos);
    }

    private static Direction back(BlockState state) {
        return state.getValue(FACING).getOpposite();
    }

    // corner shape from perpendicular sofas behind or in front, like stairs; side pieces from the side neighbours
    private BlockState connect(BlockState state, LevelAccessor level, BlockPos pos) {
        Direction back = back(state);
        StairsShape shape = StairsShape.STRAIGHT;
        BlockState behind = level.getBlockState(pos.relative(back));
        // Example: a sofa facing south has its back north; a sofa behind with its back west, north
        // turned counter-clockwise, gives OUTER_LEFT, one with its back east gives OUTER_RIGHT.
        if (behind.getBlock() instanceof SofaBlock) {
            Direction other = back(behind);
            if (other.getAxis() != back.getAxis())
                shape = other == back.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
        }
        // The front is checked only when the back gave no corner, so an outer corner wins over an
        // inner one.
        if (shape == StairsShape.STRAIGHT) {
            BlockState front = level.getBlockState(pos.relative(back.getOpposite()));
            if (front.getBlock() instanceof SofaBlock) {
                Direction other = back(front);
                if (other.getAxis() != back.getAxis())
                    shape = other == back.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return state.setValue(SHAPE, shape)
                .setValue(LEFT, side(level, pos, back, back.getCounterClockWise()))
                .setValue(RIGHT, side(level, pos, back, back.getClockWise()));
    }

    private static SofaSide side(LevelAccessor level, BlockPos pos, Direction back, Direction towards) {
        BlockState neighbour = level.getBlockState(pos.relative(towards));
        if (neighbour.getBlock() instanceof SofaBlock) {
            Direction other = back(neighbour);
            // A neighbour sofa facing the same way or crosswise opens the join; one whose back
            // points the opposite way on the same axis falls through to the replaceability check
            // like any other block.
            if (other == back || other.getAxis() != back.getAxis())
                return SofaSide.OPEN;
        }
        // Replaceable space gets an armrest; any block that cannot be replaced leaves the side as
        // NONE.
        return neighbour.canBeReplaced() ? SofaSide.ARM : SofaSide.NONE;
    }
}
