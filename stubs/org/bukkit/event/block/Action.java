// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.event.block;

public enum Action {
    /**
     * Bukkit also has left-click and air actions.
     */
    RIGHT_CLICK_BLOCK
}
