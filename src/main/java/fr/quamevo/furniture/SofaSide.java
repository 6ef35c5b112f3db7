package fr.quamevo.furniture;

import net.minecraft.util.StringRepresentable;

/**
 * What a sofa shows on one side: an armrest, an open join to another sofa, or nothing.
 */
public enum SofaSide implements StringRepresentable {
    /**
     * These names are the values stored in the block state, so renaming one changes the saved
     * state strings.
     */
    ARM("arm"),
    OPEN("open"),
    NONE("none");

    private final String name;

    SofaSide(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
