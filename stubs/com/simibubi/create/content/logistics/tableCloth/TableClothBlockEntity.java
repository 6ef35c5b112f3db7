// Stand-in for Create 6 (plain): a table cloth: shows items, or as a shop adds its trade to shopping lists.
package com.simibubi.create.content.logistics.tableCloth;

import com.simibubi.create.AllItems;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.compat.computercraft.AbstractComputerBehaviour;
import com.simibubi.create.compat.computercraft.ComputerCraftProxy;
import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A shop is a table cloth placed from an item programmed with an order ({@link #requestData}); its
 * price tag asks the tag's item and amount for each purchase.
 */
public class TableClothBlockEntity extends SmartBlockEntity {
    public AbstractComputerBehaviour computerBehaviour;
    public FilteringBehaviour priceTag;
    public AutoRequestData requestData = new AutoRequestData();
    public List<ItemStack> manuallyAddedItems = new ArrayList<>();
    public Direction facing = Direction.SOUTH;
    public boolean sideOccluded;

    public TableClothBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(priceTag = new TableClothFilteringBehaviour(this));
        behaviours.add(computerBehaviour = ComputerCraftProxy.behaviour(this));
    }

    /** The tag side counts as hidden when a block stands in front of it. */
    @Override
    public void lazyTick() {
        super.lazyTick();
        sideOccluded = level != null && !level.getBlockState(worldPosition.relative(facing)).isAir();
    }

    public boolean isShop() {
        return !requestData.encodedRequest.isEmpty();
    }

    public List<ItemStack> getItemsForRender() {
        return isShop() ? requestData.encodedRequest : manuallyAddedItems;
    }

    /**
     * A click on the price tag sets it from the held stack; on a shop any other click adds one
     * purchase to the held (or a new) shopping list; otherwise items are put on or taken off.
     */
    public ItemInteractionResult use(Player player, BlockHitResult ray) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (isShop() && priceTag.testHit(ray.getLocation())) {
            if (!level.isClientSide)
                priceTag.setFilter(held);
            return ItemInteractionResult.SUCCESS;
        }
        if (isShop())
            return useShop(player);
        if (level.isClientSide)
            return ItemInteractionResult.SUCCESS;
        if (held.isEmpty()) {
            if (!manuallyAddedItems.isEmpty())
                player.setItemInHand(InteractionHand.MAIN_HAND, manuallyAddedItems.remove(manuallyAddedItems.size() - 1));
        } else if (manuallyAddedItems.size() < 4) {
            manuallyAddedItems.add(held.copyWithCount(1));
            held.shrink(1);
        }
        notifyUpdate();
        return ItemInteractionResult.SUCCESS;
    }

    private ItemInteractionResult useShop(Player player) {
        if (level.isClientSide)
            return ItemInteractionResult.SUCCESS;
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        boolean hasList = held.is(AllItems.SHOPPING_LIST.get());
        if (!held.isEmpty() && !hasList)
            return ItemInteractionResult.SUCCESS;
        ShoppingListItem.ShoppingList list = hasList ? ShoppingListItem.getList(held) : new ShoppingListItem.ShoppingList();
        list.addPurchases(worldPosition, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, ShoppingListItem.saveList(AllItems.SHOPPING_LIST.asStack(), list));
        AllSoundEvents.CONFIRM.playOnServer(level, worldPosition);
        return ItemInteractionResult.SUCCESS;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("RequestData", requestData.write());
        ListTag items = new ListTag();
        // Placed items also keep only their item and count when saved or synced, whereas Create
        // saves whole stacks.
        manuallyAddedItems.forEach(stack -> items.add(AutoRequestData.writeStack(stack)));
        tag.put("Items", items);
        tag.putInt("Facing", facing.get3DDataValue());
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        requestData = AutoRequestData.read(tag.getCompound("RequestData"));
        manuallyAddedItems.clear();
        for (Tag t : tag.getList("Items", Tag.TAG_COMPOUND))
            manuallyAddedItems.add(AutoRequestData.readStack((CompoundTag) t));
        facing = Direction.from3DDataValue(tag.getInt("Facing"));
        super.read(tag, registries, clientPacket);
    }
}
