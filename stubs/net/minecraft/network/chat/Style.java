// Stand-in for Minecraft 1.21.1 (plain): a text style, kept as its colour (every format used is a colour).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final ChatFormatting color;

    private Style(ChatFormatting color) {
        this.color = color;
    }

    public Style applyFormat(ChatFormatting format) {
        return new Style(format);
    }

    /** Stand-in: the colour as its formatting code, or null. */
    public ChatFormatting getColor() {
        return color;
    }
}
