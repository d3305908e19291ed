// Stand-in for the Bukkit API, not the real thing.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();

    /**
     * Tasks run only when tick() is called; plugin is ignored.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        for (BukkitTask task : new ArrayList<>(tasks)) {
            task.tick();
        }
    }
}
