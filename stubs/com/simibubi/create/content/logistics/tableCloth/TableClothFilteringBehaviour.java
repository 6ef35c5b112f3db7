// Stand-in for Create 6 (plain): a table cloth's price tag: the item and amount asked per purchase.
package com.simibubi.create.content.logistics.tableCloth;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.filtering.FilteringBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TableClothFilteringBehaviour extends FilteringBehaviour {

    public TableClothFilteringBehaviour(TableClothBlockEntity be) {
        super(be, new PriceTagSlot(be));
    }

    /** The tag hangs on the cloth's edge at the side it faces. */
    private static class PriceTagSlot extends ValueBoxTransform {
        private final TableClothBlockEntity be;

        PriceTagSlot(TableClothBlockEntity be) {
            this.be = be;
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            return new Vec3(.5, .25, .5).add(Vec3.atLowerCornerOf(be.facing.getNormal()).scale(.5));
        }

        @Override
        public void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        }
    }
}
