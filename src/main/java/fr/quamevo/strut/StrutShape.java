package fr.quamevo.strut;

import net.minecraft.util.StringRepresentable;

/**
 * Section d'une poutre, en pixels.
 */
public enum StrutShape implements StringRepresentable {
	SQUARE_4("square_4", 4, new int[][] { { 0, 0, 4, 4 } }),
	SQUARE_6("square_6", 6, new int[][] { { 0, 0, 6, 6 } }),
	/**
	 * next() cycles in declaration order, so reordering constants changes the cycle.
	 */
	TWIN("twin", 6, new int[][] { { -2, 0, 2, 6 }, { 2, 0, 2, 6 } });

	/**
	 * Épaisseur de la plaque contre le mur (un quart de bloc).
	 */
	public static final int PLATE_THICKNESS = 4;

	private final String name;

	/**
	 * Taille de la section, en pixels.
	 */
	public final int size;

	/**
	 * Morceaux qui composent la section.
	 */
	public final int[][] pieces;

	StrutShape(String name, int size, int[][] pieces) {
		this.name = name;
		this.size = size;
		this.pieces = pieces;
	}

	/**
	 * Taille de la plaque : la section plus deux pixels.
	 */
	public int plateSize() {
		// For example, SQUARE_4 gives a plate of 6 and SQUARE_6 gives 8.
		return size + 2;
	}

	public StrutShape next() {
		// The last constant wraps to the first: TWIN goes back to SQUARE_4.
		return values()[(ordinal() + 1) % values().length];
	}

	@Override
	public String getSerializedName() {
		return name;
	}
}
