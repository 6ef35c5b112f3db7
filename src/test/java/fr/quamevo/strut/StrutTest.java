/*
 * Checks the strut item, which joins two ends with a beam over two clicks. The first click stores
 * a pending end on the held stack, readable through StrutItem.pending, and places nothing. The
 * second click places both ends, links each to the other with the other's facing, and uses one
 * item. Refusals and cancels are reported as action-bar keys and leave the world unchanged. Other
 * tests cover dimension changes, saving, loading and client sync of links, wrench shape cycling
 * over a connected bundle, breaking, and the client preview outlines. Unlike the other tests, each
 * test builds its own floor and takes its level and player straight from StandInWorld.
 */
package fr.quamevo.strut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;

import fr.quamevo.registry.CNFStruts;

import java.util.List;
import java.util.Map;

import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.catnip.outliner.LineOutline;
import net.createmod.catnip.outliner.Outline;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInWorld;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StrutTest {
    /**
     * Corners of a 4 by 4 square at y 64 standing on the floor.
     */
    private static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(4, 64, 0), C = new BlockPos(0, 64, 4),
            D = new BlockPos(4, 64, 4);
    private static final StrutWood OAK = CNFStruts.WOODS.get(0);

    /**
     * Reassigned before each test, since reset makes a new world.
     */
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        // The world is reset before the level and player are fetched so both point at the fresh
        // world; the floor and sixteen oak struts then give every test the same start.
        StandInWorld.reset();
        level = StandInWorld.level();
        player = StandInWorld.player();
        floor(level);
        hold(OAK, 16);
    }

    /**
     * Stone at y 63 for x 0 to 17 and z 0 to 4, so every end used here, including x 17, has a
     * block to click on.
     */
    private static void floor(Level level) {
        for (int x = 0; x <= 17; x++)
            for (int z = 0; z <= 4; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
    }

    private void hold(StrutWood wood, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wood.item.get(), count));
    }

    private ItemStack stack() {
        return player.getMainHandItem();
    }

    /**
     * Clears the last message so assertMessage sees only this click's reply; clicking the top of
     * the block below makes the given position the end.
     */
    private void click(BlockPos end) {
        player.actionBarMessage = null;
        StandInActions.useOn(end.below(), Direction.UP);
    }

    private void join(BlockPos a, BlockPos b) {
        click(a);
        click(b);
    }

    /**
     * The reply is expected only on the server player; the client player's action bar stays empty.
     */
    private void assertMessage(String key) {
        assertEquals(Component.translatable("create_new_furnitures.strut." + key).getString(), player.actionBarMessage.getString());
        assertNull(Minecraft.getInstance().player.actionBarMessage);
    }

    /**
     * Maps the position of each linked end to that end's facing.
     */
    private Map<BlockPos, Direction> links(Level level, BlockPos pos) {
        return ((StrutBlockEntity) level.getBlockEntity(pos)).links();
    }

    @Test
    void secondClickJoinsBothEnds() {
        // The stone gives a wall to attach the second end to.
        level.setBlock(B.above().north(), Blocks.STONE.defaultBlockState(), 3);
        // The first click only remembers A and reports first; A stays air.
        click(A);
        assertMessage("first");
        assertTrue(level.getBlockState(A).isAir());
        player.actionBarMessage = null;
        // Clicking the south face of the stone puts the second end in the air block above B facing
        // SOUTH, while A stands on the floor facing UP.
        StandInActions.useOn(B.above().north(), Direction.SOUTH);
        BlockPos wall = B.above();
        assertEquals(Direction.UP, level.getBlockState(A).getValue(StrutBlock.FACING));
        assertEquals(Direction.SOUTH, level.getBlockState(wall).getValue(StrutBlock.FACING));
        assertEquals(Map.of(wall, Direction.SOUTH), links(level, A));
        assertEquals(Map.of(A, Direction.UP), links(level, wall));
        // One beam costs one item (16 to 15), and the pending end is cleared from the stack.
        assertEquals(15, stack().getCount());
        assertNull(StrutItem.pending(stack(), level));
        assertTrue(level.sounds.stream().anyMatch(s -> s.pos().equals(wall) && s.sound() == SoundType.WOOD.getPlaceSound()));
        // The end plate is 6 pixels square and 4 tall, centered on the block.
        assertEquals(List.of(new AABB(5 / 16d, 0, 5 / 16d, 11 / 16d, 4 / 16d, 11 / 16d)),
                level.getBlockState(A).getShape(level, A).toAabbs());
    }

    @Test
    void eachProblemIsReportedAndChangesNothing() {
        // spruce is the start of a beam of the second wood, far is 17 blocks from A, and behind is
        // next to the stone placed below.
        BlockPos spruce = new BlockPos(8, 64, 0), far = new BlockPos(17, 64, 0), behind = new BlockPos(2, 64, 1);
        hold(CNFStruts.WOODS.get(1), 2);
        join(spruce, spruce.offset(2, 0, 0));
        hold(OAK, 16);
        join(A, B);
        // With stone at behind and A pending, each refusal below is tried in turn against the same
        // first end.
        level.setBlock(behind, Blocks.STONE.defaultBlockState(), 3);
        click(A);
        for (Object[] refusal : new Object[][] { { A, "same" }, { spruce, "other_wood" }, { B, "already" },
                { far, "too_far" }, { behind, "cant_attach" } }) {
            click((BlockPos) refusal[0]);
            assertMessage((String) refusal[1]);
        }
        // A use on the east face of the stone at behind is refused as wrong_side.
        StandInActions.useOn(behind, Direction.EAST);
        assertMessage("wrong_side");
        // None of the refusals placed or linked anything or used an item, so only the A to B beam
        // counts.
        assertEquals(15, stack().getCount());
        assertEquals(1, links(level, A).size());
        assertEquals(1, links(level, spruce).size());
        assertTrue(level.getBlockState(far).isAir() && level.getBlockState(behind.offset(1, 0, 0)).isAir());
        // A sneaking click drops A as the pending end, and C becomes the new first end while still
        // air.
        player.setShiftKeyDown(true);
        click(A);
        player.setShiftKeyDown(false);
        click(C);
        // Filling C after it was chosen makes the later join refused as cant_attach, and D stays
        // empty.
        level.setBlock(C, Blocks.STONE.defaultBlockState(), 3);
        click(D);
        assertMessage("cant_attach");
        assertTrue(level.getBlockState(D).isAir());
    }

    @Test
    void sneakingCancelsThePendingEnd() {
        click(A);
        player.setShiftKeyDown(true);
        // Sneaking on the second click cancels instead of joining, and nothing is placed at B.
        click(B);
        assertMessage("cancelled");
        assertNull(StrutItem.pending(stack(), level));
        assertTrue(level.getBlockState(B).isAir());
        player.setShiftKeyDown(false);
        click(A);
        player.setShiftKeyDown(true);
        player.actionBarMessage = null;
        // A sneaking use in the air cancels the pending end too.
        StandInActions.useInAir();
        assertMessage("cancelled");
        assertNull(StrutItem.pending(stack(), level));
    }

    @Test
    void pendingEndFromAnotherDimensionIsIgnored() {
        // After moving to the nether the overworld end is ignored, so the next click starts over
        // as a first end and nothing is placed in either world.
        click(A);
        StandInActions.changeDimension(Level.NETHER);
        ServerLevel nether = StandInWorld.level(Level.NETHER);
        floor(nether);
        click(B);
        assertMessage("first");
        assertTrue(nether.getBlockState(A).isAir() && nether.getBlockState(B).isAir());
    }

    @Test
    void linksAreSavedLoadedAndSentToClients() {
        join(A, B);
        join(A, C);
        StrutBlockEntity saved = (StrutBlockEntity) level.getBlockEntity(A);
        StrutBlockEntity loaded = CNFStruts.STRUT_ENTITY.get().create(A, saved.getBlockState());
        // A save and load round trip; the copied entry lists also check that the links come back
        // in the same order.
        loaded.loadWithComponents(saved.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(List.copyOf(saved.links().entrySet()), List.copyOf(loaded.links().entrySet()));
        Level client = Minecraft.getInstance().level;
        // The client copy of A matches the server links and is registered in CLIENT_LOADED.
        assertEquals(saved.links(), links(client, A));
        assertTrue(StrutBlockEntity.CLIENT_LOADED.contains((StrutBlockEntity) client.getBlockEntity(A)));
        // Breaking C is expected to remove it from A's links on the client as well.
        StandInActions.breakBlock(C);
        assertEquals(Map.of(B, Direction.UP), links(client, A));
    }

    @Test
    void wrenchCyclesTheShapeOfTheWholeBundle() {
        // A, B and D form one connected bundle; the pair starting at C is separate.
        join(A, B);
        join(B, D);
        join(C, C.offset(2, 0, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        // Starting from SQUARE_4, each wrench on A moves the whole bundle to the next shape while
        // the separate pair keeps SQUARE_4.
        for (StrutShape shape : new StrutShape[] { StrutShape.SQUARE_6, StrutShape.TWIN }) {
            StandInActions.useOn(A, Direction.UP);
            for (BlockPos pos : List.of(A, B, D)) assertEquals(shape, level.getBlockState(pos).getValue(StrutBlock.SHAPE));
            assertEquals(StrutShape.SQUARE_4, level.getBlockState(C).getValue(StrutBlock.SHAPE));
        }
        hold(OAK, 1);
        // A new beam from D is expected to take the bundle's current shape, TWIN, at its new end.
        join(D, D.offset(4, 0, 0));
        assertEquals(StrutShape.TWIN, level.getBlockState(D.offset(4, 0, 0)).getValue(StrutBlock.SHAPE));
    }

    @Test
    void breakingAnEndGivesOneStrutPerBeamAndRemovesEndsLeftAlone() {
        join(A, B);
        join(A, C);
        join(C, D);
        assertTrue(StandInActions.pickBlock(A).is(OAK.item.get()));
        // Breaking A removes B, which had no other link, keeps the C to D beam, and drops one
        // stack of 2 for the two beams that were lost.
        StandInActions.breakBlock(A);
        assertTrue(level.getBlockState(B).isAir());
        assertEquals(Map.of(D, Direction.UP), links(level, C));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(-20, 0, -20, 20, 100, 20));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(OAK.item.get()));
        assertEquals(2, drops.get(0).getItem().getCount());
    }

    @Test
    void previewShowsPlatesAndBeamGreenOrRed() {
        // Outlines are cleared first so only the preview drawn by this test is read.
        Map<Object, Outline> outlines = Outliner.getInstance().getOutlines();
        outlines.clear();
        click(A);
        hover(B);
        // The beam runs between plate centers at half the plate height: y 64 + 2/16 = 64.125.
        AABB plate = new AABB(5 / 16d, 0, 5 / 16d, 11 / 16d, 4 / 16d, 11 / 16d);
        assertEquals(plate.move(A), ((AABBOutline) outlines.get("cnf_strut_from")).getBounds());
        assertEquals(plate.move(B), ((AABBOutline) outlines.get("cnf_strut_target")).getBounds());
        LineOutline beam = (LineOutline) outlines.get("cnf_strut_beam");
        assertEquals(new Vec3(0.5, 64.125, 0.5), beam.getStart());
        assertEquals(new Vec3(4.5, 64.125, 0.5), beam.getEnd());
        // A reachable target is drawn in green.
        for (String slot : List.of("cnf_strut_target", "cnf_strut_beam"))
            assertEquals(0x68c586, outlines.get(slot).getParams().getColor());
        // An end 17 blocks from A turns the target and beam red.
        hover(new BlockPos(17, 64, 0));
        for (String slot : List.of("cnf_strut_target", "cnf_strut_beam"))
            assertEquals(0xea5c2b, outlines.get(slot).getParams().getColor());
    }

    /**
     * Points the client's hit result at the top of the block under the end, then ticks so the
     * preview is redrawn for that target.
     */
    private static void hover(BlockPos end) {
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(end), Direction.UP, end.below(), false);
        StandInWorld.tick();
    }
}
