// Stand-in for Flywheel 1.0 (plain): names a block model used as a part; the art is a blank placeholder.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private PartialModel() {
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        return new PartialModel();
    }
}
