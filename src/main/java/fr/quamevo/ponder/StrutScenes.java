/*
 * Builds the strut Ponder scene on the z = 2 slice: the two wall columns appear first, then the
 * space between them. Struts are made with Struts.join between fixed anchors, and each anchor
 * pairs the position in front of a clicked wall face with that face's direction. Of the three
 * anchors, the upper right one ends two struts. The wrench step rewrites SHAPE at those three
 * positions only, and the last step is text alone.
 */
package fr.quamevo.ponder;

import com.simibubi.create.AllItems;

import fr.quamevo.registry.CNFStruts;
import fr.quamevo.strut.StrutBlock;
import fr.quamevo.strut.StrutShape;
import fr.quamevo.strut.StrutWood;
import fr.quamevo.strut.Struts;

import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Ponder scene for the struts: anchors, chained segments, the wrench that
 * cycles the shape of the joined struts, cancelling, and what breaking an
 * anchor gives back.
 */
public final class StrutScenes {

    /**
     * Each anchor sits one block out from the clicked face and faces away from the wall. The east
     * face of (1, 3, 2) gives (2, 3, 2) EAST, and the west face of (5, 3, 2) gives (4, 3, 2) WEST.
     */
    private static final Struts.Anchor TOP_LEFT = new Struts.Anchor(new BlockPos(2, 3, 2), Direction.EAST);
    private static final Struts.Anchor TOP_RIGHT = new Struts.Anchor(new BlockPos(4, 3, 2), Direction.WEST);
    /**
     * Sits in front of the east face of (1, 1, 2). It only starts the second strut, which also
     * ends at TOP_RIGHT.
     */
    private static final Struts.Anchor LOW_LEFT = new Struts.Anchor(new BlockPos(2, 1, 2), Direction.EAST);

    private StrutScenes() {
    }

    public static void strut(SceneBuilder scene, SceneBuildingUtil util) {
        // The strut item shown in the clicks and the block passed to Struts.join both come from
        // this first registered wood.
        StrutWood wood = CNFStruts.WOODS.get(0);
        ItemStack strut = new ItemStack(wood.item.get());
        scene.title("strut", "Wooden struts");
        scene.configureBasePlate(0, 0, 7);
        scene.scaleSceneView(0.9f);
        scene.showBasePlate();
        scene.idle(10);

        // the two walls, then the space between them
        scene.world().showSection(util.select().fromTo(1, 1, 2, 1, 3, 2), Direction.DOWN);
        scene.world().showSection(util.select().fromTo(5, 1, 2, 5, 3, 2), Direction.DOWN);
        scene.world().showSection(util.select().fromTo(2, 1, 2, 4, 3, 2), Direction.DOWN);
        scene.idle(20);

        // 1) first anchor: right-click the face
        Vec3 left = util.vector().blockSurface(new BlockPos(1, 3, 2), Direction.EAST);
        // Only a marker and text appear here; no block changes until the second anchor is clicked.
        scene.overlay().showControls(left, Pointing.LEFT, 30).rightClick().withItem(strut);
        scene.overlay().showText(70)
                .pointAt(left)
                .placeNearTarget()
                .attachKeyFrame()
                .text("Right-click a face with a strut: the first anchor goes there");
        scene.idle(80);

        // 2) second anchor, up to 16 blocks away: the strut joins them
        Vec3 right = util.vector().blockSurface(new BlockPos(5, 3, 2), Direction.WEST);
        scene.overlay().showControls(right, Pointing.RIGHT, 30).rightClick().withItem(strut);
        scene.idle(10);
        // Runs 10 ticks after the second click's marker and joins the two upper anchors with the
        // SQUARE_4 shape.
        CNFPonder.run(scene, level -> Struts.join(level, wood.block.get(), TOP_LEFT, TOP_RIGHT,
                StrutShape.SQUARE_4));
        scene.overlay().showText(70)
                .pointAt(util.vector().centerOf(3, 3, 2))
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .text("Right-click another face, up to 16 blocks away: the strut joins them, at any angle");
        scene.idle(80);

        // 3) chain: from an existing anchor, to the other wall
        Vec3 low = util.vector().blockSurface(new BlockPos(1, 1, 2), Direction.EAST);
        scene.overlay().showControls(low, Pointing.LEFT, 30).rightClick().withItem(strut);
        scene.idle(15);
        // The second click lands on the TOP_RIGHT anchor block instead of the wall, since this
        // strut reuses that anchor.
        scene.overlay().showControls(util.vector().centerOf(TOP_RIGHT.pos()), Pointing.RIGHT, 30)
                .rightClick().withItem(strut);
        scene.idle(10);
        // This strut slopes from y = 1 at LOW_LEFT up to y = 3 at TOP_RIGHT, with the same
        // SQUARE_4 shape.
        CNFPonder.run(scene, level -> Struts.join(level, wood.block.get(), LOW_LEFT, TOP_RIGHT,
                StrutShape.SQUARE_4));
        scene.overlay().showText(70)
                .pointAt(util.vector().centerOf(TOP_RIGHT.pos()))
                .placeNearTarget()
                .attachKeyFrame()
                .text("Clicking an anchor uses it: several struts can start from the same anchor");
        scene.idle(80);

        // 4) the wrench cycles the shape of every strut of the bundle
        ItemStack wrench = AllItems.WRENCH.asStack();
        Vec3 anchor = util.vector().centerOf(TOP_LEFT.pos());
        // The wrench is clicked twice, first to SQUARE_6 and then to TWIN. shape is a new variable
        // on each pass, so the lambda may capture it.
        for (StrutShape shape : new StrutShape[] { StrutShape.SQUARE_6, StrutShape.TWIN }) {
            scene.overlay().showControls(anchor, Pointing.DOWN, 20).rightClick().withItem(wrench);
            scene.idle(7);
            CNFPonder.run(scene, level -> {
                // Only the three anchor positions are rewritten. A position whose block is not a
                // StrutBlock is left alone, and blocks between the anchors are not touched here.
                for (Struts.Anchor a : List.of(TOP_LEFT, TOP_RIGHT, LOW_LEFT)) {
                    BlockState state = level.getBlockState(a.pos());
                    if (state.getBlock() instanceof StrutBlock)
                        level.setBlock(a.pos(), state.setValue(StrutBlock.SHAPE, shape), Block.UPDATE_ALL);
                }
            });
            scene.idle(30);
        }
        scene.overlay().showText(80)
                .pointAt(anchor)
                .placeNearTarget()
                .colored(PonderPalette.BLUE)
                .attachKeyFrame()
                .text("Wrench on an anchor: the next shape (square, thick square, twin boards) for all the joined struts");
        scene.idle(90);

        // 5) cancelling a first anchor, and breaking an anchor
        scene.overlay().showText(80)
                .pointAt(anchor)
                .placeNearTarget()
                .text("Sneak and right-click to cancel a first anchor; breaking an anchor gives back one strut per beam");
        // This last step changes nothing in the level; the scene ends on the text alone.
        scene.idle(90);
        scene.markAsFinished();
    }
}
