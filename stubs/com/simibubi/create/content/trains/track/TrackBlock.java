// Stand-in for Create 6 (plain): a track block, straight or diagonal; its curves drop or go back to the wrencher.
package com.simibubi.create.content.trains.track;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrackBlock extends Block implements IBE<TrackBlockEntity>, IWrenchable, ITrackBlock {
    public static final EnumProperty<TrackShape> SHAPE = EnumProperty.create("shape", TrackShape.class);
    private static final VoxelShape BOX = Block.box(0, 0, 0, 16, 4, 16);

    public TrackBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(SHAPE, TrackShape.ZO));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SHAPE);
    }

    /** Runs the way the player looks, in one of eight directions. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Player player = context.getPlayer();
        Vec3 look = player == null ? new Vec3(0, 0, 1) : player.getLookAngle();
        look = new Vec3(look.x, 0, look.z).normalize();
        TrackShape best = TrackShape.ZO;
        double bestDistance = Double.MAX_VALUE;
        for (TrackShape shape : TrackShape.values()) {
            Vec3 axis = shape.axis.normalize();
            double distance = Math.min(axis.distanceToSqr(look), axis.scale(-1).distanceToSqr(look));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = shape;
            }
        }
        return defaultBlockState().setValue(SHAPE, best);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every track shape gets the same full-width box four pixels high in this stub, unlike
        // Create, where a track's outline follows its shape, so straight and diagonal tracks
        // differ.
        return BOX;
    }

    @Override
    public List<Vec3> getTrackAxes(BlockGetter level, BlockPos pos, BlockState state) {
        return List.of(state.getValue(SHAPE).axis);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof TrackBlockEntity be)
            be.removeInboundConnections(true);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    /** Creative players break curves without drops. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        if (player.isCreative() && level.getBlockEntity(pos) instanceof TrackBlockEntity be)
            be.cancelDrops = true;
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        return InteractionResult.SUCCESS;
    }

    /** The curves' tracks go back to the player instead of dropping. */
    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Player player = context.getPlayer();
        if (!context.getLevel().isClientSide && player != null
                && context.getLevel().getBlockEntity(context.getClickedPos()) instanceof TrackBlockEntity be) {
            be.cancelDrops = true;
            if (!player.isCreative())
                be.getConnections().values().forEach(bc -> bc.addItemsToPlayer(player));
        }
        return IWrenchable.super.onSneakWrenched(state, context);
    }

    @Override
    public Class<TrackBlockEntity> getBlockEntityClass() {
        return TrackBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends TrackBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.TRACK;
    }
}
