package com.garnorio.ccpay.utils;

import java.util.Calendar;

public class TimeHelper {

    // 一天的毫秒数
    public static final long DAY_TIME = 24 * 60 * 60 * 1000;

    private static TimeHelper mInst = null;
    private long mStartTime;

    /**
     * Lazily created and not synchronized.
     */
    public static TimeHelper getInstance() {
        if (mInst == null) {
            mInst = new TimeHelper();
        }
        return mInst;
    }

    public TimeHelper() {
        if (mStartTime == 0L) {
            mStartTime = getStartTime();
        }

        if (System.currentTimeMillis() - mStartTime > DAY_TIME) {
            mStartTime = getStartTime();
        }

    }

    /**
     * Midnight of the current day in the default time zone.
     */
    public Long getStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    public boolean isToday (long time) {
        // Taken again on each call, so a process that runs past midnight moves on to the new day.
        mStartTime = getStartTime();

        // Both ends are inclusive. With start 0, a time of 86,400,000, the next midnight, still
        // counts as today.
        return time - mStartTime >= 0 && time - mStartTime <= DAY_TIME;
    }

}
