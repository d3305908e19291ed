// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.event;

/**
 * Every event can be cancelled here. In Bukkit only Cancellable events can.
 */
public class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
