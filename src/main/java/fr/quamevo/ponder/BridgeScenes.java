/*
 * Builds a Ponder scene about the bridge kit. It reveals prebuilt terrain and track, then uses
 * overlays to show placing a curve with a kit, using a kit on an existing curve, cycling styles
 * with the wrench and removing the bridge. Each visible change to the bridge goes through
 * setBridge, which rescans the ground for every primary connection at CURVE and stores the result,
 * or clears it when given null. The pacing rests on the idle calls, which mostly last ten ticks
 * longer than the text before them.
 */
package fr.quamevo.ponder;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.trains.track.BezierConnection;
import com.simibubi.create.content.trains.track.TrackBlockEntity;

import fr.quamevo.bridge.BridgeData;
import fr.quamevo.bridge.BridgeGroundScanner;
import fr.quamevo.bridge.BridgeHolder;
import fr.quamevo.bridge.BridgeMaterial;
import fr.quamevo.bridge.BridgeStyle;
import fr.quamevo.registry.CNFItems;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Scènes de Ponder du kit de pont. */
public final class BridgeScenes {

    /** Bloc de voie qui porte la courbe de la scène. */
    private static final BlockPos CURVE = new BlockPos(2, 8, 12);

    private BridgeScenes() {
    }

    public static void bridgeKit(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("bridge_kit", "Building bridges under Create tracks");
        // The base plate is 15 by 15 blocks from the origin, and the 0.55 scale keeps both of its
        // far corners in view.
        scene.configureBasePlate(0, 0, 15);
        scene.scaleSceneView(0.55F);
        scene.showBasePlate();
        scene.idle(10);

        // The first two sections are blocks at opposite corners of the plate, from x 0–3, z 10–14
        // and from x 10–14, z 0–4, up to y 7, just below the track layer.
        scene.world().showSection(util.select().fromTo(0, 1, 10, 3, 7, 14), Direction.UP);
        scene.world().showSection(util.select().fromTo(10, 1, 0, 14, 7, 4), Direction.UP);
        scene.idle(15);
        // Next, the track at y 8 drops in: a row of three blocks along x that includes CURVE, and
        // a row of three along z at the other corner.
        scene.world().showSection(util.select().fromTo(0, 8, 12, 2, 8, 12), Direction.DOWN);
        scene.world().showSection(util.select().fromTo(12, 8, 0, 12, 8, 2), Direction.DOWN);
        scene.idle(25);

        // This point above the middle of the plate is the target for the texts and clicks aimed at
        // the bridge itself.
        Vec3 middle = util.vector().of(9.5, 8.6, 9.5);
        // The andesite kit matches the material that setBridge scans with.
        var kit = new ItemStack(CNFItems.kit(BridgeMaterial.ANDESITE));

        scene.overlay().showText(70)
                .pointAt(middle)
                .placeNearTarget()
                .attachKeyFrame()
                .text("Bridge kits build a bridge under the curves and slopes of Create tracks");
        scene.idle(80);

        scene.overlay().showControls(util.vector().topOf(CURVE), Pointing.DOWN, 50)
                .rightClick()
                .withItem(AllBlocks.TRACK.asStack());
        scene.overlay().showText(70)
                .pointAt(util.vector().topOf(CURVE))
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("Hold a bridge kit in your off hand while placing the curve...");
        scene.idle(50);

        // The kit appears one block above the track click, and the bridge then shows up through
        // setBridge, since the track is already in the scene.
        scene.overlay().showControls(util.vector().topOf(CURVE).add(0, 1, 0), Pointing.DOWN, 40).withItem(kit);
        scene.idle(30);
        setBridge(scene, BridgeStyle.ARCHES);
        scene.idle(20);
        scene.overlay().showText(80)
                .pointAt(middle)
                .placeNearTarget()
                .text("...one kit for every two blocks of track. The bridge follows the curve");
        scene.idle(90);

        scene.overlay().showText(90)
                .pointAt(util.vector().topOf(7, 0, 7))
                .placeNearTarget()
                .colored(PonderPalette.BLUE)
                .attachKeyFrame()
                .text("Arches stand on the ground by themselves, avoid walls, and get deeper on long spans");
        scene.idle(100);

        // Pose du pont sur une voie déjà en place.
        setBridge(scene, null);
        scene.idle(15);
        scene.overlay().showControls(middle, Pointing.DOWN, 40).rightClick().withItem(kit);
        scene.idle(10);
        setBridge(scene, BridgeStyle.ARCHES);
        scene.overlay().showText(70)
                .pointAt(middle)
                .placeNearTarget()
                .attachKeyFrame()
                .text("On a track already placed, right-click the curve with the kit");
        scene.idle(80);

        var wrench = AllItems.WRENCH.asStack();
        scene.overlay().showControls(middle, Pointing.DOWN, 30).rightClick().withItem(wrench);
        scene.idle(10);
        // The wrench clicks step through ARCHES, STEPPED_ARCHES, TRUSS, DECK and back to ARCHES,
        // and each setBridge call runs a fresh scan for the new style.
        setBridge(scene, BridgeStyle.STEPPED_ARCHES);
        scene.overlay().showText(70)
                .pointAt(middle)
                .placeNearTarget()
                .colored(PonderPalette.GREEN)
                .attachKeyFrame()
                .text("Right-click the bridge with Create's wrench to change its style");
        scene.idle(50);
        scene.overlay().showControls(middle, Pointing.DOWN, 30).rightClick().withItem(wrench);
        scene.idle(10);
        setBridge(scene, BridgeStyle.TRUSS);
        scene.idle(40);
        scene.overlay().showControls(middle, Pointing.DOWN, 30).rightClick().withItem(wrench);
        scene.idle(10);
        setBridge(scene, BridgeStyle.DECK);
        scene.idle(40);
        scene.overlay().showControls(middle, Pointing.DOWN, 30).rightClick().withItem(wrench);
        scene.idle(10);
        setBridge(scene, BridgeStyle.ARCHES);
        scene.overlay().showText(70)
                .pointAt(middle)
                .placeNearTarget()
                .text("Arches, stepped arches, truss only, deck only");
        scene.idle(80);

        scene.overlay().showControls(middle, Pointing.DOWN, 40).rightClick().whileSneaking().withItem(kit);
        scene.idle(10);
        setBridge(scene, null);
        scene.overlay().showText(80)
                .pointAt(middle)
                .placeNearTarget()
                .colored(PonderPalette.RED)
                .attachKeyFrame()
                .text("Sneak and right-click with a kit to remove the bridge: the kits come back");
        scene.idle(90);

        scene.overlay().showText(80)
                .pointAt(middle)
                .placeNearTarget()
                .text("Without ground under it (up to 96 blocks), the bridge is only a truss and a deck");
        scene.idle(90);
        scene.markAsFinished();
    }

    /** Pose ou retire le pont sur les segments primaires de la courbe. */
    private static void setBridge(SceneBuilder scene, @Nullable BridgeStyle style) {
        // Only the block entity at CURVE is edited.
        scene.world().modifyBlockEntity(CURVE, TrackBlockEntity.class, be -> {
            for (BezierConnection bc : be.getConnections().values()) {
                // Non-primary connections are skipped and keep whatever bridge data they already
                // had.
                if (!bc.isPrimary()) {
                    continue;
                }
                // A null style clears the bridge; any other style scans the connection in the
                // block entity's own level.
                BridgeData data = style == null
                        ? null
                        : BridgeGroundScanner.scan(be.getLevel(), bc, BridgeMaterial.ANDESITE, style);
                BridgeHolder.set(bc, data);
            }
        });
    }
}
