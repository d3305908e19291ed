// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final Location location;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = getWorld().getNearbyEntities(location, x, y, z);
        nearby.remove(this);
        return nearby;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * Only reads the removal flag, while Bukkit's isValid is also false for dead entities or
     * entities in unloaded chunks.
     */
    public boolean isValid() {
        return !dead;
    }

    public void remove() {
        dead = true;
    }
}
