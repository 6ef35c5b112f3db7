/*
 * Builds the windmill's Ponder scene on a 9x9 plate, with steps queued in order. The windmill and
 * its north drive line appear first and are then set turning. Next the tower, the head and the
 * base are each shown being wrenched, with text after each step. Height and blade changes are
 * staged by setHeight and setBlades, which rewrite the tower blocks or the base block entity's
 * NBT. The windmill selection already spans the tallest tower the scene reaches, so blocks placed
 * later are visible without being shown again.
 */
package fr.quamevo.ponder;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import fr.quamevo.registry.CNFWindmills;
import fr.quamevo.windmill.Windmill;
import fr.quamevo.windmill.WindmillBaseBlockEntity;
import fr.quamevo.windmill.WindmillBlades;
import fr.quamevo.windmill.WindmillPartBlock;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Ponder scene for the windmill, built programmatically. */
public final class WindmillScenes {
    /**
     * Centre column of the plate (x and z run 0 to 8), one block above it; every selection and
     * vector in the scene is measured from here.
     */
    private static final BlockPos BASE = new BlockPos(4, 1, 4);
    /**
     * Starting tower height: the head is at BASE.above(6), world y 7.
     */
    private static final int HEIGHT = Windmill.DEFAULT_HEIGHT;

    /**
     * Holds only static scene code, so it is never instantiated.
     */
    private WindmillScenes() {
    }

    /**
     * Each idle(n) waits n ticks before the next step, so text durations and idles set the pacing:
     * an idle of 90 after an 80-tick text lets it fade before the next one.
     */
    public static void windmill(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("windmill", "Windmills");
        // A plate of size 9 from 0,0 puts BASE at x 4, z 4, its middle.
        scene.configureBasePlate(0, 0, 9);
        // Shrinks the view to 60% of its size.
        scene.scaleSceneView(0.6f);
        scene.showBasePlate();
        scene.idle(10);

        // Up to the tallest tower the wrench reaches below, so the new shafts and head are shown.
        Selection windmill = util.select().fromTo(BASE, BASE.above(8));
        // The two blocks north of the base, on the side where the rotation comes out; they are
        // shown and spun apart from the windmill.
        Selection cogsNorth = util.select().fromTo(BASE.north(), BASE.north(2));
        // Third block north, shown after the cogs so the line appears to grow one step at a time.
        Selection junctionNorth = util.select().position(BASE.north(3));

        // Whole windmill appears at once, no rotation yet
        scene.world().showSection(windmill, Direction.DOWN);
        scene.idle(20);
        // Text anchor on top of the starting head block.
        Vec3 head = util.vector().topOf(BASE.above(HEIGHT));
        scene.overlay().showText(80).pointAt(head).placeNearTarget().attachKeyFrame().text(
            "Windmills turn by themselves: the whole windmill is placed at once, in every wood");
        scene.idle(90);

        scene.world().showSection(cogsNorth, Direction.SOUTH);
        scene.idle(10);
        scene.world().showSection(junctionNorth, Direction.SOUTH);
        scene.idle(10);
        // The same RPM goes to all three selections so the windmill and the north line turn
        // together; nothing in the scene turns before this point.
        scene.world().setKineticSpeed(windmill, WindmillBaseBlockEntity.RPM);
        scene.world().setKineticSpeed(cogsNorth, WindmillBaseBlockEntity.RPM);
        scene.world().setKineticSpeed(junctionNorth, WindmillBaseBlockEntity.RPM);
        // The direction arrow is drawn on the first cog north of the base.
        scene.effects().rotationDirectionIndicator(BASE.north());
        scene.overlay().showText(80).pointAt(util.vector().blockSurface(BASE, Direction.NORTH)).placeNearTarget()
            .colored(PonderPalette.GREEN).attachKeyFrame()
            .text("The rotation comes out of the back of the base, on the tail's side, to drive Create machines");
        scene.idle(90);

        // Wrench the tower: two layers up
        ItemStack wrench = AllItems.WRENCH.asStack();
        // Centre of a shaft block in the tower, where the wrench controls are drawn.
        Vec3 tower = util.vector().centerOf(BASE.above(3));
        // Runs once per height from one above the start up to 8, the top of the windmill
        // selection; with a starting height of 6 it sets 7, then 8. A starting height of 8 or more
        // skips the loop.
        for (int h = HEIGHT + 1; h <= 8; h++) {
            scene.overlay().showControls(tower, Pointing.RIGHT, 20).rightClick().withItem(wrench);
            // The wrench click is shown for 7 ticks before the tower changes.
            scene.idle(7);
            setHeight(scene, util, h);
            scene.idle(20);
        }
        scene.overlay().showText(90).pointAt(tower).placeNearTarget()
            .colored(PonderPalette.BLUE).attachKeyFrame()
            .text("Wrench on the tower: one block taller (sneaking: lower). The taller the tower, the more stress capacity");
        scene.idle(100);

        // Wrench the head through a few blade types
        Vec3 top = util.vector().topOf(BASE.above(8));
        // Each blade type is written in turn, so the head ends showing PLANKS.
        for (WindmillBlades blades : new WindmillBlades[]{WindmillBlades.RED_WHITE, WindmillBlades.IRON, WindmillBlades.PLANKS}) {
            scene.overlay().showControls(top, Pointing.DOWN, 20).rightClick().withItem(wrench);
            scene.idle(7);
            setBlades(scene, util, blades);
            scene.idle(25);
        }
        scene.overlay().showText(90).pointAt(top).placeNearTarget()
            .colored(PonderPalette.GREEN).attachKeyFrame()
            .text("Wrench on the head: the next blades. Big blades raise the tower when they need it");
        scene.idle(100);

        // Wrench the base: turns the output, or picks the windmill up while sneaking
        scene.overlay().showControls(util.vector().topOf(BASE), Pointing.DOWN, 40).rightClick().whileSneaking()
            .withItem(wrench);
        // For the base, only the controls and this text are shown; no block or NBT changes here.
        scene.overlay().showText(80).pointAt(util.vector().blockSurface(BASE, Direction.WEST)).placeNearTarget()
            .attachKeyFrame().text(
                "Wrench on the base turns the output; sneak and wrench it to pick the windmill up");
        scene.idle(90);

        scene.markAsFinished();
    }

    /** Rebuilds the tower at a new height: SHAFT segments below, HEAD on top, and stores the height in the base. */
    private static void setHeight(CreateSceneBuilder scene, SceneBuildingUtil util, int height) {
        // Always takes the part block of the first registered wood, so WOODS must not be empty,
        // and the tower is drawn in that wood.
        BlockState part = CNFWindmills.WOODS.get(0).part.get().defaultBlockState();
        // Rewrites every block from y 1 up, so the previous head becomes a shaft when the tower
        // grows; for height 7, y 1 to 6 are SHAFT and y 7 is HEAD.
        for (int y = 1; y <= height; y++)
            scene.world().setBlock(BASE.above(y), part.setValue(WindmillPartBlock.PART,
                y == height ? WindmillPartBlock.Part.HEAD : WindmillPartBlock.Part.SHAFT), false);
        // Saves the new height under the "Height" key of the base block entity's NBT.
        scene.world().modifyBlockEntityNBT(util.select().position(BASE), WindmillBaseBlockEntity.class,
            tag -> tag.putInt("Height", height));
    }

    /** Puts a specific blade on the head via the base's NBT. */
    private static void setBlades(CreateSceneBuilder scene, SceneBuildingUtil util, WindmillBlades blades) {
        // Writes the blade type's serialized name under "Blades" in the base's NBT; the tower
        // blocks are left as they are.
        scene.world().modifyBlockEntityNBT(util.select().position(BASE), WindmillBaseBlockEntity.class,
            tag -> tag.putString("Blades", blades.getSerializedName()));
    }
}
