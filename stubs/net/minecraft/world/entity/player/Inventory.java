// Stand-in for Minecraft 1.21.1 (plain): a player's 36 slots, selected hotbar slot and off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    /** The hotbar slot (0 to 8) in the main hand. */
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Puts the stack on matching stacks, then in empty slots; what fits is taken from it. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(moved));
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit drops at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (add(stack) || player.level().isClientSide) return;
        player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack.copy()));
    }

    /** How many of that item the slots hold. */
    public int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (ItemStack stack : items) if (stack.is(item)) count += stack.getCount();
        for (ItemStack stack : offhand) if (stack.is(item)) count += stack.getCount();
        return count;
    }
}
