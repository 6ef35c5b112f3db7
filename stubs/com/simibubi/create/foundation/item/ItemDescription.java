// Stand-in for Create 6 (plain): an item's description from lang keys: a summary, then "when" and "then" lines.
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public class ItemDescription {
    private static final Map<Item, String> KEYS = new IdentityHashMap<>();

    /** Reads the item's description from prefix.tooltip.summary, .conditionN and .behaviourN. */
    public static void useKey(Item item, String prefix) {
        KEYS.put(item, prefix);
    }

    /** The description lines; keys missing from the lang files end them. */
    private static List<Component> lines(Item item) {
        String prefix = KEYS.getOrDefault(item, item.getDescriptionId());
        List<Component> lines = new ArrayList<>();
        if (has(prefix + ".tooltip.summary"))
            lines.add(Component.translatable(prefix + ".tooltip.summary").withStyle(ChatFormatting.GRAY));
        for (int i = 1; has(prefix + ".tooltip.condition" + i); i++) {
            lines.add(Component.translatable(prefix + ".tooltip.condition" + i).withStyle(ChatFormatting.GRAY));
            lines.add(Component.translatable(prefix + ".tooltip.behaviour" + i).withStyle(ChatFormatting.GOLD));
        }
        return lines;
    }

    private static boolean has(String key) {
        return !Component.translatable(key).getString().equals(key);
    }

    /** Puts the description under the item's name. */
    public static class Modifier implements TooltipModifier {
        private final Item item;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
        }

        @Override
        public void modify(ItemTooltipEvent context) {
            context.getToolTip().addAll(Math.min(1, context.getToolTip().size()), lines(item));
        }
    }
}
