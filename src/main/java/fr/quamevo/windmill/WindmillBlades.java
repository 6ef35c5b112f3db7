package fr.quamevo.windmill;

import net.minecraft.util.StringRepresentable;

/** The blade models a windmill can wear, stored by name on the block entity. */
public enum WindmillBlades implements StringRepresentable {
    /**
     * Names are saved on the block entity, so renaming one resets those towers to CANVAS. The
     * constant order sets the wrench cycle.
     */
    CANVAS("canvas", 4, 1.05, Tail.CANVAS),
    RED_WHITE("red_white", 4, 1.05, Tail.RED),
    RED_WHITE_BIG("red_white_big", 4, 1.3, Tail.RED),
    WIDE("wide", 4, 1.05, Tail.CANVAS),
    PLANKS("planks", 4, 1.05, Tail.CANVAS),
    IRON("iron", 4, 1.05, Tail.IRON),
    LATTICE("lattice", 4, 1.3, Tail.CANVAS),
    SAILS("sails", 7, 1.7, Tail.CANVAS),
    TRIPLE("triple", 4, 1.3, Tail.CANVAS);

    private final String name;

    /** The shortest tower these blades fit on, which may exceed {@link Windmill#DEFAULT_HEIGHT}. */
    public final int minHeight;

    /** Offset of the blade hub from the tower. */
    public final double hubOffset;

    /** Which tail the blades carry. */
    public final Tail tail;

    public enum Tail {
        CANVAS, RED, IRON
    }

    WindmillBlades(String name, int minHeight, double hubOffset, Tail tail) {
        this.name = name;
        this.minHeight = minHeight;
        this.hubOffset = hubOffset;
        this.tail = tail;
    }

    public WindmillBlades next() {
        // Wraps around: TRIPLE.next() is CANVAS.
        return values()[(ordinal() + 1) % values().length];
    }

    public WindmillBlades previous() {
        // Adding the length keeps the index non-negative: CANVAS.previous() is TRIPLE.
        return values()[(ordinal() + values().length - 1) % values().length];
    }

    public static WindmillBlades byName(String name) {
        for (WindmillBlades blades : values()) {
            if (blades.name.equals(name)) {
                return blades;
            }
        }
        // An unknown or missing name loads as CANVAS instead of failing.
        return CANVAS;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
