// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;

public class Warden extends Monster {

    public Warden(EntityType type, Location location) {
        super(type, location);
    }
}
