// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {

    private double health = 20;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public double getHealth() {
        return health;
    }

    /**
     * At zero the entity is simply removed; Bukkit kills it, so death events and drops follow.
     */
    public void damage(double amount) {
        health = Math.max(0, health - amount);
        if (health == 0) {
            remove();
        }
    }
}
