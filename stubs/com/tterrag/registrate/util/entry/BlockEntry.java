// Stand-in for Registrate (plain): a registered block as Create hands it out.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> implements Supplier<T> {
    private final T block;

    public BlockEntry(T block) {
        this.block = block;
    }

    /**
     * Returns the given block; Registrate's entry reads the registry.
     */
    @Override
    public T get() {
        return block;
    }

    public BlockState getDefaultState() {
        return block.defaultBlockState();
    }

    public ItemStack asStack() {
        return new ItemStack(block);
    }
}
