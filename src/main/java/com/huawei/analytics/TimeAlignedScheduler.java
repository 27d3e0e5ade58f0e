/*
 * Runs a loop that calls a TickListener at a fixed pace, passing each tick's time truncated to the
 * whole second. The two factory methods set the pace as a count of 200 ms sleeps between ticks.
 * run first aligns to the next second boundary, then alternates sleeping and ticking until
 * setStopped(true) is seen. lastExecTime and currentExecTime hold the previous and current tick
 * times.
 */
package com.huawei.analytics;

import com.huawei.log.Logger;
import com.huawei.log.LoggerFactory;
import com.huawei.util.ThreadUtils;

import java.util.Calendar;

class TimeAlignedScheduler implements Runnable
{

    private static final long ONE_SECOND_MILLIS = 1000L;

    private static final long FIVE_MINUTES_MILLIS = 300000L;

    private static final long RETRY_SLEEP_MILLIS = 200L;

    private static final Logger LOG = LoggerFactory.getLogger(TimeAlignedScheduler.class);

    private TickListener listener;

    private int maxChecks;

    private long intervalMillis;

    private volatile boolean stopped;

    private Calendar calendar;

    private long lastExecTime;

    private long currentExecTime;

    /**
     * Both times start as the construction moment with milliseconds cleared; run resets them
     * again.
     */
    private TimeAlignedScheduler()
    {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        currentExecTime = calendar.getTimeInMillis();
        lastExecTime = calendar.getTimeInMillis();
    }

    public static TimeAlignedScheduler createEverySecond(TickListener listener)
    {
        TimeAlignedScheduler scheduler = new TimeAlignedScheduler();
        scheduler.intervalMillis = ONE_SECOND_MILLIS;
        // Five 200 ms sleeps between ticks give roughly one tick per second, plus the listener's
        // own run time.
        scheduler.maxChecks = 5;
        scheduler.listener = listener;
        return scheduler;
    }

    public static TimeAlignedScheduler createEveryFiveMinutes(TickListener listener)
    {
        TimeAlignedScheduler scheduler = new TimeAlignedScheduler();
        scheduler.intervalMillis = FIVE_MINUTES_MILLIS;
        // 1499 sleeps of 200 ms make 299,800 ms between ticks, just under five minutes.
        scheduler.maxChecks = 1499;
        scheduler.listener = listener;
        return scheduler;
    }

    /**
     * Returns the value just written; run notices the change within one 200 ms sleep or after the
     * current tick.
     */
    public boolean setStopped(boolean stopped)
    {
        this.stopped = stopped;
        return this.stopped;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    @Override
    public void run()
    {
        // 更新执行时间
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MILLISECOND, 0);
        currentExecTime = calendar.getTimeInMillis();
        lastExecTime = calendar.getTimeInMillis();

        // sleep到下一秒
        calendar.add(Calendar.SECOND, 1);
        // Sleeps from the current time until the next whole second, so a start at x.350 resumes
        // near the (x+1) boundary.
        ThreadUtils.sleep(Math.max(0L, calendar.getTimeInMillis() - System.currentTimeMillis()));

        // 启动时间对齐
        int times = 0;
        // times counts sleeps since the last tick: with maxChecks 5 it takes the values 0 to 4
        // while sleeping, and the sixth pass ticks and resets it.
        while (!isStopped())
        {
            if (times++ < maxChecks)
            {
                ThreadUtils.sleep(RETRY_SLEEP_MILLIS);
                continue;
            }

            // result times reset value
            times = 0;

            // 更新执行时间
            lastExecTime = calendar.getTimeInMillis();

            // 当前执行时间取当前时间并截断到整秒
            long currentTimeMillis = System.currentTimeMillis();
            // lastExecTime, taken from the calendar just above, is the aligned next-second
            // boundary on the first tick and the previous tick's time afterwards, because the
            // calendar is left holding each tick's truncated time.
            calendar.setTimeInMillis(currentTimeMillis);
            calendar.set(Calendar.MILLISECOND, 0);
            currentExecTime = calendar.getTimeInMillis();

            LOG.debug("lastExecTime=({}), currentExecTime=({}), currentTimeMillis=({})",
                lastExecTime,
                currentExecTime,
                currentTimeMillis);

            // Listener exceptions are logged so that one failing tick does not end the loop.
            try
            {
                listener.onTick(currentExecTime);
            }
            catch (Exception exception)
            {
                // ignore any errors
                LOG.error("", exception);
            }
        }
    }

    public TickListener getListener()
    {
        return listener;
    }

    /**
     * Reports the nominal interval chosen by the factory; run paces itself by maxChecks, not by
     * this value.
     */
    public long getIntervalMillis()
    {
        return intervalMillis;
    }

    public long getLastExecTime()
    {
        return lastExecTime;
    }

    public long getCurrentExecTime()
    {
        return currentExecTime;
    }

    public interface TickListener
    {

        void onTick(long currentTime);
    }
}
