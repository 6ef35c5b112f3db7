// Stand-in for Ponder (plain): builds a scene's instruction list; overlays are recorded, not drawn.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    private final PonderScene scene;

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene getScene() {
        return scene;
    }

    public void title(String sceneId, String title) {
        scene.setTitle(sceneId, title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.basePlateX = xOffset;
        scene.basePlateZ = zOffset;
        scene.basePlateSize = basePlateSize;
    }

    /**
     * Does nothing here, unlike Ponder, which scales the scene view by the factor.
     */
    public void scaleSceneView(float factor) {
    }

    public void showBasePlate() {
        addInstruction(s -> s.addElement(new WorldSectionElement(s.basePlate())));
    }

    public void idle(int ticks) {
        addInstruction(s -> s.ticks += ticks);
    }

    public void markAsFinished() {
        addInstruction(s -> s.finished = true);
    }

    public void addInstruction(Consumer<PonderScene> instruction) {
        scene.addInstruction(instruction);
    }

    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions();
    }

    public class WorldInstructions {
        /**
         * fadeInDirection is ignored and the section appears at once; Ponder fades it in from that
         * side.
         */
        public void showSection(Selection selection, Direction fadeInDirection) {
            addInstruction(s -> s.addElement(new WorldSectionElement(selection)));
        }

        /**
         * spawnParticles is ignored here; Ponder shows block-break particles when it is true.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            addInstruction(s -> s.getWorld().setBlock(pos, state, 3));
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> action) {
            addInstruction(s -> {
                BlockEntity be = s.getWorld().getBlockEntity(pos);
                if (type.isInstance(be))
                    action.accept(type.cast(be));
            });
        }

        /** Saves each block entity of the type, lets the action change the tag and loads it back. */
        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> type,
                Consumer<CompoundTag> action) {
            addInstruction(s -> selection.forEach(pos -> {
                BlockEntity be = s.getWorld().getBlockEntity(pos);
                if (!type.isInstance(be))
                    return;
                CompoundTag tag = be.saveWithoutMetadata(s.getWorld().registryAccess());
                action.accept(tag);
                be.loadWithComponents(tag, s.getWorld().registryAccess());
            }));
        }
    }

    public class OverlayInstructions {
        /** The text is kept in the scene's shown texts when the instruction plays. */
        public TextElementBuilder showText(int duration) {
            TextElementBuilder text = new TextElementBuilder();
            addInstruction(s -> s.texts.add(text.text));
            return text;
        }

        /**
         * Records no instruction and ignores its arguments; Ponder shows the control hint for the
         * duration.
         */
        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            return new InputElementBuilder();
        }
    }

    public static class TextElementBuilder {
        private String text;

        public TextElementBuilder pointAt(Vec3 vec) {
            return this;
        }

        public TextElementBuilder placeNearTarget() {
            return this;
        }

        public TextElementBuilder attachKeyFrame() {
            return this;
        }

        public TextElementBuilder colored(PonderPalette color) {
            return this;
        }

        public TextElementBuilder text(String defaultText) {
            text = defaultText;
            return this;
        }
    }

    public static class InputElementBuilder {
        public InputElementBuilder rightClick() {
            return this;
        }

        public InputElementBuilder whileSneaking() {
            return this;
        }

        public InputElementBuilder withItem(ItemStack stack) {
            return this;
        }
    }
}
