// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.entity;

/**
 * Only a few types here, unlike Bukkit's full enum.
 */
public enum EntityType {
    END_CRYSTAL, ZOMBIE, SKELETON, WARDEN, WITHER, SLIME, COW, ENDER_DRAGON
}
