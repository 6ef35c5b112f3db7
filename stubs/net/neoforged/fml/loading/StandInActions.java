// Stand-in for NeoForge 21.1's host (plain): what the player does, dispatched as the game does (client input first, then the server).
package net.neoforged.fml.loading;

import com.simibubi.create.content.trains.track.TrackBlockOutline;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The player's actions on {@link StandInWorld}. The crosshair is put on the block first, the
 * client's input event goes first (a cancel stops the action); a use runs on the client with the
 * local player first (its prediction), then on the server with the server player; the client level
 * follows through the block updates. Create's wrench acts through use with the wrench in hand.
 */
public final class StandInActions {
    /** Right-click on a face of a block, at the middle of that face. */
    public static InteractionResult useOn(BlockPos pos, Direction face) {
        return useOn(new BlockHitResult(Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5)), face, pos, false));
    }

    /**
     * Right-click on a block, main hand then off hand: the block's useItemOn (skipped while sneaking
     * with an item), on PASS_TO_DEFAULT_BLOCK_INTERACTION its useWithoutItem, then the item's useOn,
     * then the item's use; the first server result that consumes the action ends it. The client
     * runs each hand first; its result decides nothing on the server.
     */
    public static InteractionResult useOn(BlockHitResult hit) {
        Minecraft.getInstance().hitResult = hit;
        StandInWorld.syncLocalPlayer();
        // Create's client tick picks the curve point under the crosshair.
        TrackBlockOutline.pickCurves();
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, hand)).isCanceled())
                return InteractionResult.PASS;
            useOn(Minecraft.getInstance().player, hand, hit);
            InteractionResult result = useOn(StandInWorld.player(), hand, hit);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }

    /** One hand's use on the block by that player; PASS goes on to the next hand. */
    private static InteractionResult useOn(Player player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = useItemOn(player, hand, hit);
        if (result.consumesAction() || result == InteractionResult.FAIL) return result;
        result = useItem(player, hand);
        return result.consumesAction() ? result : InteractionResult.PASS;
    }

    /** Right-click with nothing under the crosshair: the held item's use, main hand then off hand. */
    public static InteractionResult useInAir() {
        Minecraft.getInstance().hitResult = null;
        StandInWorld.syncLocalPlayer();
        TrackBlockOutline.pickCurves();
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, hand)).isCanceled())
                return InteractionResult.PASS;
            useItem(Minecraft.getInstance().player, hand);
            InteractionResult result = useItem(StandInWorld.player(), hand);
            if (result.consumesAction()) return result;
        }
        return InteractionResult.PASS;
    }

    private static InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (!(player.isSecondaryUseActive() && holding)) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result.result();
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        // A creative player keeps the count.
        int count = stack.getCount();
        InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
        if (player.isCreative()) stack.setCount(count);
        return result;
    }

    private static InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.level(), player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /**
     * Left-click until the block breaks: the block's playerWillDestroy, its removal, then (outside
     * creative) its drops from the loot table. Returns false when there was no block to break or
     * the input was cancelled.
     */
    public static boolean breakBlock(BlockPos pos) {
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        StandInWorld.syncLocalPlayer();
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, InteractionHand.MAIN_HAND)).isCanceled())
            return false;
        ServerPlayer player = StandInWorld.player();
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (removed && !player.isCreative())
            state.getBlock().playerDestroy(level, player, pos, destroyed, blockEntity, player.getMainHandItem().copy());
        return true;
    }

    /** Middle-click on a block: what the block gives (getCloneItemStack, read from the client level). */
    public static ItemStack pickBlock(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        StandInWorld.syncLocalPlayer();
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, InteractionHand.MAIN_HAND)).isCanceled())
            return ItemStack.EMPTY;
        BlockState state = mc.level.getBlockState(pos);
        return state.isAir() ? ItemStack.EMPTY : state.getBlock().getCloneItemStack(mc.level, pos, state);
    }

    public static void login() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(StandInWorld.player()));
    }

    /** The player goes to another dimension (its level is made on first use). */
    public static void changeDimension(ResourceKey<Level> dimension) {
        ServerPlayer player = StandInWorld.player();
        ServerLevel target = StandInWorld.level(dimension);
        player.setServerLevel(target);
        Minecraft mc = Minecraft.getInstance();
        mc.level = target.client;
        mc.player.setClientLevel(target.client);
        mc.hitResult = null;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** The player respawns where it is. */
    public static void respawn() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(StandInWorld.player()));
    }
}
