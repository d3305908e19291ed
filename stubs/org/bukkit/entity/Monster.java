// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Mob {

    public Monster(EntityType type, Location location) {
        super(type, location);
    }
}
