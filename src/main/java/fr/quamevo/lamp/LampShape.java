package fr.quamevo.lamp;

import net.minecraft.util.StringRepresentable;

/** Forme d'une lampe tout en bois. */
public enum LampShape implements StringRepresentable {

    /** Bras 1 bloc des deux côtés. */
    T("t", 1, true, true, false),
    /** Bras 2 blocs d'un seul côté (console). */
    ONE_SIDE("one_side", 2, false, true, false),
    /** Bras 2 blocs des deux côtés. */
    TWO_SIDES("two_sides", 2, true, true, false),
    /** Coude. */
    L("l", 2, false, false, true),
    /** Coude des deux côtés, sans colonne. */
    DOUBLE_L("double_l", 2, true, false, true),
    /** Poteau nu. */
    POST("post", 0, false, false, false);

    /**
     * Returned by getSerializedName, so renaming it changes the stored value.
     */
    private final String name;
    /** Longueur des bras, 0 pour un poteau nu. */
    public final int armLength;
    /**
     * False means one arm on a single side; L differs from DOUBLE_L only by this flag.
     */
    public final boolean twoSided;
    /** La colonne monte-t-elle le long du mur ? */
    public final boolean riser;

    /** Support plan contre le mur (coude et double coude). */
    public final boolean flat;

    LampShape(String name, int armLength, boolean twoSided, boolean riser, boolean flat) {
        this.name = name;
        this.armLength = armLength;
        this.twoSided = twoSided;
        this.riser = riser;
        this.flat = flat;
    }

    /** Variante suivante ; le poteau reste un poteau. */
    public LampShape next() {
        // The cycle is T, ONE_SIDE, TWO_SIDES, L, DOUBLE_L, then back to T. POST is outside the
        // cycle, so next() never turns a post into a shape with arms, or an armed shape into a
        // post.
        return switch (this) {
            case T -> ONE_SIDE;
            case ONE_SIDE -> TWO_SIDES;
            case TWO_SIDES -> L;
            case L -> DOUBLE_L;
            case DOUBLE_L -> T;
            case POST -> POST;
        };
    }

    /** Hauteur minimale de la lampe. */
    public int minHeight() {
        // A bare post fits in one block. Every shape with arms needs at least two.
        return this == POST ? 1 : 2;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
