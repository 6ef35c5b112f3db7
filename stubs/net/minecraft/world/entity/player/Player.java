// Stand-in for Minecraft 1.21.1 (plain): a player: inventory, abilities, hands and the last action-bar message.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    private final Abilities abilities;
    /** The last message shown over the hotbar, or null. */
    @Nullable
    public Component actionBarMessage;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        this.inventory = new Inventory(this);
        this.abilities = new Abilities();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Shows a message over the hotbar (actionBar) or in the chat; the action bar's is kept. */
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) actionBarMessage = message;
    }
}
