package fr.quamevo.lamp;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The foot of a lamp: a flat base with the start of the post. It keeps the
 * whole lamp's shape and facing, which {@link Lamp#find} reads back.
 */
public class LampFootBlock extends LampPieceBlock {
    public static final EnumProperty<LampShape> SHAPE =
        EnumProperty.create("shape", LampShape.class);
    /** The way the arms point (the first arm of a two-sided shape). */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LampFootBlock(BlockBehaviour.Properties properties, LampWood wood) {
        super(properties, wood);
        registerDefaultState(defaultBlockState()
            .setValue(SHAPE, LampShape.T)
            .setValue(FACING, Direction.SOUTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(SHAPE, FACING));
    }

    @Override
    protected VoxelShape makeShape(BlockState state) {
        // A 2-pixel base plate, 8 wide, under the 4-pixel post of the shafts above.
        return Shapes.or(Block.box(4, 0, 4, 12, 2, 12), Block.box(6, 2, 6, 10, 16, 10)).optimize();
    }

    @Override
    protected Change wrenched(Lamp lamp, BlockState state, boolean sneaking) {
        // A plain wrench turns the head a quarter turn; sneaking offers nothing, so the lamp is
        // picked up.
        return sneaking ? null : Change.rotate(lamp);
    }

    @Override
    protected BlockPos lanternPlace(BlockState state, BlockPos pos, BlockHitResult hit) {
        // The standing slot on top: free only on a post one block high, a shaft holds it otherwise.
        return pos.above();
    }
}
