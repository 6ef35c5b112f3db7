/*
 * Exercises straight bridges laid over runs of single track blocks. With a kit in the main hand,
 * one click selects a first track and a second click selects the far end; the run between them
 * becomes a StraightBridge with an id, its track positions and its BridgeData. The tests cover the
 * messages and highlighted markers the client shows, what the server refuses, and how kits are
 * paid and refunded. They also check that the saved data and the client's ClientStraightBridges
 * list stay in step through restyles, removals, restarts, dimension changes and missing tracks.
 * Every scenario is built with row, hold and click, all at y 63 through pos.
 */
package fr.quamevo.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackShape;

import fr.quamevo.client.bridge.ClientStraightBridges;
import fr.quamevo.registry.CNFItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StraightBridgeTest {

    @BeforeEach
    void setUp() {
        StandInWorld.reset();
        StandInWorld.tick();
    }

    @Test
    void twoClicksWithAKitBuildARowAndADiagonalBridge() {
        // Seven XO tracks run along x from (0, 0), and four PD tracks run on the diagonal from
        // (10, 10) to (13, 13).
        row(0, 0, 1, 0, 7, TrackShape.XO);
        row(10, 10, 1, 1, 4, TrackShape.PD);
        hold(CNFItems.kit(BridgeMaterial.BRASS), 10);
        // The first click only selects, and its message appears on the client player.
        click(0, 0);
        assertEquals("First track selected: click the second one", clientMessage());
        click(6, 0);
        // Seven straight tracks cost 4 of the 10 kits, and the four diagonal ones cost 3 more.
        assertEquals(6, kits(BridgeMaterial.BRASS));
        click(10, 10);
        click(13, 13);
        assertEquals(3, kits(BridgeMaterial.BRASS));
        assertEquals("Bridge built: Arches", StandInWorld.player().actionBarMessage.getString());
        List<StraightBridge> saved = saved().all();
        // Saved bridges come back in build order with full track lists, and the diagonal's last
        // track is the one clicked second.
        assertEquals(List.of(7, 4), saved.stream().map(b -> b.tracks.size()).toList());
        assertEquals(BridgeMaterial.BRASS, saved.get(1).data.material());
        assertEquals(pos(13, 13), saved.get(1).tracks.get(3));
        // The client list holds ids 1 and 2 in build order, and at finds a bridge from any of its
        // tracks, here a middle one of the diagonal.
        assertEquals(List.of(1, 2), ClientStraightBridges.all().stream().map(b -> b.id).toList());
        assertEquals(BridgeMaterial.BRASS, ClientStraightBridges.at(pos(12, 12)).data.material());
    }

    @Test
    void highlightFollowsTheHoveredRunAndReclickOrSneakCancels() {
        row(0, 0, 1, 0, 5, TrackShape.XO);
        level().setBlock(pos(0, 3), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        hold(CNFItems.kit(BridgeMaterial.ANDESITE), 8);
        // With nothing selected, only the hovered track is marked.
        assertEquals(1, highlighted(pos(2, 0)));
        click(0, 0);
        // Once (0, 0) is selected, the marked run reaches from it to the hovered track: five up to
        // (4, 0), three up to (2, 0), and only the selected track when the hover is on stone.
        assertEquals(5, highlighted(pos(4, 0)));
        assertEquals(3, highlighted(pos(2, 0)));
        assertEquals(1, highlighted(pos(0, 3)));
        // Clicking the selected track again cancels, and the hover marks one track again.
        click(0, 0);
        assertEquals("Bridge selection cancelled", clientMessage());
        assertEquals(1, highlighted(pos(4, 0)));
        click(0, 0);
        // A sneaking click on another track cancels, and so does a sneaking use in the air below.
        StandInWorld.player().setShiftKeyDown(true);
        click(4, 0);
        assertEquals("Bridge selection cancelled", clientMessage());
        StandInWorld.player().setShiftKeyDown(false);
        click(1, 0);
        StandInWorld.player().setShiftKeyDown(true);
        StandInActions.useInAir();
        assertEquals("Bridge selection cancelled", clientMessage());
        StandInWorld.player().setShiftKeyDown(false);
        // After the cancels the next click is a first selection again; nothing was built and all 8
        // kits remain.
        click(4, 0);
        assertEquals("First track selected: click the second one", clientMessage());
        assertTrue(saved().all().isEmpty());
        assertEquals(8, kits(BridgeMaterial.ANDESITE));
    }

    @Test
    void clientErrorsAreShownBeforeAnythingIsSent() {
        // The row from 0 to 5 gets a gap at (3, 0). The single tracks lie off the row or 64 blocks
        // away, and the two ZO tracks sit side by side across their own direction.
        row(0, 0, 1, 0, 6, TrackShape.XO);
        level().setBlock(pos(3, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        row(3, 2, 1, 0, 1, TrackShape.XO);
        row(64, 0, 1, 0, 1, TrackShape.XO);
        row(0, 5, 1, 0, 2, TrackShape.ZO);
        hold(CNFItems.kit(BridgeMaterial.ANDESITE), 64);
        click(0, 0);
        // The selection of (0, 0) survives each error, so each following click is a second click
        // measured against it.
        click(5, 0);
        assertEquals("The track has a gap", clientMessage());
        click(3, 2);
        assertEquals("The tracks are not aligned", clientMessage());
        click(64, 0);
        assertEquals("The bridge would be too long", clientMessage());
        // With the first track broken, the next second click reports that it is no longer a track.
        StandInActions.breakBlock(pos(0, 0));
        click(1, 0);
        assertEquals("That is not a track", clientMessage());
        StandInWorld.tick();
        // ZO tracks run along z, so two of them next to each other along x are not aligned.
        click(0, 5);
        click(1, 5);
        assertEquals("The tracks are not aligned", clientMessage());
        // The server player got no message, so every one of these errors stayed on the client.
        assertNull(StandInWorld.player().actionBarMessage);
        assertTrue(saved().all().isEmpty());
        assertEquals(64, kits(BridgeMaterial.ANDESITE));
    }

    @Test
    void serverRefusesOverlapAndMissingKits() {
        row(0, 0, 1, 0, 11, TrackShape.XO);
        hold(CNFItems.kit(BridgeMaterial.ANDESITE), 4);
        // Five tracks cost 3 of the 4 kits, leaving 1.
        build(0, 4);
        // Tracks 3 to 10 include tracks 3 and 4 of the first bridge, so the server refuses the
        // overlap.
        build(3, 10);
        assertEquals("A bridge is already there", StandInWorld.player().actionBarMessage.getString());
        // Tracks 5 to 10 do not overlap but need 3 kits with only 1 left, and nothing is taken.
        build(5, 10);
        assertEquals("Not enough bridge kits: 3 needed", StandInWorld.player().actionBarMessage.getString());
        assertEquals(1, kits(BridgeMaterial.ANDESITE));
        assertEquals(1, saved().all().size());
    }

    @Test
    void wrenchCyclesTheStyleAndSneakKitRemovesWithRefund() {
        row(0, 0, 1, 0, 7, TrackShape.XO);
        hold(CNFItems.kit(BridgeMaterial.COPPER), 5);
        build(0, 6);
        // The kit stack is kept so it can go back in hand after the wrench click.
        ItemStack kits = StandInWorld.player().getMainHandItem();
        StandInWorld.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllItems.WRENCH.get()));
        // A wrench click on any track of the bridge moves it from Arches to Stepped arches.
        click(3, 0);
        assertEquals("Bridge style: Stepped arches", StandInWorld.player().actionBarMessage.getString());
        StraightBridge restyled = ClientStraightBridges.at(pos(6, 0));
        assertEquals(BridgeStyle.STEPPED_ARCHES, restyled.data.style());
        // The restyled copy on the client, found from the bridge's last track, keeps id 1.
        assertEquals(1, restyled.id);
        StandInWorld.player().setItemInHand(InteractionHand.MAIN_HAND, kits);
        StandInWorld.player().setShiftKeyDown(true);
        // A sneaking kit click on a bridge track removes it and refunds its kits, back to the 5
        // first held.
        click(2, 0);
        assertEquals("Bridge removed", StandInWorld.player().actionBarMessage.getString());
        assertEquals(5, kits(BridgeMaterial.COPPER));
        assertTrue(saved().all().isEmpty());
        assertTrue(ClientStraightBridges.all().isEmpty());
    }

    @Test
    void savedDataSurvivesARestartAndIdsAreNeverReused() {
        row(0, 0, 1, 0, 9, TrackShape.XO);
        hold(CNFItems.kit(BridgeMaterial.RAILWAY), 64);
        // Bridges over tracks 0 to 2 and 4 to 6 get ids 1 and 2, and the sneaking click at (5, 0)
        // then removes id 2.
        build(0, 2);
        build(4, 6);
        StandInWorld.player().setShiftKeyDown(true);
        click(5, 0);
        StandInWorld.player().setShiftKeyDown(false);
        // After the saved data is reloaded, the remaining bridge keeps its id, material and track
        // list.
        StandInWorld.restartSavedData();
        StraightBridge loaded = saved().at(pos(1, 0));
        assertEquals(1, loaded.id);
        assertEquals(BridgeMaterial.RAILWAY, loaded.data.material());
        assertEquals(List.of(pos(0, 0), pos(1, 0), pos(2, 0)), loaded.tracks);
        // The next bridge gets id 3, not the freed id 2, so the counter outlives both the removal
        // and the restart.
        build(7, 8);
        assertEquals(List.of(1, 3), saved().all().stream().map(b -> b.id).toList());
    }

    @Test
    void loginDimensionChangeAndRespawnSendTheListAndLogoutClearsIt() {
        row(0, 0, 1, 0, 3, TrackShape.XO);
        hold(CNFItems.kit(BridgeMaterial.ANDESITE), 8);
        build(0, 2);
        // Logging out clears the client list, and login sends it again.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientStraightBridges.all().isEmpty());
        StandInActions.login();
        assertEquals(1, ClientStraightBridges.all().size());
        // The list is kept per dimension: the Nether shows none, and returning to the overworld
        // brings the bridge back.
        StandInActions.changeDimension(Level.NETHER);
        assertTrue(ClientStraightBridges.all().isEmpty());
        StandInActions.changeDimension(Level.OVERWORLD);
        assertEquals(1, ClientStraightBridges.all().size());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // A respawn also sends the list, filling it again after the logout emptied it.
        StandInActions.respawn();
        assertEquals(1, ClientStraightBridges.all().size());
    }

    @Test
    void aMissingTrackRemovesItsBridgeAndDropsTheKitsUnlessDropsAreOff() {
        row(0, 0, 1, 0, 7, TrackShape.XO);
        row(0, 2, 1, 0, 7, TrackShape.XO);
        hold(CNFItems.kit(BridgeMaterial.ANDESITE), 8);
        // Seven tracks cost 4 of the 8 kits, leaving 4 for the second bridge.
        build(0, 6);
        level().setBlock(pos(4, 0), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // Within 20 ticks of the track at (4, 0) going, the bridge is removed and its 4 kits lie
        // as one stack at that track.
        StandInWorld.tick(20);
        assertTrue(ClientStraightBridges.all().isEmpty());
        List<ItemEntity> drops = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos(4, 0)));
        assertEquals(1, drops.size());
        assertEquals(4, drops.get(0).getItem().getCount());
        assertEquals(CNFItems.kit(BridgeMaterial.ANDESITE), drops.get(0).getItem().getItem());
        // The second bridge uses the last 4 kits.
        build(0, 2, 6, 2);
        level().getGameRules().getRule(GameRules.RULE_DOBLOCKDROPS).set(false, null);
        level().setBlock(pos(6, 2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        StandInWorld.tick(20);
        // With drops off, removing this bridge drops nothing, so the box around both rows still
        // holds only the first stack.
        assertTrue(saved().all().isEmpty());
        assertEquals(1, level().getEntitiesOfClass(ItemEntity.class, new AABB(-10, 50, -10, 20, 80, 20)).size());
    }

    private static ServerLevel level() {
        return StandInWorld.level();
    }

    private static StraightBridgeSavedData saved() {
        return StraightBridgeSavedData.get(level());
    }

    private static BlockPos pos(int x, int z) {
        // Every track and click sits at y 63.
        return new BlockPos(x, 63, z);
    }

    /**
     * Lays n tracks of one shape from (x, z), stepping by (dx, dz) each time: (1, 0) gives a row
     * along x and (1, 1) a diagonal.
     */
    private static void row(int x, int z, int dx, int dz, int n, TrackShape shape) {
        for (int i = 0; i < n; i++)
            level().setBlock(pos(x + i * dx, z + i * dz),
                    AllBlocks.TRACK.get().defaultBlockState().setValue(TrackBlock.SHAPE, shape), Block.UPDATE_ALL);
    }

    private static void hold(Item item, int count) {
        StandInWorld.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
    }

    private static int kits(BridgeMaterial material) {
        return StandInWorld.player().getInventory().countItem(CNFItems.kit(material));
    }

    private static void click(int x, int z) {
        // A use on the top face of the block at y 63, so the held item decides what happens.
        StandInActions.useOn(pos(x, z), Direction.UP);
    }

    private static void build(int x1, int x2) {
        build(x1, 0, x2, 0);
    }

    private static void build(int x1, int z1, int x2, int z2) {
        click(x1, z1);
        click(x2, z2);
    }

    private static String clientMessage() {
        // Errors shown before anything is sent appear on the client player; server replies are
        // read from the server player's action bar.
        return Minecraft.getInstance().player.actionBarMessage.getString();
    }

    /** Hovers the block for a tick, draws a frame and counts the track markers drawn. */
    private static int highlighted(BlockPos hovered) {
        Minecraft mc = Minecraft.getInstance();
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(hovered), Direction.UP, hovered, false);
        // The tick after setting the hit result lets the hover take effect before the frame is
        // drawn.
        StandInWorld.tick();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // The buffers are cleared so that only this frame's vertices are counted.
        buffers.clear();
        StandInWorld.renderFrame();
        // Each marker is one quad of four vertices in the cutout-mipped buffer, so the vertex
        // count divided by 4 is the marker count.
        return buffers.vertices(RenderType.cutoutMipped()).size() / 4;
    }
}
