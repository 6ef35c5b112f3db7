// Stand-in for Flywheel 1.0 (plain): a read-only list of vertices.
package dev.engine_room.flywheel.api.vertex;

public interface VertexList {
    float x(int index);

    float y(int index);

    float z(int index);

    float r(int index);

    float g(int index);

    float b(int index);

    float a(int index);

    float u(int index);

    float v(int index);

    int overlay(int index);

    int light(int index);

    float normalX(int index);

    float normalY(int index);

    float normalZ(int index);

    int vertexCount();
}
