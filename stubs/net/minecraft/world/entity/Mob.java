// Stand-in for Minecraft 1.21.1 (plain): a mob, which can be on a lead.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Nullable
    public Entity getLeashHolder() {
        return null;
    }
}
