// Stand-in for Minecraft 1.21.1 (plain): an axe.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
