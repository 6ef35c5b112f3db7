package fr.quamevo.lamp;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * What the lamp's pieces have in common: their wood, cached shapes,
 * wrenching and lantern placing. Any piece hit resolves to the lamp it
 * belongs to, which is changed and written back as a unit.
 */
public abstract class LampPieceBlock extends Block implements IWrenchable {
    /**
     * Package-visible so Lamp.find can match the foot, shafts and arms of the same wood.
     */
    final LampWood wood;

    /**
     * One cache per block instance, keyed by full state; makeShape must depend on the state alone.
     * The server and client threads both ask for shapes, so the cache is concurrent.
     */
    private final Map<BlockState, VoxelShape> shapes = new ConcurrentHashMap<>();

    protected LampPieceBlock(BlockBehaviour.Properties properties, LampWood wood) {
        super(properties);
        this.wood = wood;
    }

    protected abstract VoxelShape makeShape(BlockState state);

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.computeIfAbsent(state, this::makeShape);
    }

    /**
     * @return the change, or null when this piece has none to offer
     *     (a sneaking wrench then removes the lamp)
     */
    protected abstract Change wrenched(Lamp lamp, BlockState state, boolean sneaking);

    /**
     * A wrench's result: the new geometry and where every old position
     * ends up (relative to the foot), so lanterns can follow.
     */
    protected record Change(Lamp lamp, UnaryOperator<BlockPos> move) {
        /**
         * Relative positions turn about the foot: BlockPos.rotate maps (x, y, z) to (-z, y, x), so
         * a lantern under an east arm at (1, y, 0) moves under the south arm at (0, y, 1).
         */
        static Change rotate(Lamp lamp) {
            return new Change(lamp.with(lamp.shape(), lamp.facing().getClockWise(), lamp.height()),
                pos -> pos.rotate(Rotation.CLOCKWISE_90));
        }

        /**
         * @return null when the new height would be below the shape's
         *     minimum or above {@link Lamp#MAX_HEIGHT}
         */
        static Change grow(Lamp lamp, int dy) {
            // Every lantern moves with the head: growing a height-5 lamp by 1 shifts the top
            // lantern from y 5 to y 6, and arm lanterns by one as well.
            int height = lamp.height() + dy;
            if (height < lamp.shape().minHeight() || height > Lamp.MAX_HEIGHT) {
                return null;
            }
            return new Change(lamp.with(lamp.shape(), lamp.facing(), height), pos -> pos.above(dy));
        }

        static Change reshape(Lamp lamp) {
            LampShape shape = lamp.shape().next();
            // Height is raised to the new shape's minimum if needed. Positions stay put, so a
            // lantern survives only where the new shape has a slot at the same place.
            return new Change(lamp.with(shape, lamp.facing(), Math.max(lamp.height(), shape.minHeight())), UnaryOperator.identity());
        }
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        return wrench(state, context, false);
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        return wrench(state, context, true);
    }

    private InteractionResult wrench(BlockState state, UseOnContext context, boolean sneaking) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        var player = context.getPlayer();
        Lamp lamp = Lamp.find(level, pos);
        if (lamp == null) {
            return InteractionResult.PASS;
        }
        Change change = wrenched(lamp, state, sneaking);
        // A sneaking shrink on a shaft at its shape's minimum height also yields null, so that
        // wrench removes the lamp too.
        if (change == null && sneaking) {
            // The world changes only on the server; both sides report success.
            if (!level.isClientSide) {
                // the whole lamp goes and comes back as one item
                lamp.removeExcept(level, null);
                var item = new ItemStack(wood.item(lamp.shape()));
                // Without a player the item drops at the clicked piece; a creative player gets
                // none.
                if (player == null) {
                    Block.popResource(level, pos, item);
                } else if (!player.isCreative()) {
                    player.getInventory().placeItemBackInInventory(item);
                }
                IWrenchable.playRemoveSound(level, pos);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // A plain wrench with nothing to offer, such as a shaft already at MAX_HEIGHT, does
        // nothing.
        if (change == null) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            if (lamp.rebuild(level, change.lamp(), change.move())) {
                IWrenchable.playRotateSound(level, pos);
            } else if (player != null) {
                player.displayClientMessage(Component.translatable("create_new_furnitures.lamp.no_room"), true);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.isClientSide) {
            Lamp lamp = Lamp.find(level, pos);
            if (lamp != null) {
                // The broken piece itself is skipped and left to the normal break.
                lamp.removeExcept(level, pos);
                // breaking a piece other than the foot drops the lamp item here
                if (!pos.equals(lamp.foot()) && !player.isCreative()) {
                    Block.popResource(level, pos, new ItemStack(wood.item(lamp.shape())));
                }
            }
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        Lamp lamp = level instanceof Level inLevel ? Lamp.find(inLevel, pos) : null;
        // the T lamp when no whole lamp is found
        return new ItemStack(wood.item(lamp == null ? LampShape.T : lamp.shape()));
    }

    /**
     * @return where a lantern goes when this piece is clicked with one,
     *     or null if this piece takes none
     */
    @Nullable
    protected abstract BlockPos lanternPlace(BlockState state, BlockPos pos, BlockHitResult hit);

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
        Player player, InteractionHand hand, BlockHitResult hit) {
        // any lantern block item can be put straight onto the lamp
        if (stack.getItem() instanceof BlockItem item && item.getBlock() instanceof LanternBlock) {
            return lanternInteract(stack, state, level, pos, player, hit);
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    private ItemInteractionResult lanternInteract(ItemStack stack, BlockState state, Level level, BlockPos pos,
        Player player, BlockHitResult hit) {
        BlockPos at = lanternPlace(state, pos, hit);
        // A piece that takes no lantern, or a spot that isn't replaceable, falls through to the
        // default interaction.
        if (at == null || !level.getBlockState(at).canBeReplaced()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Hanging when the spot is below the clicked piece, standing otherwise.
        BlockState placed = ((BlockItem) stack.getItem()).getBlock().defaultBlockState()
            .setValue(LanternBlock.HANGING, at.getY() < pos.getY())
            .setValue(LanternBlock.WATERLOGGED, level.getFluidState(at).is(Fluids.WATER));
        // Checked before any write or consume, so a lantern that couldn't stay is never spent.
        if (!placed.canSurvive(level, at)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide) {
            level.setBlock(at, placed, Block.UPDATE_ALL);
            SoundType sound = placed.getSoundType(level, at, player);
            level.playSound(null, at, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1) / 2, sound.getPitch() * 0.8f);
            stack.consume(1, player);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Whether the click hit the top face or the upper half of a side.
     */
    protected static boolean clickedHigh(BlockPos pos, BlockHitResult hit) {
        // The top face always counts as high and the bottom face never; on a side, a hit at y +
        // 0.6 is high and at y + 0.4 low.
        return hit.getDirection() == Direction.UP
            || hit.getDirection() != Direction.DOWN && hit.getLocation().y - pos.getY() >= 0.5;
    }
}
