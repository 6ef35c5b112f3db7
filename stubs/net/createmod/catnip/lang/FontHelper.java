// Stand-in for Catnip (plain): text colour palettes.
package net.createmod.catnip.lang;

public class FontHelper {
    public record Palette() {
        public static final Palette STANDARD_CREATE = new Palette();
    }
}
