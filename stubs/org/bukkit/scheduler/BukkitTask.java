// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable task;
    private final long period;
    private long wait;

    BukkitTask(Runnable task, long delay, long period) {
        this.task = task;
        this.wait = delay;
        this.period = period;
    }

    void tick() {
        if (--wait <= 0) {
            task.run();
            wait = period;
        }
    }
}
