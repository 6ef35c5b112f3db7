// Stand-in for Minecraft 1.21.1 (plain): chat text; translatable keys resolve through the en_us lang files.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown: translatable keys resolved through assets/<ns>/lang/en_us.json, with their arguments. */
    String getString();

    MutableComponent copy();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
