/*
 * Runs the server side of straight bridges: building, removing and restyling from client requests,
 * sending the list to players, and dropping bridges whose tracks are gone. handle checks range and
 * loaded chunks, then dispatches on the action code. BUILD traces the run, rejects overlaps, scans
 * the ground, charges kits and stores the bridge, REMOVE refunds kits and deletes it, and
 * CYCLE_STYLE rescans with the next style. Each change is followed by a syncAll, and the player
 * events send the list of the player's current level. The tick check removes a bridge once any
 * loaded track block is no longer a track.
 */
package fr.quamevo.bridge;

import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.trains.track.ITrackBlock;

import fr.quamevo.network.StraightBridgeActionPayload;
import fr.quamevo.registry.CNFItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Côté serveur des ponts droits : pose, retrait, changement de style et
 * surveillance des voies.
 */
public final class StraightBridgeService {
    private StraightBridgeService() {}

    /** Distance maximale au carré entre le joueur et le bloc visé. */
    private static final double INTERACT_RANGE_SQ = 64.0 * 64.0;

    public static void handle(ServerPlayer player, int action, BlockPos a, BlockPos b) {
        ServerLevel level = player.serverLevel();
        // Range is measured to a only, while both a and b must be in loaded chunks.
        if (player.distanceToSqr(Vec3.atCenterOf(a)) > INTERACT_RANGE_SQ || !level.isLoaded(a) || !level.isLoaded(b))
            return;
        StraightBridgeSavedData saved = StraightBridgeSavedData.get(level);
        ItemStack held = player.getMainHandItem();
        // Creative players pay no kits on BUILD and get none back on REMOVE.
        boolean creative = player.getAbilities().instabuild;

        switch (action) {
            // pose
            case StraightBridgeActionPayload.BUILD -> {
                if (!(held.getItem() instanceof BridgeKitItem kit))
                    return;
                StraightBridge.Trace trace = StraightBridge.trace(level, a, b);
                if (!trace.ok()) {
                    fail(player, Component.translatable(trace.error()));
                    return;
                }
                // Any track in an unloaded chunk cancels the build without a message.
                for (BlockPos pos : trace.tracks()) {
                    if (!level.isLoaded(pos))
                        return;
                }
                for (BlockPos pos : trace.tracks()) {
                    if (saved.at(pos) != null) {
                        fail(player, Component.translatable("create_new_furnitures.bridge.straight.overlap"));
                        return;
                    }
                }
                // New bridges always start with the ARCHES style and the held kit's material.
                BridgeData data = BridgeGroundScanner.scan(level, a, trace.points(), kit.material, BridgeStyle.ARCHES);
                // Built only to compute the cost from the traced points; add creates the stored
                // bridge with a real id.
                StraightBridge probe = new StraightBridge(0, a, trace.tracks(), trace.points(), data);
                int cost = probe.kitCost();
                if (!creative) {
                    if (held.getCount() < cost) {
                        fail(player, Component.translatable("create_new_furnitures.bridge.not_enough", cost));
                        return;
                    }
                    // The kits come off the held stack only after every check has passed, so a
                    // failed build costs nothing.
                    held.shrink(cost);
                }
                saved.add(a, trace.tracks(), trace.points(), data);
                saved.syncAll(level);
                player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.applied",
                    BridgeStyle.ARCHES.displayName()).withStyle(ChatFormatting.GOLD), true);
                level.playSound(null, a, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 0.8f, 1.1f);
            }
            // retrait
            case StraightBridgeActionPayload.REMOVE -> {
                // a may be any track of the bridge; any kit in hand allows removal, and the refund
                // uses the bridge's own material and current cost.
                StraightBridge bridge = saved.at(a);
                if (bridge == null || !(held.getItem() instanceof BridgeKitItem))
                    return;
                if (!creative)
                    give(player, bridge.data.material(), bridge.kitCost());
                saved.remove(bridge);
                saved.syncAll(level);
                player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.removed")
                    .withStyle(ChatFormatting.GOLD), true);
                level.playSound(null, a, SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.BLOCKS, 0.8f, 1.1f);
            }
            // style suivant
            case StraightBridgeActionPayload.CYCLE_STYLE -> {
                StraightBridge bridge = saved.at(a);
                if (bridge == null || !held.is(AllItems.WRENCH.get()))
                    return;
                // The ground is scanned again with the new style, keeping origin, points and
                // material.
                BridgeStyle style = bridge.data.style().next();
                // nouveau scan du sol pour le nouveau style
                BridgeData data = BridgeGroundScanner.scan(level, bridge.origin, bridge.points,
                    bridge.data.material(), style);
                // The replacement keeps the id, tracks and points of the old bridge.
                saved.replace(bridge, bridge.withData(data));
                saved.syncAll(level);
                player.displayClientMessage(Component.translatable("create_new_furnitures.bridge.style",
                    style.displayName()).withStyle(ChatFormatting.GOLD), true);
                AllSoundEvents.WRENCH_ROTATE.playOnServer(level, a, 1f, 1f);
            }
            // Unknown action codes are ignored.
            default -> { }
        }
    }

    // ------------------------------------------------------------------
    // Cycle de vie
    // ------------------------------------------------------------------

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Each of these events sends the full list of the player's current level to that player
        // alone.
        if (event.getEntity() instanceof ServerPlayer player)
            StraightBridgeSavedData.get(player.serverLevel()).syncTo(player);
    }

    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            StraightBridgeSavedData.get(player.serverLevel()).syncTo(player);
    }

    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            StraightBridgeSavedData.get(player.serverLevel()).syncTo(player);
    }

    /**
     * Surveillance des voies, une fois par seconde. Une voie disparue
     * supprime tout le pont et fait tomber ses kits.
     */
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Runs on server levels only, when the game time modulo 20 equals 7, i.e. once every 20
        // ticks.
        if (!(event.getLevel() instanceof ServerLevel level) || level.getGameTime() % 20 != 7)
            return;
        StraightBridgeSavedData saved = StraightBridgeSavedData.get(level);
        if (saved.all().isEmpty())
            return;
        // suppression différée : retirer pendant le parcours modifierait la liste
        List<StraightBridge> broken = new ArrayList<>();
        for (StraightBridge bridge : saved.all()) {
            for (BlockPos pos : bridge.tracks) {
                // Tracks in unloaded chunks are skipped, and the break means one missing track
                // drops a bridge's kits once, at that track's position.
                if (level.isLoaded(pos) && !(level.getBlockState(pos).getBlock() instanceof ITrackBlock)) {
                    broken.add(bridge);
                    drop(level, pos, bridge);
                    break;
                }
            }
        }
        if (broken.isEmpty())
            return;
        // Bridges are removed after the loop, since all() is a live view of the list.
        for (StraightBridge bridge : broken)
            saved.remove(bridge);
        saved.syncAll(level);
    }

    private static void drop(ServerLevel level, BlockPos pos, StraightBridge bridge) {
        // With doBlockDrops off nothing is dropped, but the bridge is still removed.
        if (!level.getGameRules().getBoolean(GameRules.RULE_DOBLOCKDROPS))
            return;
        int left = bridge.kitCost();
        while (left > 0) {
            // Kits are split into stacks of at most 64, e.g. a cost of 70 spawns 64 and 6.
            int n = Math.min(64, left);
            ItemEntity entity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                new ItemStack(CNFItems.kit(bridge.data.material()), n));
            entity.setDefaultPickUpDelay();
            level.addFreshEntity(entity);
            left -= n;
        }
    }

    // ------------------------------------------------------------------
    // Utilitaires
    // ------------------------------------------------------------------

    private static void fail(Player player, Component message) {
        // Styling a copy leaves the passed component unchanged.
        player.displayClientMessage(message.copy().withStyle(ChatFormatting.RED), true);
    }

    private static void give(Player player, BridgeMaterial material, int count) {
        int left = count;
        while (left > 0) {
            // Same 64-per-stack split as drop, so a refund of 70 arrives as 64 and 6.
            int n = Math.min(64, left);
            player.getInventory().placeItemBackInInventory(new ItemStack(CNFItems.kit(material), n));
            left -= n;
        }
    }
}
