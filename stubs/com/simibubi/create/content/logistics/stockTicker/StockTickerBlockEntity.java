// Stand-in for Create 6 (plain): a stock ticker: keeps the payments taken and the orders sent out.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.redstoneRequester.AutoRequestData;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** No logistics network here: an order is kept as sent, with the address it goes to. */
public class StockTickerBlockEntity extends SmartBlockEntity {
    public final List<ItemStack> receivedPayments = new ArrayList<>();
    public final List<AutoRequestData> sentOrders = new ArrayList<>();

    public StockTickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        ListTag payments = new ListTag();
        // Payments are saved through writeStack, so each one keeps only its item and count across
        // saves and syncs.
        receivedPayments.forEach(stack -> payments.add(AutoRequestData.writeStack(stack)));
        tag.put("ReceivedPayments", payments);
        ListTag orders = new ListTag();
        sentOrders.forEach(order -> orders.add(order.write()));
        tag.put("SentOrders", orders);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        receivedPayments.clear();
        for (Tag t : tag.getList("ReceivedPayments", Tag.TAG_COMPOUND))
            receivedPayments.add(AutoRequestData.readStack((CompoundTag) t));
        sentOrders.clear();
        for (Tag t : tag.getList("SentOrders", Tag.TAG_COMPOUND))
            sentOrders.add(AutoRequestData.read((CompoundTag) t));
        super.read(tag, registries, clientPacket);
    }
}
