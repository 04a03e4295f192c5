package com.mj.ads.tasks;

/**
 * 计时器, 每秒加1
 *
 */
final class TickTask implements Runnable {
    /**
     * The counter.
     */
    private TickCounter counter;

    /**
     * Creates a new instance of TickTask.
     *
     * @param tickCounter the tick counter
     */
    TickTask(TickCounter tickCounter) {
        counter = tickCounter;
    }

    /**
     * Run.
     */
    public final void run() {

        while (true) {
            try {
                counter.counter.addAndGet(1);

                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
