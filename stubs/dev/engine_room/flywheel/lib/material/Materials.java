// Stand-in for Flywheel 1.0 (plain): the materials Flywheel offers.
package dev.engine_room.flywheel.lib.material;

import dev.engine_room.flywheel.api.material.Material;

public final class Materials {
    public static final Material SOLID_BLOCK = new Material() {
    };
}
