// Stand-in for Minecraft 1.21.1 (plain): a kind of fluid.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }
}
