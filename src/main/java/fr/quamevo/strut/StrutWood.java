package fr.quamevo.strut;

import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Une essence de bois pour les poutres, avec son bloc et son item.
 */
public final class StrutWood {
	/**
	 * Nom du bois.
	 */
	public final String name;

	/**
	 * Nom du bloc de bûche écorcée correspondant.
	 */
	public final String log;

	/**
	 * These stay null until assigned after construction.
	 */
	public DeferredBlock<StrutBlock> block;
	public DeferredItem<StrutItem> item;

	public StrutWood(String name) {
		this.name = name;
		// For example, "oak" gives "stripped_oak_log" and "crimson" gives "stripped_crimson_stem".
		this.log = switch (name) {
			case "crimson", "warped" -> "stripped_" + name + "_stem";
			case "bamboo" -> "stripped_bamboo_block";
			default -> "stripped_" + name + "_log";
		};
	}
}
