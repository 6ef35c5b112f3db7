// Stand-in for Flywheel 1.0 (plain): a mesh of quads over a vertex list.
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Mesh;
import dev.engine_room.flywheel.api.vertex.VertexList;

public final class SimpleQuadMesh implements Mesh {
    private final String descriptor;

    public SimpleQuadMesh(VertexList vertexList, String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        return "SimpleQuadMesh[" + descriptor + "]";
    }
}
