// Stand-in for Create 6 (plain): the track item: places tracks, or a curve between two track ends in two clicks.
package com.simibubi.create.content.trains.track;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** The first click on a track keeps that end on the stack (the axis the player looks along); the second joins it. */
public class TrackBlockItem extends BlockItem {
    private static final String KEY = "ConnectingFrom";

    public TrackBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        Player player = context.getPlayer();
        if (player == null)
            return super.useOn(context);
        boolean selected = isSelected(stack);
        if (player.isShiftKeyDown() && selected) {
            select(stack, null);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        if (!(state.getBlock() instanceof ITrackBlock track))
            return super.useOn(context);
        if (!selected) {
            // Takes the first listed axis and turns it to face the look direction, unlike Create's
            // item, which asks the track for the axis nearest the look, so a block with several
            // axes can pick a different one here.
            Vec3 axis = track.getTrackAxes(level, pos, state).get(0);
            if (axis.dot(player.getLookAngle()) < 0)
                axis = axis.scale(-1);
            CompoundTag from = new CompoundTag();
            from.putLong("Pos", pos.asLong());
            from.putDouble("X", axis.x);
            from.putDouble("Y", axis.y);
            from.putDouble("Z", axis.z);
            select(stack, from);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        TrackPlacement.PlacementInfo info = TrackPlacement.tryConnect(level, player, pos, state, stack, false, false);
        if (!info.valid)
            player.displayClientMessage(Component.translatable("create." + info.message), true);
        select(stack, null);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    private static boolean isSelected(ItemStack stack) {
        // The selected end is kept in custom data here, whereas Create 6 keeps it in a data
        // component of its own.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.contains(KEY);
    }

    static BlockPos selectedPos(ItemStack stack) {
        return BlockPos.of(stack.get(DataComponents.CUSTOM_DATA).copyTag().getCompound(KEY).getLong("Pos"));
    }

    static Vec3 selectedAxis(ItemStack stack) {
        CompoundTag from = stack.get(DataComponents.CUSTOM_DATA).copyTag().getCompound(KEY);
        return new Vec3(from.getDouble("X"), from.getDouble("Y"), from.getDouble("Z"));
    }

    private static void select(ItemStack stack, CompoundTag from) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (from == null)
                tag.remove(KEY);
            else
                tag.put(KEY, from);
        });
    }
}
