// Stand-in for the Paper API.
package org.bukkit.scheduler;

public class BukkitTask {

    private final Runnable runnable;
    private final long period;
    private long wait;

    public BukkitTask(Runnable runnable, long wait, long period) {
        this.runnable = runnable;
        this.wait = wait;
        this.period = period;
    }

    public void cancel() { wait = -1; }

    // True once done: cancelled, or run once without a period.
    public boolean tick() {
        if (--wait == 0) {
            wait = period;
            runnable.run();
        }
        return wait <= 0;
    }
}
