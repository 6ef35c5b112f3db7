// Stand-in for Create 6.0 (plain): Create's kinetic additions to the Ponder scene builder.
package com.simibubi.create.foundation.ponder;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;

public class CreateSceneBuilder extends SceneBuilder {
    public CreateSceneBuilder(SceneBuilder builder) {
        super(builder.getScene());
    }

    @Override
    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public EffectInstructions effects() {
        return new EffectInstructions();
    }

    public class WorldInstructions extends SceneBuilder.WorldInstructions {
        public void setKineticSpeed(Selection selection, float speed) {
            addInstruction(s -> selection.forEach(pos -> {
                if (s.getWorld().getBlockEntity(pos) instanceof KineticBlockEntity kinetic)
                    kinetic.setSpeed(speed);
            }));
        }
    }

    public class EffectInstructions {
        /**
         * Does nothing in this stub; in Create it shows a rotation direction indicator at pos.
         */
        public void rotationDirectionIndicator(BlockPos pos) {
        }
    }
}
