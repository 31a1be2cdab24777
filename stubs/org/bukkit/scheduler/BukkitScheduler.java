// Stand-in for the Paper API: runs tasks later or repeatedly, a tick being 50 ms, on daemon threads.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static final long TICK_MILLIS = 50;

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, task -> {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // Runs on the scheduler thread, not on the main server thread as Bukkit's runTaskLater
        // does.
        executor.schedule(task, delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        executor.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        executor.shutdownNow();
    }
}
