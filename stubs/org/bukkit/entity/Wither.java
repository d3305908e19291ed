// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;

public class Wither extends Monster {

    public Wither(EntityType type, Location location) {
        super(type, location);
    }
}
