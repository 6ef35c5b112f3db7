/*
 * Below-deck structure styles. Each style saves its lowercase constant name, and that name also
 * forms its translation key.
 */
package fr.quamevo.bridge;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * Which structure is built below the deck.
 */
public enum BridgeStyle implements StringRepresentable {

	ARCHES, STEPPED_ARCHES, TRUSS, DECK;

	private final String name;

	BridgeStyle() {
		name = name().toLowerCase(Locale.ROOT);
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	/**
	 * Wraps around to the first style: DECK has ordinal 3, and (3+1)%4 gives 0, which is ARCHES.
	 */
	public BridgeStyle next() {
		return values()[(ordinal() + 1) % values().length];
	}

	public boolean hasTruss() {
		return this != DECK;
	}

	public boolean hasSupports() {
		return this == ARCHES || this == STEPPED_ARCHES;
	}

	public Component displayName() {
		return Component.translatable("create_new_furnitures.bridge.style." + name);
	}

	/**
	 * An unknown or empty name falls back to ARCHES, the default style for new bridges.
	 */
	public static BridgeStyle byName(String name) {
		for (BridgeStyle s : values())
			if (s.name.equals(name))
				return s;
		return ARCHES;
	}
}
