// Paper API stand-in.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1L);
    }

    /**
     * Returns nothing, while Bukkit's version returns a BukkitTask that can be cancelled.
     */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new SimpleEntry<>(currentTick + delay, task));
    }

    // A task scheduled while a tick runs waits for a later tick.
    public void tick() {
        currentTick++;
        List<Runnable> due = new ArrayList<>();
        tasks.removeIf(task -> task.getKey() <= currentTick && due.add(task.getValue()));
        due.forEach(Runnable::run);
    }
}
