// Paper API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.potion.PotionEffectType;

/**
 * Lacks Bukkit's old and new effects, cause and action.
 */
public class EntityPotionEffectEvent extends EntityEvent {
    private final PotionEffectType modifiedType;

    public EntityPotionEffectEvent(Entity entity, PotionEffectType modifiedType) {
        super(entity);
        this.modifiedType = modifiedType;
    }

    public PotionEffectType getModifiedType() {
        return modifiedType;
    }
}
