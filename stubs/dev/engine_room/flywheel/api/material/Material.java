// Stand-in for Flywheel 1.0 (plain): how a mesh is drawn.
package dev.engine_room.flywheel.api.material;

public interface Material {
}
