// Stand-in for Minecraft 1.21.1 (plain): the six directions, their axes and turns.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.Mth;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", Axis.Y, AxisDirection.NEGATIVE, -1),
    UP("up", Axis.Y, AxisDirection.POSITIVE, -1),
    NORTH("north", Axis.Z, AxisDirection.NEGATIVE, 2),
    SOUTH("south", Axis.Z, AxisDirection.POSITIVE, 0),
    WEST("west", Axis.X, AxisDirection.NEGATIVE, 1),
    EAST("east", Axis.X, AxisDirection.POSITIVE, 3);

    private final String name;
    private final Axis axis;
    private final AxisDirection axisDirection;
    /** Index in the horizontal order south, west, north, east; -1 for up and down. */
    private final int data2d;
    private final Vec3i normal;

    Direction(String name, Axis axis, AxisDirection axisDirection, int data2d) {
        this.name = name;
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.data2d = data2d;
        int step = axisDirection.getStep();
        this.normal = new Vec3i(axis == Axis.X ? step : 0, axis == Axis.Y ? step : 0, axis == Axis.Z ? step : 0);
    }

    public static Direction from3DDataValue(int value) {
        return values()[Math.abs(value % 6)];
    }

    public static Direction from2DDataValue(int value) {
        return switch (Math.abs(value % 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** The horizontal direction a yaw (degrees, 0 = south, 90 = west) faces. */
    public static Direction fromYRot(double yRot) {
        return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3);
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        return switch (axis) {
            case X -> dir == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> dir == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> dir == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }

    public static Direction get(AxisDirection dir, Axis axis) {
        return fromAxisAndDirection(axis, dir);
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public float toYRot() {
        return (data2d & 3) * 90;
    }

    public Axis getAxis() {
        return axis;
    }

    public AxisDirection getAxisDirection() {
        return axisDirection;
    }

    public Direction getOpposite() {
        return fromAxisAndDirection(axis, axisDirection == AxisDirection.POSITIVE ? AxisDirection.NEGATIVE : AxisDirection.POSITIVE);
    }

    /** A quarter turn clockwise seen from above: north, east, south, west. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int getStepX() {
        return normal.getX();
    }

    public int getStepY() {
        return normal.getY();
    }

    public int getStepZ() {
        return normal.getZ();
    }

    public Vec3i getNormal() {
        return normal;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }

    public enum Plane implements Iterable<Direction> {
        /**
         * Only the horizontal plane exists in this stub, unlike the game, whose Direction.Plane
         * also has VERTICAL (up and down).
         */
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
