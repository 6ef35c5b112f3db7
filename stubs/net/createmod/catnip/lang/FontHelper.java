// Stand-in for Catnip (plain): text colour palettes.
package net.createmod.catnip.lang;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public class FontHelper {
    public record Palette(Style primary, Style highlight) {
        public static final Palette STANDARD_CREATE = new Palette(Style.EMPTY.applyFormat(ChatFormatting.GRAY),
                Style.EMPTY.applyFormat(ChatFormatting.GOLD));
    }
}
