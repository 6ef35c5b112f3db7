package fr.quamevo.windmill;

import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** A wood variant of the windmill, with the names of its stripped log and planks blocks. */
public final class WindmillWood {
    public final String name;
    public final String log;
    public final String planks;

    public DeferredBlock<WindmillBaseBlock> base;
    public DeferredBlock<WindmillPartBlock> part;
    public DeferredItem<WindmillItem> item;

    public WindmillWood(String name) {
        this.name = name;
        // Bamboo and nether stems do not follow the usual log name: "oak" gives
        // "stripped_oak_log", "crimson" gives "stripped_crimson_stem".
        this.log = switch (name) {
            case "bamboo" -> "stripped_bamboo_block";
            case "crimson", "warped" -> "stripped_" + name + "_stem";
            default -> "stripped_" + name + "_log";
        };
        this.planks = name + "_planks";
    }
}
