// Stand-in for NeoForge 21.1's host (plain): the single-player world the jobs run in: levels, players, ticks and frames.
package net.neoforged.fml.loading;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visual.LightUpdatedVisual;
import dev.engine_room.flywheel.api.visualization.BlockEntityVisualizer;
import dev.engine_room.flywheel.api.visualization.VisualizerRegistry;
import dev.engine_room.flywheel.lib.visual.SimpleDynamicVisual;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * One server with minecraft:overworld, a client level following each server level, the server
 * player and the local player (which copies its position, rotation, sneaking, inventory and
 * abilities at every action and tick). Tests set the player up on {@link #player()}.
 */
public final class StandInWorld {
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
    private static final Map<BlockEntity, BlockEntityVisual<?>> VISUALS = new IdentityHashMap<>();
    /** Whether Flywheel's backend is on; off, every block entity is drawn by its renderer. reset() turns it on. */
    public static boolean flywheel = true;

    /** A fresh world: the client of the old one logs out first. The player stands at (0.5, 64, 0.5). */
    public static void reset() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        VISUALS.values().forEach(visual -> visual.delete());
        VISUALS.clear();
        renderers = null;
        flywheel = true;
        server = new MinecraftServer();
        ServerLevel overworld = level(Level.OVERWORLD);
        player = new ServerPlayer(overworld);
        player.setPos(0.5, 64, 0.5);
        mc.level = overworld.client;
        mc.player = new LocalPlayer(overworld.client, player);
        mc.hitResult = null;
        mc.levelRenderer.dirtySections.clear();
        mc.levelRenderer.compiledSections.clear();
        syncLocalPlayer();
    }

    public static MinecraftServer server() {
        if (server == null) reset();
        return server;
    }

    /** The server level of that dimension with the client level following it, made on first use. */
    public static ServerLevel level(ResourceKey<Level> dimension) {
        ServerLevel level = server().createLevel(dimension);
        if (level.client == null) {
            level.client = new ClientLevel(dimension);
            level.client.setGameTime(level.getGameTime());
        }
        return level;
    }

    /** The server level the player is in. */
    public static ServerLevel level() {
        return player().serverLevel();
    }

    public static ServerPlayer player() {
        if (player == null) reset();
        return player;
    }

    /**
     * Copies what the client sends of its player (position, rotation, sneaking) from the server
     * player, and what the server sends of it: copies of its stacks and its abilities.
     */
    public static void syncLocalPlayer() {
        LocalPlayer local = Minecraft.getInstance().player;
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setYRot(player.getYRot());
        local.setXRot(player.getXRot());
        local.setShiftKeyDown(player.isShiftKeyDown());
        Inventory from = player.getInventory(), to = local.getInventory();
        for (int i = 0; i < from.items.size(); i++) to.items.set(i, from.items.get(i).copy());
        to.selected = from.selected;
        to.offhand.set(0, from.offhand.get(0).copy());
        local.getAbilities().instabuild = player.getAbilities().instabuild;
        local.getAbilities().mayBuild = player.getAbilities().mayBuild;
    }

    /** One game tick: every server level, then the client level and the client. */
    public static void tick() {
        for (ServerLevel level : server().getAllLevels()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        ClientLevel client = Minecraft.getInstance().level;
        client.tick();
        client.setGameTime(level().getGameTime());
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(client));
        syncLocalPlayer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /**
     * One frame, recorded: Flywheel visuals made and moved (instances in the level renderer's
     * visualization context), block entity renderers run (unless a visual replaces them), then
     * RenderLevelStageEvent AFTER_BLOCK_ENTITIES; the dirty sections are rebuilt last, as the game's
     * section builds finish off-thread and show from the next frame.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void renderFrame() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (renderers == null) renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        Camera camera = new Camera();
        camera.setPosition(mc.player.position());
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        VISUALS.entrySet().removeIf(entry -> {
            boolean gone = entry.getKey().isRemoved() || entry.getKey().getLevel() != level;
            if (gone) entry.getValue().delete();
            return gone;
        });
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockEntityVisualizer visualizer = VisualizerRegistry.getVisualizer(blockEntity.getType());
            if (visualizer != null && flywheel) {
                BlockEntityVisual<?> visual = VISUALS.computeIfAbsent(blockEntity, be -> {
                    BlockEntityVisual<?> made = visualizer.createVisual(mc.levelRenderer.visualizationContext, be, 0);
                    if (made instanceof LightUpdatedVisual lit) lit.updateLight(0);
                    return made;
                });
                visual.update(0);
                if (visual instanceof SimpleDynamicVisual dynamic) dynamic.beginFrame(() -> 0);
                if (visualizer.skipVanillaRender(blockEntity)) continue;
            }
            BlockEntityRenderer renderer = renderers.get(blockEntity.getType());
            if (renderer == null) continue;
            BlockPos pos = blockEntity.getBlockPos();
            Vec3 eye = camera.getPosition();
            poseStack.pushPose();
            poseStack.translate(pos.getX() - eye.x, pos.getY() - eye.y, pos.getZ() - eye.z);
            renderer.render(blockEntity, 0, poseStack, buffers, LevelRenderer.getLightColor(level, pos), OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, poseStack, camera,
                new Frustum()));
        mc.levelRenderer.compileSections();
    }

    /** Saves every level's data and reads it back from what was saved, as a restart would. */
    public static void restartSavedData() {
        for (ServerLevel level : server().getAllLevels()) {
            level.getDataStorage().save();
            level.dataStorage = new DimensionDataStorage(level.getDataStorage().files, level.registryAccess());
        }
    }
}
