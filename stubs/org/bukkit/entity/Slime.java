// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;

public class Slime extends Mob {

    public Slime(EntityType type, Location location) {
        super(type, location);
    }
}
