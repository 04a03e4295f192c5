package com.mj.ads.tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 计数器
 *
 */
public final class TickCounter {
    /**
     * The instance.
     */
    private static TickCounter INSTANCE = new TickCounter();

    /**
     * The counter.
     */
    AtomicInteger counter = new AtomicInteger(0);

    /**
     * Instantiates a new tick counter.
     */
    private TickCounter() {
        super();
        new Thread(new TickTask(this)).start();

    }

    /**
     * Gets the single instance of TickCounter.
     *
     * @return 单例实例
     */
    public static TickCounter getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the count.
     *
     * @return the count
     */
    public final int getCount() {
        return counter.get();
    }

    /**
     * Reset.
     *
     * @param num the num
     */
    public final void reset(int num) {
        counter.set(0);
    }
}
