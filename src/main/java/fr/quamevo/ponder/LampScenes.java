/*
 * Builds the lamp post Ponder scene from Lamp values. Each change makes a new Lamp with with(...)
 * and rebuilds the level from the old lamp to the new one, so the current shape and height are
 * carried in local variables from step to step. Placement, the wrench shape cycle, one height step
 * and the lanterns all act on the lamp at FOOT, made of the first entry of CNFLamps.WOODS. A
 * separate small post stands at POST_FOOT.
 */
package fr.quamevo.ponder;

import com.simibubi.create.AllItems;

import fr.quamevo.lamp.Lamp;
import fr.quamevo.lamp.LampShape;
import fr.quamevo.lamp.LampWood;
import fr.quamevo.registry.CNFLamps;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scene for the lamp posts.
 */
public final class LampScenes {

    private static final BlockPos FOOT = new BlockPos(3, 1, 2);
    private static final BlockPos POST_FOOT = new BlockPos(6, 1, 4);
    private static final Direction FACING = Direction.SOUTH;

    private LampScenes() {
    }

    public static void lamp(SceneBuilder scene, SceneBuildingUtil util) {
        // Always takes the first registered wood, so the list must not be empty or get(0) throws.
        LampWood wood = CNFLamps.WOODS.get(0);
        scene.title("lamp", "Lamp posts");
        scene.configureBasePlate(0, 0, 7);
        scene.scaleSceneView(0.75f);
        scene.showBasePlate();
        scene.idle(10);
        scene.world().showSection(util.select().fromTo(0, 1, 0, 6, 7, 4), Direction.DOWN);

        // 1) place the lamp: the whole structure appears
        Lamp lamp = new Lamp(wood, FOOT, LampShape.T, FACING, Lamp.DEFAULT_HEIGHT);
        // The marker points at the top of the block under FOOT, the face the lamp item is used on.
        scene.overlay().showControls(util.vector().topOf(FOOT.below()), Pointing.DOWN, 30)
                .rightClick().withItem(new ItemStack(wood.lamp.get()));
        scene.idle(10);
        CNFPonder.run(scene, lamp::place);
        scene.overlay().showText(70)
                .pointAt(util.vector().centerOf(FOOT.above(2)))
                .placeNearTarget()
                .attachKeyFrame()
                .text("A lamp post is placed in one go, its arms the way you look");
        scene.idle(80);

        // 2) cycle the shape with the wrench, rebuilding the lamp each time
        ItemStack wrench = AllItems.WRENCH.asStack();
        Vec3 arm = util.vector().centerOf(FOOT.above(4));
        Lamp current = lamp;
        // There are five wrench steps, ONE_SIDE through DOUBLE_L and then T again, so the lamp
        // ends in the shape it started with. Each step takes 32 ticks.
        for (LampShape shape : new LampShape[] { LampShape.ONE_SIDE, LampShape.TWO_SIDES, LampShape.L,
                LampShape.DOUBLE_L, LampShape.T }) {
            // from and to are fresh on each pass because current is reassigned, and a lambda may
            // only capture effectively final locals.
            Lamp from = current;
            // The height never drops and rises to the shape's minimum when needed. For example, a
            // height of 4 moving to a shape with minHeight 5 becomes 5 and stays at least 5
            // through the later shapes.
            Lamp to = current.with(shape, FACING, Math.max(current.height(), shape.minHeight()));
            scene.overlay().showControls(arm, Pointing.DOWN, 20).rightClick().withItem(wrench);
            scene.idle(7);
            CNFPonder.run(scene, level -> from.rebuild(level, to, p -> p));
            scene.idle(25);
            current = to;
        }
        scene.overlay().showText(80)
                .pointAt(arm)
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("Wrench on an arm: the next shape (T, one side, two sides, upside-down L, double L)");
        scene.idle(90);

        // 3) grow the height with the wrench on the post (shift: shrink)
        Lamp before = current;
        // before and taller follow the same capture rule. taller keeps the shape and facing and
        // adds one to the height, and this rebuild passes p -> p.above() where the shape steps
        // pass p -> p.
        Lamp taller = current.with(current.shape(), FACING, current.height() + 1);
        Vec3 post = util.vector().centerOf(FOOT.above(2));
        scene.overlay().showControls(post, Pointing.RIGHT, 20).rightClick().withItem(wrench);
        scene.idle(7);
        CNFPonder.run(scene, level -> before.rebuild(level, taller, p -> p.above()));
        scene.overlay().showText(80)
                .pointAt(post)
                .placeNearTarget()
                .colored(PonderPalette.BLUE)
                .attachKeyFrame()
                .text("Wrench on the post: one block taller (sneaking: lower). On the foot: the head turns");
        scene.idle(90);

        // 4) lanterns on the slots: a lantern item goes to its place by itself
        CNFPonder.run(scene, level -> taller.slots().forEach((rel, standing) -> {
            // Slot offsets are relative to FOOT. Each replaceable position gets a lantern, hanging
            // unless the slot is marked standing, and a position already holding a lamp part is
            // skipped.
            BlockPos at = FOOT.offset(rel);
            if (level.getBlockState(at).canBeReplaced())
                level.setBlock(at, Blocks.LANTERN.defaultBlockState()
                        .setValue(LanternBlock.HANGING, !standing),
                        Block.UPDATE_ALL);
        }));
        // The lanterns are already placed when this marker appears; it only shows the click one
        // block above the arm.
        scene.overlay().showControls(arm.add(0, 1, 0), Pointing.DOWN, 30).rightClick()
                .withItem(new ItemStack(Items.LANTERN));
        scene.overlay().showText(80)
                .pointAt(arm)
                .placeNearTarget()
                .attachKeyFrame()
                .text("Use a lantern on a riser or under an arm: it goes to its place by itself");
        scene.idle(90);

        // 5) the small post, standalone
        Lamp small = new Lamp(wood, POST_FOOT, LampShape.POST, FACING, Lamp.POST_HEIGHT);
        // The small post goes at POST_FOOT, at the x = 6, z = 4 corner of the shown section. A
        // lantern in its default, standing state goes POST_HEIGHT blocks above the foot.
        CNFPonder.run(scene, level -> {
            small.place(level);
            level.setBlock(POST_FOOT.above(Lamp.POST_HEIGHT), Blocks.LANTERN.defaultBlockState(),
                    Block.UPDATE_ALL);
        });
        scene.overlay().showText(80)
                .pointAt(util.vector().centerOf(POST_FOOT.above(1)))
                .placeNearTarget()
                .text("The small post: three blocks high, the wrench makes it taller; sneak + wrench on the foot picks a lamp up");
        scene.idle(90);
        scene.markAsFinished();
    }
}
