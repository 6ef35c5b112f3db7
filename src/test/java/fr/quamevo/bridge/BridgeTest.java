/*
 * Exercises bridges attached to Create track curves. It covers placing a curve with kits in the
 * off hand and applying, replacing or removing a bridge by clicking the curve with a kit. It also
 * covers cycling the style with a wrench, getting kits back when the track goes, and surveying the
 * ground below each rail. Each test starts from setUp's stone columns and the two straight track
 * blocks at A and B, then lays the curve through placeCurve. The client level holds its own copy
 * of each connection, which the assertions read to confirm that server changes reach the client.
 * BridgeHolder.get maps a connection to its BridgeData, or to null when there is no bridge.
 */
package fr.quamevo.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackBlockEntity;
import com.simibubi.create.content.trains.track.TrackShape;

import fr.quamevo.network.ApplyBridgePayload;
import fr.quamevo.registry.CNFItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/*
 * A straight curve along z from (16.5, 64, 1) to (16.5, 64, 10): 19 samples, 5 kits; the left rail over x = 15
 * (ground 13 down), the centre over x = 16 (8 down, 6 at z = 10), the right over x = 17 (ground beyond reach).
 */
class BridgeTest {
    /**
     * The curve's two track blocks. A's block entity stores the connection keyed by B and B's
     * stores it keyed by A, so connection(level, B, A) reads the reverse direction.
     */
    static final BlockPos A = new BlockPos(16, 64, 0), B = new BlockPos(16, 64, 10);
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void setUp() {
        StandInWorld.reset();
        level = StandInWorld.level();
        player = StandInWorld.player();
        // Stone sits at y 50 under x = 15, at y 55 under x = 16 except y 57 at z = 10, and at y
        // -40 under x = 17, giving the depths asserted below. Tests call setUp again to start over
        // within one test.
        for (int z = 0; z <= 10; z++) {
            level.setBlock(new BlockPos(15, 50, z), Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(new BlockPos(16, z < 10 ? 55 : 57, z), Blocks.STONE.defaultBlockState(), 3);
            level.setBlock(new BlockPos(17, -40, z), Blocks.STONE.defaultBlockState(), 3);
        }
        // ZO is the track shape running along z, the direction from A to B.
        BlockState track = AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.ZO);
        level.setBlock(A, track, 3);
        level.setBlock(B, track, 3);
    }

    private static ItemStack kits(BridgeMaterial material, int count) {
        return new ItemStack(CNFItems.kit(material), count);
    }

    /** The track item's two clicks, from A to B, with that stack in the off hand. */
    private BezierConnection placeCurve(ItemStack offhand) {
        // The kits go in the off hand because the main hand holds the track item that makes the
        // two clicks.
        player.setItemInHand(InteractionHand.OFF_HAND, offhand);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.TRACK.get(), 64));
        player.setPos(16.5, 65, -2);
        player.setXRot(30);
        StandInActions.useOn(A, Direction.UP);
        StandInActions.useOn(B, Direction.UP);
        // The placing player must be null again after both clicks, so no placement context carries
        // into later actions.
        assertNull(BridgeService.PLACING_PLAYER.get());
        return connection(level, A, B);
    }

    private static BezierConnection connection(Level level, BlockPos from, BlockPos to) {
        // Reads the connection stored in the block entity at from under the other end's position.
        return ((TrackBlockEntity) level.getBlockEntity(from)).getConnections().get(to);
    }

    /** Looks straight down at the curve over z = 5 and right-clicks with that stack, on the client first. */
    private InteractionResult clickCurve(ItemStack held, boolean sneaking) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneaking);
        // Standing at (16.5, 66, 5) with pitch 90 aims the look straight down onto the middle of
        // the curve.
        player.setPos(16.5, 66, 5);
        player.setXRot(90);
        return StandInActions.useInAir();
    }

    /**
     * Samples the ground depth at t = 0, .5 and 1 for one side. Side 0 is the centre and -1 or 1 a
     * rail, and which rail a sign picks flips with the connection's direction.
     */
    private float[] depths(BezierConnection bc, int side) {
        BridgeData data = BridgeHolder.get(bc);
        return new float[] {data.groundDepthAt(0, side), data.groundDepthAt(.5, side), data.groundDepthAt(1, side)};
    }

    private int droppedKits(BridgeMaterial material) {
        return level.getEntities().stream().filter(e -> e instanceof ItemEntity item && item.getItem().is(CNFItems.kit(material)))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    /**
     * Only the last sound played is checked, so a later sound in the same action would hide the
     * expected one.
     */
    private void assertHeard(SoundEvent sound) {
        assertEquals(sound, level.sounds.get(level.sounds.size() - 1).sound());
    }

    @Test
    void placingCurveWithKitsInOffHandBuildsArches() {
        BezierConnection curve = placeCurve(kits(BridgeMaterial.BRASS, 8));
        BridgeData data = BridgeHolder.get(curve);
        assertEquals(BridgeMaterial.BRASS, data.material());
        assertEquals(BridgeStyle.ARCHES, data.style());
        // 8 kits minus the 5 this curve needs leaves 3 in the off hand.
        assertEquals(3, player.getOffhandItem().getCount());
    }

    @Test
    void placementPaysKitsUnlessCreativeAndNeedsEnough() {
        // With 4 of the 5 kits needed, no bridge is built, all 4 stay in the off hand and the
        // player is told the count needed.
        assertNull(BridgeHolder.get(placeCurve(kits(BridgeMaterial.BRASS, 4))));
        assertEquals(4, player.getOffhandItem().getCount());
        assertEquals("Not enough bridge kits: 5 needed", player.actionBarMessage.getString());

        setUp();
        // An empty off hand places a plain curve with no bridge.
        assertNull(BridgeHolder.get(placeCurve(ItemStack.EMPTY)));

        setUp();
        // In creative a single kit is enough and none is taken from the stack.
        player.setGameMode(GameType.CREATIVE);
        assertNotNull(BridgeHolder.get(placeCurve(kits(BridgeMaterial.BRASS, 1))));
        assertEquals(1, player.getOffhandItem().getCount());
    }

    @Test
    void bridgeRidesOnTheCurveAndItsKitsComeBack() {
        BezierConnection curve = placeCurve(kits(BridgeMaterial.COPPER, 5));
        BezierConnection secondary = connection(level, B, A);
        // The centre depths from A to B are 8.1875 at the first two samples and 6.1875 at B, where
        // the stone is two higher; the reverse connection lists the same values backwards.
        assertArrayEquals(new float[] {8.1875f, 8.1875f, 6.1875f}, depths(curve, 0), 1e-4f);
        assertArrayEquals(new float[] {6.1875f, 8.1875f, 8.1875f}, depths(secondary, 0), 1e-4f);
        // On the reverse connection, side 1 is the rail over x = 15 and side -1 the rail over x =
        // 17, which finds no ground and gives NaN.
        assertArrayEquals(new float[] {13.1875f, 13.1875f, 13.1875f}, depths(secondary, 1), 1e-4f);
        assertTrue(Float.isNaN(depths(secondary, -1)[1]));
        // The client's copy of the connection carries bridge data that writes the same as the
        // server's.
        BridgeData loaded = BridgeHolder.get(connection(Minecraft.getInstance().level, A, B));
        assertEquals(BridgeHolder.get(curve).write(), loaded.write());
        // A cloned connection maps to the very same BridgeData instance, not to a copy.
        assertSame(BridgeHolder.get(curve), BridgeHolder.get(curve.clone()));

        // Breaking a track end drops all 5 kits the bridge cost as item entities.
        StandInActions.breakBlock(A);
        assertEquals(5, droppedKits(BridgeMaterial.COPPER));

        setUp();
        placeCurve(kits(BridgeMaterial.COPPER, 5));
        // With block drops turned off, breaking the track drops no kits.
        level.getGameRules().getRule(GameRules.RULE_DOBLOCKDROPS).set(false, null);
        StandInActions.breakBlock(A);
        assertEquals(0, droppedKits(BridgeMaterial.COPPER));

        setUp();
        placeCurve(kits(BridgeMaterial.COPPER, 5));
        // A sneaking wrench click picks the track up: A becomes air and the 5 kits go straight
        // into the inventory instead of onto the ground.
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        player.setShiftKeyDown(true);
        StandInActions.useOn(A, Direction.UP);
        assertTrue(level.getBlockState(A).isAir());
        assertEquals(5, player.getInventory().countItem(CNFItems.kit(BridgeMaterial.COPPER)));
        assertEquals(0, droppedKits(BridgeMaterial.COPPER));
    }

    @Test
    void clickingCurveWithKitAppliesReplacesAndRemoves() {
        placeCurve(ItemStack.EMPTY);
        ItemStack brass = kits(BridgeMaterial.BRASS, 8);
        // Clicking a bare curve with 8 brass kits builds an Arches bridge for 5, leaving 3 in the
        // held stack.
        clickCurve(brass, false);
        assertEquals(3, brass.getCount());
        BridgeData data = BridgeHolder.get(connection(Minecraft.getInstance().level, B, A));
        assertEquals(BridgeMaterial.BRASS, data.material());
        assertEquals(BridgeStyle.ARCHES, data.style());
        assertEquals("Bridge built: Arches", player.actionBarMessage.getString());
        assertHeard(SoundEvents.NETHERITE_BLOCK_PLACE);

        // A click with another material replaces the bridge: the 5 copper kits are spent and the 5
        // brass kits the old bridge cost come back to the inventory.
        clickCurve(kits(BridgeMaterial.COPPER, 5), false);
        assertEquals(BridgeMaterial.COPPER, BridgeHolder.get(connection(level, A, B)).material());
        assertEquals(5, player.getInventory().countItem(CNFItems.kit(BridgeMaterial.BRASS)));
        assertEquals(0, player.getInventory().countItem(CNFItems.kit(BridgeMaterial.COPPER)));

        // Sneaking with any kit removes the bridge on server and client and refunds its 5 copper
        // kits; the held kit's material plays no part.
        clickCurve(kits(BridgeMaterial.ANDESITE, 1), true);
        assertNull(BridgeHolder.get(connection(level, A, B)));
        assertNull(BridgeHolder.get(connection(Minecraft.getInstance().level, B, A)));
        assertEquals(5, player.getInventory().countItem(CNFItems.kit(BridgeMaterial.COPPER)));
        assertEquals("Bridge removed", player.actionBarMessage.getString());
        assertHeard(SoundEvents.NETHERITE_BLOCK_BREAK);

        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, brass = kits(BridgeMaterial.BRASS, 8));
        // With the player at z = 100, far from the curve, the payload sent straight to the server
        // builds nothing and takes no kits.
        player.setPos(16.5, 66, 100);
        PacketDistributor.sendToServer(new ApplyBridgePayload(A, B));
        assertNull(BridgeHolder.get(connection(level, A, B)));
        assertEquals(8, brass.getCount());
    }

    @Test
    void wrenchCyclesStyleOnlyOnBridges() {
        placeCurve(ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        player.setPos(16.5, 66, 1);
        player.setXRot(90);
        // Without a bridge, the wrench click on the track returns SUCCESS yet creates no bridge.
        assertEquals(InteractionResult.SUCCESS,
                StandInActions.useOn(new BlockHitResult(new Vec3(16.5, 64.25, 1), Direction.UP, A, false)));
        assertNull(BridgeHolder.get(connection(level, A, B)));

        // 5 brass kits build a bridge in the default Arches style.
        clickCurve(kits(BridgeMaterial.BRASS, 5), false);
        // Each wrench click moves to the next style in this order and wraps from DECK back to
        // ARCHES, with the client copy following every change.
        for (BridgeStyle style : new BridgeStyle[] {BridgeStyle.STEPPED_ARCHES, BridgeStyle.TRUSS, BridgeStyle.DECK,
                BridgeStyle.ARCHES}) {
            clickCurve(AllItems.WRENCH.asStack(), false);
            assertEquals(style, BridgeHolder.get(connection(level, A, B)).style());
            assertEquals(style, BridgeHolder.get(connection(Minecraft.getInstance().level, B, A)).style());
        }
        assertEquals("Bridge style: Arches", player.actionBarMessage.getString());
        assertEquals("wrench_rotate", level.sounds.get(level.sounds.size() - 1).sound().getLocation().getPath());
    }

    @Test
    void surveyPassesTreesWaterTracksAndPlantsButNotUnloadedChunks() {
        // Snow is replaceable, leaves and log count as such only through the tags they join just
        // below, and water is a collision-free block that reports a water fluid.
        Block snow = new Block(BlockBehaviour.Properties.of().replaceable());
        Block leaves = new Block(BlockBehaviour.Properties.of());
        Block log = new Block(BlockBehaviour.Properties.of());
        BlockTags.LEAVES.members.add(leaves);
        BlockTags.LOGS.members.add(log);
        Block water = new Block(BlockBehaviour.Properties.of().noCollission()) {
            @Override
            protected FluidState getFluidState(BlockState state) {
                return Fluids.WATER.defaultFluidState();
            }
        };
        // Layers are stacked from y 58 up over every surveyed column: track, water, log, leaves,
        // snow.
        Block[] layers = {AllBlocks.TRACK.get(), water, log, leaves, snow};
        for (int x = 15; x <= 17; x++)
            for (int z = 0; z <= 10; z++)
                for (int i = 0; i < layers.length; i++)
                    level.setBlock(new BlockPos(x, 58 + i, z), layers[i].defaultBlockState(), 3);

        BezierConnection curve = placeCurve(kits(BridgeMaterial.ANDESITE, 5));
        // The depths match those over bare columns, so the survey passes through all five layers
        // to the stone beneath.
        assertArrayEquals(new float[] {8.1875f, 8.1875f, 6.1875f}, depths(curve, 0), 1e-4f);
        // On this A-to-B connection, side -1 is the x = 15 rail at 13.1875 down, and side 1 the x
        // = 17 rail with no ground in reach.
        assertArrayEquals(new float[] {13.1875f, 13.1875f, 13.1875f}, depths(curve, -1), 1e-4f);
        assertTrue(Float.isNaN(depths(curve, 1)[1]));

        // Chunk (0, 0) spans x 0 to 15, so marking it unloaded hides the ground under the x = 15
        // rail only.
        level.unloadedChunks.add(Level.chunkKey(0, 0));
        ItemStack kit = kits(BridgeMaterial.ANDESITE, 1);
        // A kit of the bridge's own material does not rebuild it: the player is pointed to the
        // wrench and keeps the kit, but the ground is surveyed again.
        clickCurve(kit, false);
        assertEquals("Use a wrench to change the style", player.actionBarMessage.getString());
        assertEquals(1, kit.getCount());
        // After that survey the rail inside the unloaded chunk has no depth, while the centre over
        // x = 16, in chunk (1, 0), keeps its values.
        assertTrue(Float.isNaN(depths(curve, -1)[1]));
        assertArrayEquals(new float[] {8.1875f, 8.1875f, 6.1875f}, depths(curve, 0), 1e-4f);
    }
}
