// Stand-in for Flywheel 1.0 (plain): vertices of one mesh.
package dev.engine_room.flywheel.api.model;

public interface Mesh {
}
