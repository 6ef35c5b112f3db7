/*
 * Builds bridges, windmills, struts and shop crates in the test world through player actions. It
 * then checks what the level renderer bakes into chunk sections, what it draws directly each
 * frame, and which instanced visuals it keeps. frame() clears the shared buffer source and renders
 * one frame. drawn() counts the solid vertices of that frame. baked() reads the last compiled
 * geometry of chosen sections, shifted to world coordinates. dirty() lists sections waiting for a
 * rebuild. Most tests first call drawn() so that pending sections build, then compare direct and
 * baked geometry. The level and player are refreshed before each test.
 */
package fr.quamevo.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;
import com.simibubi.create.content.trains.track.TrackBlock;
import com.simibubi.create.content.trains.track.TrackShape;

import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.model.Models;

import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.bridge.BridgeStyle;
import fr.quamevo.registry.CNFItems;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.registry.CNFStruts;
import fr.quamevo.registry.CNFWindmills;
import fr.quamevo.shop.ShopLayout;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongPredicate;
import java.util.function.Predicate;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInActions;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.fml.loading.StandInWorld;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/* An S-curve from A (0, 64, 0) to B (4, 64, 14) over sections x -1..0, and a straight row at x = 24 (section x 1), both over a valley. */
class RenderTest {
    private static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(4, 64, 14);
    /**
     * Sections are 16 blocks wide, so the row at x = 24 falls in section x 1 (24 >> 4). The
     * curve's blocks, x 0 to 4, lie in section x 0, or x -1 where geometry spills west.
     */
    private static final LongPredicate CURVE = s -> SectionPos.x(s) <= 0, ROW = s -> SectionPos.x(s) == 1;
    /**
     * Both fields are replaced in setUp for every test, after the world reset.
     */
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        StandInWorld.reset();
        level = StandInWorld.level();
        player = StandInWorld.player();
    }

    private static MultiBufferSource.BufferSource frame() {
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // Clearing first makes the returned vertices those of this one frame only.
        buffers.clear();
        StandInWorld.renderFrame();
        return buffers;
    }

    private static int drawn() {
        // Counts only what the frame draws itself. The first frame after a change returns the
        // geometry still drawn directly while its sections build; a following frame returns 0 once
        // all of it is baked.
        return frame().vertices(RenderType.solid()).size();
    }

    /** Absolute positions of the vertices the last builds of those sections baked. */
    private static List<Vec3> baked(LongPredicate sections) {
        List<Vec3> out = new ArrayList<>();
        Minecraft.getInstance().levelRenderer.compiledSections.forEach((section, buffers) -> {
            if (!sections.test(section)) return;
            // Section coordinates times 16 give the section's lowest corner; baked vertices are
            // stored relative to it. For example, section (1, 4, 0) starts at (16, 64, 0).
            int x = SectionPos.x(section) * 16, y = SectionPos.y(section) * 16, z = SectionPos.z(section) * 16;
            for (BufferBuilder.Vertex v : buffers.vertices(RenderType.solid())) out.add(new Vec3(x + v.x, y + v.y, z + v.z));
        });
        return out;
    }

    private static LongSet dirty(LongPredicate sections) {
        LongSet out = new LongOpenHashSet();
        Minecraft.getInstance().levelRenderer.dirtySections.forEach(s -> { if (sections.test(s)) out.add(s); });
        return out;
    }

    /**
     * Stands the player one block above the track level, centred on over and looking straight down
     * (pitch 90). It then uses the held item on the top face of over, or into the air when onTrack
     * is false. Sneaking is turned off afterwards so later actions do not inherit it.
     */
    private void use(ItemStack held, boolean sneak, BlockPos over, boolean onTrack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setShiftKeyDown(sneak);
        player.setPos(over.getX() + .5, 65, over.getZ() + .5);
        player.setXRot(90);
        if (onTrack) StandInActions.useOn(over, Direction.UP);
        else StandInActions.useInAir();
        player.setShiftKeyDown(false);
    }

    private static ItemStack kits() {
        // A full stack of 64 andesite bridge kits, used both to build and, while sneaking, to
        // remove.
        return new ItemStack(CNFItems.kit(BridgeMaterial.ANDESITE), 64);
    }

    /** Valley floor 11 to 13 blocks below the track, 1 block at the ends; the curve is placed with kits in the off hand. */
    private void buildBridges() {
        BlockState track = AllBlocks.TRACK.getDefaultState().setValue(TrackBlock.SHAPE, TrackShape.ZO);
        // Floor heights: rows z 0, 1, 13 and 14 lie at y 62; the rest cycle through y 50 to 52
        // with (x + z) mod 3. For example, (0, 5) gives 52 and (1, 5) gives 50.
        for (int x = -2; x <= 26; x++)
            for (int z = 0; z <= 14; z++) level.setBlock(new BlockPos(x, z < 2 || z > 12 ? 62 : 50 + (x + z) % 3, z), Blocks.STONE.defaultBlockState(), 3);
        // A straight north-south run of 13 track blocks at x 24, over the valley.
        for (int z = 0; z <= 12; z++) level.setBlock(new BlockPos(24, 64, z), track, 3);
        level.setBlock(A, track, 3);
        level.setBlock(B, track, 3);
        // Kits in the off hand while the track is placed from A to B give the curve its bridge at
        // placement time.
        player.setItemInHand(InteractionHand.OFF_HAND, kits());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.TRACK.get(), 64));
        player.setPos(.5, 65, -2);
        player.setXRot(30);
        // Using track on A and then on B joins the two track blocks with a curve.
        StandInActions.useOn(A, Direction.UP);
        StandInActions.useOn(B, Direction.UP);
        // The straight row gets its bridge from kits used on both ends, z 0 and then z 12.
        use(kits(), false, new BlockPos(24, 64, 0), true);
        use(kits(), false, new BlockPos(24, 64, 12), true);
        // A tick applies the pending changes before any frame is rendered.
        StandInWorld.tick();
    }

    @Test
    void bridgeMeshesBakeIntoTheirSectionsAndAreDrawnUntilBaked() {
        buildBridges();
        // Snapshots dirty sections before the first frame, which then compiles them.
        LongSet dirty = dirty(s -> true);
        int drawn = drawn();
        for (LongPredicate bridge : List.of(CURVE, ROW)) {
            assertFalse(baked(bridge).isEmpty());
            Minecraft.getInstance().levelRenderer.compiledSections.forEach((section, buffers) -> {
                // Each section holding bridge geometry must have been queued for rebuild. Each of
                // its vertices lies within 10 blocks of the section centre (8, 8, 8) on every
                // axis, so a mesh may overhang its section by at most 2 blocks.
                if (!bridge.test(section) || buffers.vertices(RenderType.solid()).isEmpty()) return;
                assertTrue(dirty.contains((long) section));
                for (BufferBuilder.Vertex v : buffers.vertices(RenderType.solid()))
                    assertTrue(Math.max(Math.max(Math.abs(v.x - 8), Math.abs(v.y - 8)), Math.abs(v.z - 8)) <= 10);
            });
        }
        // Geometry drawn directly in the first frame matches the baked vertex count, and the next
        // frame draws nothing directly.
        assertEquals(drawn, baked(s -> true).size());
        assertEquals(0, drawn());
    }

    @Test
    void eachStyleGivesItsOwnMeshOnCurveAndStraightRun() {
        buildBridges();
        for (BridgeStyle style : BridgeStyle.values()) {
            // Renders so both bridges rebake in the current style before their depth is measured.
            drawn();
            for (LongPredicate bridge : List.of(CURVE, ROW)) {
                // Depth is how far the lowest baked vertex reaches below the track at y 64.
                // Trusses mean depth is at least 2.75, and supports mean depth is over 2.76. A
                // style with a truss but no supports therefore bottoms out between 2.75 and 2.76.
                double depth = 64.0 - baked(bridge).stream().mapToDouble(v -> v.y).min().getAsDouble();
                assertEquals(style.hasTruss(), depth >= 2.75, style.name());
                assertEquals(style.hasSupports(), depth > 2.76, style.name());
            }
            // The wrench moves each bridge to its next style. The curve is wrenched in the air
            // over (2, 64, 7), the row on its track block. The loop relies on this cycle following
            // the order of BridgeStyle.values().
            use(AllItems.WRENCH.asStack(), false, new BlockPos(2, 64, 7), false);
            use(AllItems.WRENCH.asStack(), false, new BlockPos(24, 64, 6), true);
            StandInWorld.tick();
        }
    }

    @Test
    void reloadRebuildsMeshesAndRemovalClearsTheirSections() {
        buildBridges();
        drawn();
        // Records every section that currently holds solid bridge geometry.
        LongSet covered = new LongOpenHashSet();
        Minecraft.getInstance().levelRenderer.compiledSections.forEach((section, buffers) -> {
            if (!buffers.vertices(RenderType.solid()).isEmpty()) covered.add((long) section);
        });
        StandInLauncher.reloadResources();
        StandInWorld.tick();
        // A resource reload must queue exactly the sections that held bridge geometry.
        assertEquals(covered, dirty(s -> true));
        // Arguments evaluate left to right, so baked() is read before drawn() renders. The rebuild
        // frame draws as many vertices directly as the sections held.
        assertEquals(baked(s -> true).size(), drawn());
        // Sneaking with kits removes each bridge, using the same positions as the wrench.
        use(kits(), true, new BlockPos(2, 64, 7), false);
        use(kits(), true, new BlockPos(24, 64, 6), true);
        StandInWorld.tick();
        assertEquals(covered, dirty(s -> true));
        assertEquals(0, drawn());
        // The same sections are rebuilt once more, with nothing drawn directly and nothing left
        // baked.
        assertTrue(baked(s -> true).isEmpty());
    }

    /** An oak windmill placed from its item at (40, 64, 8), output south. */
    private BlockPos windmill() {
        BlockPos base = new BlockPos(40, 64, 8);
        // Stone under the base gives the item a top face to be used on; the player stands north of
        // it at z 2.
        level.setBlock(base.below(), Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CNFWindmills.WOODS.get(0).item.get()));
        player.setPos(40.5, 64, 2);
        StandInActions.useOn(base.below(), Direction.UP);
        StandInWorld.tick();
        return base;
    }

    private void wrench(BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, AllItems.WRENCH.asStack());
        // Wrenches the north face of pos, then ticks and renders one frame so the visuals rebuild.
        StandInActions.useOn(pos, Direction.NORTH);
        StandInWorld.tick();
        drawn();
    }

    @SuppressWarnings("unchecked")
    private static <I> List<I> live(Predicate<Model> model) {
        List<I> out = new ArrayList<>();
        for (Instancer<?> instancer : Minecraft.getInstance().levelRenderer.visualizationContext.instancerProvider().instancers())
            if (model.test(instancer.model())) out.addAll((List<I>) instancer.instances());
        return out;
    }

    private static Predicate<Model> mesh(String name) {
        // Matches by substring of the mesh list's text, so "/oak/" matches both head and rotor
        // meshes of oak.
        return model -> model.meshes().toString().contains(name);
    }

    /**
     * For height h, shafts sit at base + 1 through base + h - 1. The head and the top of the baked
     * tower sit at base + h + 0.125, and the tower starts at the base. With base y 64 and h 6, the
     * shafts are at 65 to 69 and the head at 70.125.
     */
    private void assertWindmill(BlockPos base, int height) {
        List<Float> shafts = new ArrayList<>();
        for (int y = 1; y < height; y++) shafts.add((float) base.getY() + y);
        assertEquals(shafts, this.<RotatingInstance>live(m -> m == Models.partial(AllPartialModels.SHAFT)).stream().map(i -> i.y).sorted().toList());
        TransformedInstance head = this.<TransformedInstance>live(mesh("head/oak/")).get(0);
        assertEquals(base.getY() + height + .125f, head.pose.getTranslation(new Vector3f()).y, 1e-4);
        List<Vec3> tower = baked(s -> true);
        assertEquals(base.getY(), tower.stream().mapToDouble(v -> v.y).min().getAsDouble(), 1e-4);
        assertEquals(base.getY() + height + .125, tower.stream().mapToDouble(v -> v.y).max().getAsDouble(), 1e-4);
    }

    @Test
    void windmillVisualFollowsHeightAndBladesAndItsTowerLandsInSections() {
        BlockPos base = windmill();
        drawn();
        assertWindmill(base, 6);
        // Each shaft turns at speed 16 around the vertical axis.
        for (RotatingInstance shaft : this.<RotatingInstance>live(m -> m == Models.partial(AllPartialModels.SHAFT)))
            assertEquals(List.of(16f, new Vector3f(0, 1, 0)), List.of(shaft.rotationalSpeed, shaft.rotationAxis));
        RotatingInstance rotor = this.<RotatingInstance>live(mesh("rotor/oak/")).get(0);
        // The rotor turns six times faster than the shafts, around a horizontal axis.
        assertEquals(96f, rotor.rotationalSpeed);
        assertEquals(0, rotor.rotationAxis.y);
        // Wrenching the tower two blocks up adds one block of height.
        wrench(base.above(2));
        assertWindmill(base, 7);
        // After that wrench, exactly one rotor mesh matches "rotor/oak/canvas".
        assertEquals(1, live(mesh("rotor/oak/canvas")).size());
        // Wrenching the head at its new height switches both head and rotor to red_white. Exactly
        // two oak meshes remain, so no old one lingers.
        wrench(base.above(7));
        assertEquals(1, live(mesh("head/oak/red_white")).size());
        assertEquals(1, live(mesh("rotor/oak/red_white")).size());
        assertEquals(2, live(mesh("/oak/")).size());
    }

    @Test
    void withoutFlywheelTheRendererDrawsShaftsHeadAndRotor() {
        BlockPos base = windmill();
        // With the flag off, the windmill is drawn into the frame's buffers instead of being
        // instanced.
        StandInWorld.flywheel = false;
        // One frame builds everything; the vertices read are those of a second frame.
        drawn();
        List<BufferBuilder.Vertex> vertices = frame().vertices(RenderType.solid());
        // Frame vertices are relative to the player, so subtracting at gives coordinates relative
        // to the base block's lowest corner.
        Vec3 at = Vec3.atLowerCornerOf(base).subtract(player.position());
        List<Float> shafts = new ArrayList<>();
        // Start values of 9 and -9 lie outside every expected coordinate, so the first real vertex
        // replaces them.
        float headY = 9, minX = 9, maxX = -9, minY = 9, maxY = -9;
        for (int q = 0; q < vertices.size(); q += 4) {
            // Vertices come four per quad. flat marks a horizontal quad. column marks a quad whose
            // corners all lie within 0.6 of the block centre in x and z, that is, from -0.1 to
            // 1.1.
            boolean flat = true, column = true;
            for (int k = q; k < q + 4; k++) {
                BufferBuilder.Vertex v = vertices.get(k);
                float x = (float) (v.x - at.x), y = (float) (v.y - at.y), z = (float) (v.z - at.z);
                flat &= v.y == vertices.get(q).y;
                column &= Math.abs(x - .5) < .6 && Math.abs(z - .5) < .6;
                // The head's lowest vertex is the lowest column vertex above 6.
                if (column && y > 6) headY = Math.min(headY, y);
                // Vertices more than 0.2 north of the base block's north face belong to the rotor;
                // their extent is tracked.
                if (z < -.2) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
            // Horizontal column quads below 6 are taken as shaft faces, and their heights are
            // recorded.
            if (flat && column && vertices.get(q).y - at.y < 6) shafts.add((float) (vertices.get(q).y - at.y));
        }
        assertEquals(List.of(.5f, 1.5f, 2.5f, 3.5f, 4.5f, 5.5f), shafts);
        assertEquals(6.125f, headY, 1e-4);
        // The rotor spans more than 3 blocks in width and in height, reaching below 6 and above 7.
        assertTrue(maxX - minX > 3 && maxY - minY > 3 && minY < 6 && maxY > 7);
    }

    @Test
    void strutBeamBakesOnceIntoTheSectionsItCrosses() {
        // Stone from x 14 to 18 lets struts be placed at both ends of a beam that crosses the
        // section border at x 16.
        for (int x = 14; x <= 18; x++) level.setBlock(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CNFStruts.WOODS.get(0).item.get(), 16));
        // Placing at 18 and then at 14 joins the two struts with a beam; the stack holds 16
        // struts.
        StandInActions.useOn(new BlockPos(18, 63, 0), Direction.UP);
        StandInActions.useOn(new BlockPos(14, 63, 0), Direction.UP);
        StandInWorld.tick();
        int drawn = drawn();
        // The first frame draws the beam directly while it bakes; afterwards nothing is drawn
        // directly.
        assertEquals(0, drawn());
        List<Vec3> beam = baked(s -> true);
        assertEquals(drawn, beam.size());
        // The beam is baked into both sections it crosses: x 0 (blocks 14 and 15) and x 1 (blocks
        // 16 to 18).
        assertFalse(baked(s -> SectionPos.x(s) == 0).isEmpty());
        assertFalse(baked(s -> SectionPos.x(s) == 1).isEmpty());
        // The beam must stay between the centres of its end blocks, 14.5 and 18.5.
        assertUnique(beam, 14.5, 18.5);
    }

    /** Each quad once, every vertex between the beam ends along x. */
    private static void assertUnique(List<Vec3> vertices, double from, double to) {
        Set<Set<List<Long>>> quads = new HashSet<>();
        for (int q = 0; q < vertices.size(); q += 4) {
            Set<List<Long>> quad = new HashSet<>();
            // A quad is keyed by its four corners rounded to thousandths, in any order. A quad
            // baked into both sections then fails the add check.
            for (Vec3 v : vertices.subList(q, q + 4)) quad.add(List.of(Math.round(v.x * 1e3), Math.round(v.y * 1e3), Math.round(v.z * 1e3)));
            assertTrue(quads.add(quad));
        }
        // The 1e-4 margin allows for float rounding at the beam ends.
        for (Vec3 v : vertices) assertTrue(v.x >= from - 1e-4 && v.x <= to + 1e-4);
    }

    @Test
    void strutBeamsAreDrawnInPonder() {
        PonderScene scene = PonderIndex.getStoryBoards().stream().map(PonderIndex::createScene)
                .filter(s -> s.id.getPath().equals("strut")).findFirst().orElseThrow().play();
        // The Ponder scene renders its own frame; its vertices are checked in scene coordinates,
        // from x 2 to x 5.
        List<Vec3> beams = scene.renderFrame().vertices(RenderType.solid()).stream().map(v -> new Vec3(v.x, v.y, v.z)).toList();
        assertFalse(beams.isEmpty());
        assertUnique(beams, 2, 5);
    }

    /** A wooden crate placed from its item at (0, 64, 4), front south; returns the first corner of each cutout quad, from the crate. */
    private List<Vec3> crate(ItemStack item, ItemStack... added) {
        // The crate stands on stone. A yaw of 180 puts its front south, and each added stack is
        // used on its top. The first corner of each cutout quad is returned, relative to the
        // crate's lowest corner.
        BlockPos pos = new BlockPos(0, 64, 4);
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        player.setYRot(180);
        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        StandInActions.useOn(pos.below(), Direction.UP);
        for (ItemStack stack : added) {
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            StandInActions.useOn(pos, Direction.UP);
        }
        StandInWorld.tick();
        List<BufferBuilder.Vertex> vertices = frame().vertices(RenderType.cutout());
        // Frame vertices are relative to the player; subtracting at makes them relative to the
        // crate.
        Vec3 at = Vec3.atLowerCornerOf(pos).subtract(player.position());
        List<Vec3> corners = new ArrayList<>();
        for (int q = 0; q < vertices.size(); q += 4) corners.add(new Vec3(vertices.get(q).x, vertices.get(q).y, vertices.get(q).z).subtract(at));
        return corners;
    }

    /** Where the crate's slot i puts an item; block items sit at 3.6 voxels. */
    private static Vec3 slot(int i, boolean block) {
        double[] slot = ShopLayout.WOODEN_CRATE.slots()[i];
        // Slot data is in voxels, so dividing by 16 gives blocks, and 0.2 is added to the height.
        // A block item sits at 3.6 voxels whatever its slot's height, for example 3.6 / 16 + 0.2 =
        // 0.425.
        return new Vec3(slot[0] / 16, (block ? 3.6 : slot[1]) / 16 + .2, slot[2] / 16);
    }

    private static void assertNear(List<Vec3> expected, List<Vec3> actual) {
        assertEquals(expected.size(), actual.size());
        // Compares corners pairwise in render order, within 1e-5.
        for (int i = 0; i < expected.size(); i++) assertTrue(expected.get(i).distanceTo(actual.get(i)) < 1e-5, actual.get(i).toString());
    }

    @Test
    void shopDrawsItsPriceTagAndItsOrderInEverySlot() {
        ItemStack item = new ItemStack(CNFShops.WOODEN_CRATE.get());
        AutoRequestData order = new AutoRequestData();
        order.encodedRequest.add(new ItemStack(Items.RED_DYE));
        order.writeToItem(item);
        // The first quad is the price tag's corner at (0.75, 1, 0.9375). The ordered red dye is
        // then shown flat in slots 0 to 10, one quad each.
        List<Vec3> expected = new ArrayList<>(List.of(new Vec3(.75, 1, .9375)));
        for (int i = 0; i < 11; i++) expected.add(slot(i, false));
        assertNear(expected, crate(item));
    }

    @Test
    void tableWithoutOrderShowsAddedItemsAndNoTag() {
        List<Vec3> expected = new ArrayList<>();
        // With no order, no tag is drawn. The lantern is drawn as a block in slots 0 and 2, and
        // the dye flat in slots 1, 3, 5, 7 and 9; the test expects no quad for slots 4, 6 and 8.
        for (int i = 0; i < 10; i++) if (i % 2 == 1 || i < 4) expected.add(slot(i, i % 2 == 0));
        assertNear(expected, crate(new ItemStack(CNFShops.WOODEN_CRATE.get()), new ItemStack(Items.LANTERN), new ItemStack(Items.RED_DYE)));
    }
}
