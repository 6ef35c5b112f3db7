/*
 * Snaps placement to eight 45-degree steps, stored as a FACING plus a DIAGONAL flag, and shows an
 * armrest on each side whose neighbour can be replaced. The arm flags are recomputed at placement
 * and on every shape update, so they follow neighbouring blocks as they change.
 */
package fr.quamevo.furniture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A seat with backrest that can also face diagonally; armrests show on sides with free space.
 */
public class ArmchairBlock extends FurnitureSeatBlock {

    /**
     * Set for odd placement steps; adds 45 degrees to the front yaw while FACING holds the
     * cardinal half of the step.
     */
    public static final BooleanProperty DIAGONAL = BooleanProperty.create("diagonal");
    public static final BooleanProperty ARM_LEFT = BooleanProperty.create("arm_left");
    public static final BooleanProperty ARM_RIGHT = BooleanProperty.create("arm_right");

    public ArmchairBlock(BlockBehaviour.Properties properties) {
        // Seat height 8 with the same two shape boxes SofaBlock uses: a lower seat box and an
        // upper back box.
        super(properties, 8, new double[]{0, 0, 0, 16, 8, 16}, new double[]{0, 8, 0, 16, 16, 5});
        registerDefaultState(defaultBlockState().setValue(DIAGONAL, false).setValue(ARM_LEFT, true).setValue(ARM_RIGHT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(DIAGONAL, ARM_LEFT, ARM_RIGHT));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // snap the placement rotation to one of eight 45 degree steps
        BlockState state = super.getStateForPlacement(context);
        if (state == null)
            return null;
        // Yaw -170 gives round(10/45) = 0, so step 0 is SOUTH, not diagonal; yaw 30 gives
        // round(210/45) = 5, and 5 / 2 * 90 = 180 makes it NORTH plus DIAGONAL.
        int step = Mth.positiveModulo(Math.round((context.getRotation() + 180) / 45), 8);
        state = state.setValue(FACING, Direction.fromYRot(step / 2 * 90)).setValue(DIAGONAL, step % 2 == 1);
        return arms(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return arms(super.updateShape(state, direction, neighbour, level, pos, neighbourPos), level, pos);
    }

    private static BlockState arms(BlockState state, LevelAccessor level, BlockPos pos) {
        // Sides are taken from FACING alone, so a diagonal chair checks the same two neighbours as
        // its cardinal facing.
        Direction back = state.getValue(FACING).getOpposite();
        return state.setValue(ARM_LEFT, level.getBlockState(pos.relative(back.getCounterClockWise())).canBeReplaced())
                .setValue(ARM_RIGHT, level.getBlockState(pos.relative(back.getClockWise())).canBeReplaced());
    }

    @Override
    public float frontYaw(BlockState state) {
        return super.frontYaw(state) + (state.getValue(DIAGONAL) ? 45 : 0);
    }
}
