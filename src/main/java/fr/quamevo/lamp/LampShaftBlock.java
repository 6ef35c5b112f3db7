/*
 * The shaft piece of a lamp keeps which part it is and one flag per horizontal side in its state,
 * and builds its shape from those. Lamp.cells gives MIDDLE to lower shafts and TOP or FLAT, with
 * side flags, to the head. Wrenching the shaft grows or shrinks the whole lamp by one block, and
 * only a TOP shaft takes a lantern.
 */
package fr.quamevo.lamp;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A lamp shaft: a 4-pixel-wide vertical post. The top shaft is TOP, or
 * FLAT (shorter) for flat shapes, and has a stub on each side an arm
 * connects to.
 */
public class LampShaftBlock extends LampPieceBlock {
    /**
     * The serialized names are the lower-case constant names, such as "top", and these are the
     * values stored in the state.
     */
    public enum Part implements StringRepresentable {
        MIDDLE, TOP, FLAT;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final EnumProperty<Part> PART =
        EnumProperty.create("part", Part.class);
    /**
     * These reuse the vanilla side properties, and each is set true on the head where an arm
     * leaves it.
     */
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    public LampShaftBlock(BlockBehaviour.Properties properties, LampWood wood) {
        super(properties, wood);
        registerDefaultState(defaultBlockState()
            .setValue(PART, Part.MIDDLE)
            .setValue(NORTH, false)
            .setValue(EAST, false)
            .setValue(SOUTH, false)
            .setValue(WEST, false));
    }

    /**
     * UP and DOWN fall through to WEST, so callers must pass only horizontal sides, as Lamp.cells
     * does through sides().
     */
    public static BooleanProperty side(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(PART, NORTH, EAST, SOUTH, WEST));
    }

    @Override
    protected VoxelShape makeShape(BlockState state) {
        // The post spans pixels 6 to 10 on x and z, and FLAT stops at 10 pixels high instead of
        // 16. Each stub sits at heights 6 to 10 and reaches the block face; EAST, for example,
        // covers x 10 to 16.
        VoxelShape shape = Block.box(6, 0, 6, 10, state.getValue(PART) == Part.FLAT ? 10 : 16, 10);
        if (state.getValue(EAST)) {
            shape = Shapes.or(shape, Block.box(10, 6, 6, 16, 10, 10));
        }
        if (state.getValue(WEST)) {
            shape = Shapes.or(shape, Block.box(0, 6, 6, 6, 10, 10));
        }
        if (state.getValue(SOUTH)) {
            shape = Shapes.or(shape, Block.box(6, 6, 10, 10, 10, 16));
        }
        if (state.getValue(NORTH)) {
            shape = Shapes.or(shape, Block.box(6, 6, 0, 10, 10, 6));
        }
        return shape.optimize();
    }

    @Override
    protected Change wrenched(Lamp lamp, BlockState state, boolean sneaking) {
        // Change.grow returns null below the shape's minimum height or above MAX_HEIGHT. A null
        // while sneaking makes the wrench remove the whole lamp.
        return Change.grow(lamp, sneaking ? -1 : 1);
    }

    @Override
    protected BlockPos lanternPlace(BlockState state, BlockPos pos, BlockHitResult hit) {
        // only a TOP shaft takes a lantern, standing on it
        return state.getValue(PART) == Part.TOP ? pos.above() : null;
    }
}
