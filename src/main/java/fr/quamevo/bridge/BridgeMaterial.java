package fr.quamevo.bridge;

import fr.quamevo.QuameVo;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * What a bridge is made of. Each one has its own girder, bar and cut textures, plus a
 * Create cut stone for the masonry.
 */
public enum BridgeMaterial implements StringRepresentable {

	/**
	 * The argument names a Create cut stone and is independent of the constant's name, e.g. BRASS
	 * uses limestone_cut.
	 */
	ANDESITE("andesite_cut"),
	BRASS("limestone_cut"),
	COPPER("granite_cut"),
	RAILWAY("scorchia_cut"),
	INDUSTRIAL_IRON("deepslate_cut"),
	OXIDIZED_COPPER("veridium_cut");

	private final String name;

	public final ResourceLocation girderTexture;
	public final ResourceLocation girderEndTexture;
	public final ResourceLocation barTexture;
	public final ResourceLocation cutTexture;

	/* Create's cut stone texture used for the masonry */
	public final ResourceLocation masonryTexture;

	BridgeMaterial(String createStone) {
		// The lowercase constant name is what gets saved, so renaming a constant makes old bridges
		// read back as ANDESITE.
		name = name().toLowerCase(Locale.ROOT);
		girderTexture = QuameVo.id("block/bridge/" + name + "_girder");
		girderEndTexture = QuameVo.id("block/bridge/" + name + "_girder_end");
		barTexture = QuameVo.id("block/bridge/" + name + "_bar");
		cutTexture = QuameVo.id("block/bridge/" + name + "_cut");
		// ANDESITE resolves to create:block/palettes/stone_types/cut/andesite_cut.
		masonryTexture = ResourceLocation.fromNamespaceAndPath("create", "block/palettes/stone_types/cut/" + createStone);
	}

	@Override
	public String getSerializedName() {
		return name;
	}

	public static BridgeMaterial byName(String name) {
		for (BridgeMaterial m : values())
			if (m.name.equals(name))
				return m;
		// An unknown or empty name falls back to ANDESITE.
		return ANDESITE;
	}
}
