/*
 * Defines a table block with a given tabletop height in pixels, whose block state holds a leg
 * material and four side-connection flags. Placement and neighbour updates set each horizontal
 * flag from whether the adjacent block is a table of the same top height. Right-clicking with a
 * matching item changes the leg material on the server and plays a sound. The collision and
 * outline shape is a 2-pixel slab under the top plus a leg at each corner whose two adjoining
 * sides are both unconnected; shapes are built lazily and cached per state.
 */
package fr.quamevo.furniture;

import com.simibubi.create.AllItems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Table whose legs can be swapped by right click: andesite alloy gives andesite legs, an iron sheet gives
 * iron legs and an axe gives wood legs back.
 *
 * <p>Neighbouring tables of the same height connect: a corner loses its leg once one of its adjoining sides
 * connects.
 */
public class TableBlock extends Block {

    /**
     * Serialized names are the values stored in the block state's legs property.
     */
    public enum Legs implements StringRepresentable {
        WOOD("wood"), ANDESITE("andesite"), IRON("iron");

        private final String name;

        Legs(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }

    public static final EnumProperty<Legs> LEGS = EnumProperty.create("legs", Legs.class);

    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;

    /**
     * Height of the tabletop in pixels.
     */
    private final int top;
    /**
     * Shapes are cached per state on each block, since the shape depends on this block's top
     * height. The server and client threads both ask for them, so the cache is concurrent.
     */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    public TableBlock(BlockBehaviour.Properties properties, int top) {
        super(properties);
        this.top = top;
        registerDefaultState(defaultBlockState()
                .setValue(LEGS, Legs.WOOD)
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder.add(LEGS, NORTH, EAST, SOUTH, WEST));
    }

    /**
     * Maps a horizontal direction to its connection property; any other direction falls to WEST,
     * but callers only pass horizontal ones.
     */
    private static BooleanProperty side(Direction direction) {
        return switch (direction) {
            case NORTH -> NORTH;
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            default -> WEST;
        };
    }

    private boolean connects(BlockState neighbour) {
        // Subclasses of TableBlock count too; tables of different top heights never join.
        return neighbour.getBlock() instanceof TableBlock other && other.top == this.top;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        // Reads all four horizontal neighbours so a newly placed table connects straight away.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            state = state.setValue(side(direction),
                    connects(context.getLevel().getBlockState(context.getClickedPos().relative(direction))));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbour,
            LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        // Vertical neighbour changes leave the flags as they are.
        if (direction.getAxis().isHorizontal()) {
            return state.setValue(side(direction), connects(neighbour));
        }
        return state;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Checked in order: andesite alloy, then iron sheet, then any axe; any other item leaves
        // legs null.
        Legs legs = null;
        if (stack.is(AllItems.ANDESITE_ALLOY.get())) {
            legs = Legs.ANDESITE;
        } else if (stack.is(AllItems.IRON_SHEET.get())) {
            legs = Legs.IRON;
        } else if (stack.getItem() instanceof AxeItem) {
            legs = Legs.WOOD;
        }

        // An unmatched item, or one giving the legs already in place, falls back to the default
        // interaction and consumes nothing.
        if (legs == null || legs == state.getValue(LEGS)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server writes the new state and plays the sound; the client just reports
        // success so the hand swings.
        if (!level.isClientSide) {
            level.setBlockAndUpdate(pos, state.setValue(LEGS, legs));
            level.playSound(null, pos,
                    legs == Legs.WOOD ? SoundEvents.AXE_STRIP : SoundEvents.NETHERITE_BLOCK_PLACE,
                    SoundSource.BLOCKS, 1f, 1f);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The legs value does not change the shape but is part of the key, so states differing
        // only in legs build separate, equal entries.
        return shapes.computeIfAbsent(state, key -> {
            double legTop = this.top - 2;
            // With top = 16, the slab spans 14 to 16 pixels and the legs run from 0 up to 14.
            VoxelShape shape = box(0, legTop, 0, 16, this.top, 16);

            boolean north = key.getValue(NORTH);
            boolean east = key.getValue(EAST);
            boolean south = key.getValue(SOUTH);
            boolean west = key.getValue(WEST);

            // A corner keeps its leg only when neither adjoining side connects to a neighbour
            if (!north && !west) {
                // Each leg is a 2×2 pixel post inset one pixel from the block's edges.
                shape = Shapes.or(shape, box(1, 0, 1, 3, legTop, 3));
            }
            if (!north && !east) {
                shape = Shapes.or(shape, box(13, 0, 1, 15, legTop, 3));
            }
            if (!south && !west) {
                shape = Shapes.or(shape, box(1, 0, 13, 3, legTop, 15));
            }
            if (!south && !east) {
                shape = Shapes.or(shape, box(13, 0, 13, 15, legTop, 15));
            }

            // Merges the boxes into a simpler shape once, before caching.
            return shape.optimize();
        });
    }
}
